/*
 * Starts a RefreshListener's refresh in code. Unless the call is forced, it first asks the
 * listener whether a refresh is needed. It then attaches or detaches the listener as the layout's
 * swipe listener and posts onRefresh to the layout's message queue.
 */
package se.rensavia.silentorder.app.platform.lib.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshHandler {
    public static void refresh(RefreshListener listener, boolean force, boolean withoutListener) {
        if (force || listener.needsRefresh()) {
            refresh(listener.getSwipeLayout(), listener , withoutListener);
        }
    }

    public static void refresh(RefreshListener listener ,boolean force) {
        refresh(listener, force, false);
    }

    public static void refresh(RefreshListener listener) {
        refresh(listener, true);
    }

    private static void refresh(final SwipeRefreshLayout swipeLayout, final SwipeRefreshLayout.OnRefreshListener refreshListener ,boolean withoutListener) {
        // When withoutListener is true, swipe gestures stop triggering the listener, but the
        // posted call below still runs it once.
        swipeLayout.setOnRefreshListener(withoutListener ? null : refreshListener);
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (swipeLayout.isRefreshing()) {
                    return;
                }

                refreshListener.onRefresh();
            }
        });
    }
}
