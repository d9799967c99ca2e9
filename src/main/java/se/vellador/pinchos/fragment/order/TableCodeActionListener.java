/*
 * Callbacks the table-code field makes into OrderFragment: one per text change, one on keyboard
 * send.
 */
package se.vellador.pinchos.fragment.order;

interface TableCodeActionListener {

    void onTextChanged();
    void onActionSend();
}
