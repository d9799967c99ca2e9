/*
 * Carries an Intent to launch an app link, plus a backup Uri for the receiver to use when the
 * intent cannot be handled.
 */
package se.vellador.pinchos.event;

import android.content.Intent;
import android.net.Uri;

public class StartAppLinkEvent {
    Intent appLink;
    Uri backupUrl;

    public StartAppLinkEvent(Intent appLink, Uri backupUrl) {
        this.appLink = appLink;
        this.backupUrl = backupUrl;
    }


    public Intent getAppLink() {
        return appLink;
    }

    public Uri getBackupUrl() {
        return backupUrl;
    }
}
