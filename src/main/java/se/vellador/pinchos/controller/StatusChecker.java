package se.vellador.pinchos.controller;

import android.os.Handler;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Date;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.Runner;

/**
 * S is the status type read from events of type E. Subclasses decide what counts as pending and
 * how to build the next status task.
 */
public abstract class StatusChecker<S, E> {

    @Inject
    protected Bus bus;

    private Date start;
    private Date lastStatusCheck;
    private Runner lastStatusTask;
    /**
     * This is the minimum gap in milliseconds between two status checks.
     */
    private long timeBetweenStatusCheck = 1337L;
    private S latestStatus;
    private boolean paused;

    @Subscribe
    public void onStatusEvent(E event) {
        S status = getStatusFromEvent(event);
        latestStatus = status;
        // Polling continues only for a pending status while the checker is started. Anything else
        // stops it, so status must be non-null on that path.
        if (isStatusPending(status) && isStarted()) {
            onPaymentPending();
        } else {
            String reason = "status = " + status.toString();
            cleanup(reason);
        }
    }

    /**
     * Checks status again, waiting until the interval since the last check has passed.
     */
    private void onPaymentPending() {
        Log.d("Payment", "Payment status = PENDING");

        // lastStatusCheck is set, because checkStatus runs before any task can report. For
        // example, if the last check was 1000 ms ago, the next one is delayed 1337 - 1000 = 337
        // ms.
        long differenceInMillis = (new Date().getTime() - lastStatusCheck.getTime());
        if (differenceInMillis >= timeBetweenStatusCheck) {
            checkStatus();
        } else {
            // The handler binds to the calling thread's looper. A cleanup before it fires makes
            // the delayed checkStatus return early.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkStatus();
                }
            }, timeBetweenStatusCheck - differenceInMillis);
        }
    }

    public abstract S getStatusFromEvent(E event);

    public abstract boolean isStatusPending(S status);

    public abstract Runner createStatusTask();

    public StatusChecker () {
        ObjectGraphHelper.inject(this);
    }

    /**
     * @return true if status check has started, otherwise false
     */
    public boolean isStarted() {
        return start != null;
    }

    /**
     * Registers this class to the bus and checks status / prepares everything for
     * incoming status checks
     */
    public void start() {
        // The start time is set and the first check runs even if registering fails.
        paused = false;
        try {
            bus.register(this);
        } catch (Exception e) {
            Log.d("PaymentStatus", "Failed register statuschecker to bus");
        } finally {
            start = new Date();
            checkStatus();
        }
    }


    /**
     * Runs a new status task if started; cleans up if no task could be created.
     */
    private void checkStatus() {
        if (!isStarted() || paused) {
            return;
        }

        // The interval is measured from when the task was requested, not from when its result
        // arrives.
        lastStatusCheck = new Date();
        Runner task = createStatusTask();
        lastStatusTask = task;
        if (task != null) {
            task.execute();
        } else {
            // If no task could be created, checking stops completely.
            cleanup();
        }
    }

    /**
     * Logs the reason if a task is pending, then cleans up.
     */
    public void cleanup(String reason) {
        if (lastStatusTask != null) {
            Log.d("PaymentStatus", "Cancelling future tasks in cleanup because " + reason);
        }
        cleanup();
    }

    /**
     * Stops this checker and resets everything in it returning it to pristine condition.
     */
    public void cleanup() {
        // State is reset in finally, so the checker clears even if it was never registered.
        try {
            bus.unregister(this);
        } catch (Exception e) {
            Log.d("StatusChecker", "couldn't unregister to bus: " + e.getLocalizedMessage());
        } finally {
            start = null;
            lastStatusCheck = null;

            if (lastStatusTask != null) {
                lastStatusTask.cancel(true);
            }

            lastStatusTask = null;
            latestStatus = null;
        }
    }

    /**
     * Stops this checker from checking for payment status until it's started again
     */
    public void pause() {
        // Pause keeps start and lastStatusCheck, so restart can resume without a fresh start.
        paused = true;
        try {
            bus.unregister(this);
        } catch (Exception e) {

        }

        if (lastStatusTask != null) {
            lastStatusTask.cancel(true);
        }
    }

    /**
     * Restart checking payment status from previously started task
     */
    public void restart() {
        try {
            bus.register(this);
        } catch (Exception e) {

        }

        // If already started, this checks again at once; otherwise it does a full start.
        paused = false;
        if (isStarted()) {
            checkStatus();
        } else {
            start();
        }
    }
}
