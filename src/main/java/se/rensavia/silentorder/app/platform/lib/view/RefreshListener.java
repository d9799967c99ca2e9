/*
 * Runs an ApiWorker as the action behind a SwipeRefreshLayout and keeps the spinner in step with
 * it. onRefresh starts a Runner for the worker and registers on the bus. onTaskDone arrives
 * through that bus, hides the spinner, unregisters and clears the task. The task field is the
 * shared busy flag, so at most one run is in flight per listener. The layout is held weakly, so
 * each use checks for null.
 */
package se.rensavia.silentorder.app.platform.lib.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.LoginWithTokenTask;
import se.rensavia.silentorder.app.platform.lib.com.RequestLoginTokenBySmsTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    @Inject
    protected AppStorage appStorage;
    private WeakReference<SwipeRefreshLayout> swipeLayout;
    @Inject
    protected Bus bus;

    public SwipeRefreshLayout getSwipeLayout() {
        return swipeLayout.get();
    }

    private ApiWorker workerTask;
    private Runner task;
    private ErrorHandler errorHandler;



    public RefreshListener(SwipeRefreshLayout layout, ApiWorker workerTask) {
        swipeLayout = new WeakReference<>(layout);
        this.workerTask = workerTask;
        ObjectGraphHelper.inject(this);
    }

    public RefreshListener(SwipeRefreshLayout layout, ApiWorker workerTask, ErrorHandler errorHandler) {
        swipeLayout = new WeakReference<>(layout);
        this.errorHandler = errorHandler;
        this.workerTask = workerTask;
        ObjectGraphHelper.inject(this);
    }




    @Override
    public void onRefresh() {


        final SwipeRefreshLayout swipeLayout = getSwipeLayout();
        if (swipeLayout == null) return;


        // This is read before anything changes the spinner. It is true when a swipe gesture
        // started this call, since RefreshHandler skips its posted call while the layout is
        // refreshing.
        final boolean refreshing = swipeLayout.isRefreshing();



        if (isWorking()) {
            return;
        }

        // While logging in, only login-related workers may run
        if (appStorage.containsKey("loggingIn")
                && !(workerTask instanceof RequestLoginTokenBySmsTask
                || workerTask instanceof LoginWithTokenTask
                || workerTask instanceof UpdateUserTask)
           ) {
            // Clears any spinner the swipe started, since no work will run.
            swipeLayout.setRefreshing(false);
            task = null;
            return;
        }

        // Registered only when a run actually starts; onTaskDone undoes it.
        bus.register(this);

        if (errorHandler != null){
            task = new Runner(workerTask ,errorHandler);
        } else {
            task = new Runner(workerTask);
        }
        if (refreshing) {
            // Only a swipe-started refresh passes -1 to setMaxCacheAge; refreshes started in code
            // keep the worker's setting.
            workerTask.setMaxCacheAge(-1L);
        }

        task.execute();
        // The spinner appears only if the task is still unfinished 500 ms later, so runs that
        // finish quickly show none.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    swipeLayout.setRefreshing(true);
                }

            }
        }, 500L);
    }

    public boolean needsRefresh() {
        return !workerTask.tryPostStored();
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        // Matches the running worker instance or any worker of the same class.
        if (event.getWorker() == task.getWorker() || workerTask.getClass() == event.getWorker().getClass()) {
            SwipeRefreshLayout swipeLayout = getSwipeLayout();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
            bus.unregister(this);
            task = null;
        }
    }

    private boolean isWorking() {
        return task != null;
    }
}
