/*
 * Opens a social media page named by the id query parameter by posting a StartAppLinkEvent. The
 * event holds an intent bound to the app's package, paired with a web uri for the same page. Links
 * without an id are ignored.
 */
package se.vellador.pinchos.controller.applinks;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import se.vellador.pinchos.event.StartAppLinkEvent;

public class SocialMediaLinkHandler extends LessAbstractAppLinksHandler{
    public static final String OPEN_INSTAGRAM = "/open-instagram";
    public static final String OPEN_FACEBOOK = "/open-facebook";

    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

    public SocialMediaLinkHandler(BusDelegate delegate) {
        super(delegate);
        // The inherited list is replaced by a fresh one that holds only these two paths.
        paths = new ArrayList<>();
        paths.add(OPEN_INSTAGRAM);
        paths.add(OPEN_FACEBOOK);
    }

    @Override
    public void handle(Uri uri) {

        String id = getIdParameter(uri);

        if (id == null){
            return;
        }
        Uri uriApp;
        Uri uriWeb;
        switch (uri.getPath()){
            case OPEN_INSTAGRAM:
                uriApp = getAppUrlFromId(id, INSTAGRAM_PACKAGE_NAME);
                // Instagram uses its https profile address for both the app intent and the web
                // uri, so the same address is passed twice.
                uriWeb = uriApp;
                startAppLink(uriApp, INSTAGRAM_PACKAGE_NAME, uriWeb);
                break;
            case OPEN_FACEBOOK:
                uriApp = getAppUrlFromId(id, FACEBOOK_PACKAGE_NAME);
                uriWeb = Uri.parse("https://facebook.com/" + id);
                startAppLink(uriApp, FACEBOOK_PACKAGE_NAME, uriWeb);
        }

    }

    private String getIdParameter(Uri uri){
        return uri.getQueryParameter("id");
    }

    /**
     * Returns null for any package other than the two constants.
     */
    private Uri getAppUrlFromId(String id, String packageName){
        Uri uriApp = null;
        switch (packageName){
            case INSTAGRAM_PACKAGE_NAME:
                return Uri.parse("https://www.instagram.com/" + id);
            case FACEBOOK_PACKAGE_NAME:
                return Uri.parse("fb://page/" + id);
        }
        return uriApp;
    }

    private void startAppLink(Uri uriApp, String packageName, Uri uriWeb){
        // setPackage restricts the ACTION_VIEW intent to that app, and the web uri travels with it
        // in the event for the receiver.
        Intent intent = new Intent(Intent.ACTION_VIEW, uriApp);
        intent.setPackage(packageName);
        StartAppLinkEvent event = new StartAppLinkEvent(intent, uriWeb);
        busDelegate.postOrQueue(event);
    }
}
