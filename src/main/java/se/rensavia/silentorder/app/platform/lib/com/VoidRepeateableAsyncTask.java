/*
 * Gives parameterless AsyncTasks a plain execute() that passes no arguments along.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.os.AsyncTask;

public abstract class VoidRepeateableAsyncTask<T> extends AsyncTask<Void, Void , T> {
    public void execute(){
        super.execute();
    }
}
