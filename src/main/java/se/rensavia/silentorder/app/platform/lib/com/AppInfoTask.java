/*
 * Loads AppInfo in the device or fallback language for the version given by a subclass, and stores
 * the result in the state machine.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.enduserclient.model.AppInfo;

public abstract class AppInfoTask extends AbstractStaticsTask<AppInfo> {

    public AppInfoTask(boolean initialLoad) {
        // An initial load passes -1L as the cache age. Later loads pass the inherited stdCacheAge.
        super(AppInfo.class, "AppInfo", (initialLoad) ? -1L : stdCacheAge);
    }

    @Override
    Call<AppInfo> createCall(String language) {
        // getVersion is abstract, so the concrete subclass decides which version is requested.
        return staticsInterface.getAppInfo(language, getVersion());
    }

    @Override
    public void onPostExecuteImpl(AppInfo appInfo) {
        Platform.getStateMachine().setAppInfo(appInfo);
    }
}
