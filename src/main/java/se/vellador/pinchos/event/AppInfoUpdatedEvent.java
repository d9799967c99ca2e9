/*
 * Wraps one AppInfo instance, set only by the constructor and exposed through its getter.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.AppInfo;

public class AppInfoUpdatedEvent {
    private AppInfo appInfo;

    public AppInfoUpdatedEvent(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
