/*
 * Holds the ways to reach an external app: an Android package and URI, a Play store URI, an iOS
 * package and URI, an App Store URI, and a web URI. Each is a plain string with a getter and
 * setter, with no checks or fallback logic.
 */
package se.vellador.pinchos.enduserclient.model;

public class RemoteAppUri {
 private String androidPackage;
 private String androidUri;
 private String googlePlayAppUri;
 private String iosPackage;
 private String iosUri;
 private String iTunesAppUri;
 private String wwwUri;

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getAndroidUri() {
        return androidUri;
    }

    public void setAndroidUri(String androidUri) {
        this.androidUri = androidUri;
    }

    public String getGooglePlayAppUri() {
        return googlePlayAppUri;
    }

    public void setGooglePlayAppUri(String googlePlayAppUri) {
        this.googlePlayAppUri = googlePlayAppUri;
    }

    public String getIosPackage() {
        return iosPackage;
    }

    public void setIosPackage(String iosPackage) {
        this.iosPackage = iosPackage;
    }

    public String getIosUri() {
        return iosUri;
    }

    public void setIosUri(String iosUri) {
        this.iosUri = iosUri;
    }

    /**
     * The lower-case "i" after get and set follows bean naming for a field that starts with a
     * lowercase letter followed by a capital, so tools resolve the property as "iTunesAppUri".
     * Renaming the accessors changes that property name.
     */
    public String getiTunesAppUri() {
        return iTunesAppUri;
    }

    public void setiTunesAppUri(String iTunesAppUri) {
        this.iTunesAppUri = iTunesAppUri;
    }

    public String getWwwUri() {
        return wwwUri;
    }

    public void setWwwUri(String wwwUri) {
        this.wwwUri = wwwUri;
    }
}
