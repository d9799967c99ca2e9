/*
 * Wraps the JDK's in-memory cookie store and mirrors only the cookie named persistedCookieName
 * into SharedPreferences, as one JSON string per host and name. The constructor rebuilds cookies
 * from every preference entry. add writes or deletes that mirror, remove deletes it, and removeAll
 * clears the whole preferences file. Reads go straight to the in-memory store.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Cookie store kept in memory. Cookies with the given name (the session cookie) are also written
 * to the SharedPreferences and read back on construction, so a login survives a restart.
 */
public class AndroidCookieStore implements CookieStore {

    /**
     * The default store of a fresh CookieManager; every read is answered from it, and the
     * preferences only seed it at construction.
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;
    private final String persistedCookieName;

    public AndroidCookieStore(SharedPreferences preferences, String persistedCookieName) {
        this.preferences = preferences;
        this.persistedCookieName = persistedCookieName;

        // Reads every entry of the file, whatever its key; a value that is not a string fails the
        // cast and is skipped.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                // Domain and path may be absent because JSONObject.put drops a key whose value is
                // null; version, secure and httpOnly must be present, or the entry is skipped.
                cookie.setDomain(json.has("domain") ? json.getString("domain") : null);
                cookie.setPath(json.has("path") ? json.getString("path") : null);
                cookie.setVersion(json.getInt("version"));
                cookie.setSecure(json.getBoolean("secure"));
                cookie.setHttpOnly(json.getBoolean("httpOnly"));
                // The saved uri holds only the scheme and host, so the cookie is restored against
                // the site root.
                store.add(URI.create(json.getString("uri")), cookie);
            } catch (JSONException | ClassCastException ignored) {
                // An unreadable entry is skipped.
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Every cookie goes into memory; only the named one is also persisted.
        store.add(uri, cookie);
        if (!cookie.getName().equals(persistedCookieName)) {
            return;
        }
        // A cookie that arrives expired (Max-Age=0) deletes the stored one.
        if (cookie.hasExpired()) {
            preferences.edit().remove(key(uri, cookie)).commit();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uri", uri.getScheme() + "://" + uri.getHost());
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("version", cookie.getVersion());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            // The key is built from the host and name, so a newer cookie for the same host
            // overwrites the stored one.
            preferences.edit().putString(key(uri, cookie), json.toString()).commit();
        } catch (JSONException ignored) {
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Only the named cookie has a preferences entry to delete.
        if (cookie.getName().equals(persistedCookieName)) {
            preferences.edit().remove(key(uri, cookie)).commit();
        }
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears the entire preferences file, not just the entries this class wrote.
        preferences.edit().clear().commit();
        return store.removeAll();
    }

    /**
     * Example: host example.com and cookie name sid give example.com|sid; a null uri gives |sid.
     */
    private static String key(URI uri, HttpCookie cookie) {
        return (uri == null ? "" : uri.getHost()) + "|" + cookie.getName();
    }
}
