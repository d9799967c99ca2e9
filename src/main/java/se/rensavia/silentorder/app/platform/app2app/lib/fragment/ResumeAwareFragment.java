/*
 * Declares a single callback, onFragmentResumed, for implementing fragments to provide.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

public interface ResumeAwareFragment {
    void onFragmentResumed();
}
