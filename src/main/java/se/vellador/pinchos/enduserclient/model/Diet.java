package se.vellador.pinchos.enduserclient.model;

/**
 * A diet a product fits. Products carry the list; nothing reads its fields.
 */
public class Diet {
}
