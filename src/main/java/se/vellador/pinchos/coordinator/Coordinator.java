/*
 * Base for coordinators; it holds the presenter that subclasses use to show and pop fragments.
 */
package se.vellador.pinchos.coordinator;

import se.vellador.pinchos.presenter.AbstractPresenter;

public abstract class Coordinator<P extends AbstractPresenter> {
    protected P presenter;

    public Coordinator(P presenter) {
        this.presenter = presenter;
    }
}
