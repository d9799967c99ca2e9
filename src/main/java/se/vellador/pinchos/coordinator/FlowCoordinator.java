/*
 * Adds a start, finish and reset life cycle to a coordinator. reset pops the back stack up to and
 * including the flow's first fragment, and restart is reset followed by start.
 */
package se.vellador.pinchos.coordinator;

import androidx.fragment.app.Fragment;

import se.vellador.pinchos.presenter.AbstractPresenter;

public abstract class FlowCoordinator<S, P extends AbstractPresenter> extends Coordinator<P> {

    public FlowCoordinator(P presenter) {
        super(presenter);
    }

    public abstract S getState();
    public abstract void start();
    public abstract void finish();

    public void restart() { reset(); start(); }
    public void reset() { resetBackStack(); }

    /**
     * Package-private, so subclasses must live in this package.
     */
    abstract String getFirstFragmentSimpleName();

    void resetBackStack() {
        if (presenter != null) {
            presenter.popBackStack(getFirstFragmentSimpleName(), true);
        }
    }

    public void present(final Fragment fragment) {
        if (presenter != null) {
            presenter.present(fragment);
        }
    }
}
