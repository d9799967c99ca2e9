/*
 * Implements AppStorage over Android SharedPreferences and commits every write synchronously.
 * Unscoped calls go to the file named prefsFile; calls that take a convention go to the file
 * prefsFile.convention. Objects and lists are turned into JSON strings through JsonUtils on save
 * and parsed back on load. Each call asks the context for its file again. A missing entry reads
 * differently depending on the method: "" for strings, "[]" for JSON strings, null for lists.
 */
package se.rensavia.silentorder.app.platform.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.com.JsonUtils;
import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * AppStorage kept in SharedPreferences, objects as JSON. The unscoped entries live in the file
 * named at construction and each convention in a file of its own, so removeAll(convention) clears
 * that convention alone. The context is injected, so nothing may be read before injection.
 */
public class AppStoragePrefs implements AppStorage {

	/**
	 * Field injection: store() dereferences this, so any call before injection fails with a
	 * NullPointerException.
	 */
	@Inject
	protected Context context;

	/**
	 * Base file name; a convention's file adds a dot and the convention to it.
	 */
	private final String prefsFile;

	public AppStoragePrefs(String prefsFile) {
		this.prefsFile = prefsFile;
	}

	private SharedPreferences store() {
		// getSharedPreferences returns the same cached instance for a given name within the
		// process, so looking it up per call reaches the same data.
		return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
	}

	private SharedPreferences store(String convention) {
		// Example: prefsFile "app" and convention "cart" give the file app.cart.
		return context.getSharedPreferences(prefsFile + "." + convention, Context.MODE_PRIVATE);
	}

	@Override
	public boolean containsKey(String convention, String id) {
		return store(convention).contains(id);
	}

	@Override
	public boolean containsKey(String id) {
		return store().contains(id);
	}

	@Override
	public void remove(String convention, String id) {
		// commit blocks until the write is done; its result is dropped here.
		store(convention).edit().remove(id).commit();
	}

	@Override
	public void remove(String id) {
		store().edit().remove(id).commit();
	}

	@Override
	public void saveString(String id, String dataString) {
		store().edit().putString(id, dataString).commit();
	}

	@Override
	public void saveString(String convention, String id, String dataString) {
		store(convention).edit().putString(id, dataString).commit();
	}

	/**
	 * A missing entry reads as "".
	 */
	@Override
	public String loadString(String id) {
		return store().getString(id, "");
	}

	@Override
	public String loadString(String convention, String id) {
		return store(convention).getString(id, "");
	}

	@Override
	public <T> boolean saveSerializableList(String convention, String id, List<T> list, Class<T> clazz) {
		return saveList(store(convention), id, list, clazz);
	}

	@Override
	public <T> boolean saveSerializableList(String id, List<T> list, Class<T> clazz) {
		return saveList(store(), id, list, clazz);
	}

	@Override
	public <T> List<T> loadSerializableList(String convention, String id, Class<T> clazz) {
		return loadList(store(convention), id, clazz);
	}

	@Override
	public <T> List<T> loadSerializableList(String id, Class<T> clazz) {
		return loadList(store(), id, clazz);
	}

	@Override
	public void removeAll(String convention) {
		// Clears only this convention's file; the unscoped file and other conventions stay.
		store(convention).edit().clear().commit();
	}

	@Override
	public void saveJsonString(String convention, String contextPath, String json) {
		// Shares the convention's file with the other scoped entries, so a contextPath equal to a
		// saved id overwrites that entry.
		store(convention).edit().putString(contextPath, json).commit();
	}

	/**
	 * A missing entry reads as "[]", an empty JSON array.
	 */
	@Override
	public String loadJsonString(String convention, String contextPath) {
		return store(convention).getString(contextPath, "[]");
	}

	@Override
	public void removeJsonString(String convention, String contextPath) {
		store(convention).edit().remove(contextPath).commit();
	}

	@Override
	public <T> boolean saveSerializable(String convention, String key, T serializable) {
		return saveObject(store(convention), key, serializable);
	}

	@Override
	public <T> boolean saveSerializable(String key, T serializable) {
		return saveObject(store(), key, serializable);
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	@Override
	public <T> T loadSerializable(String convention, String key, Class<T> clazz) {
		// Reads with a null default, so a missing key reaches JsonUtils as null.
		return JsonUtils.convertStringToObject(clazz, store(convention).getString(key, null));
	}

	@Override
	public <T> T loadSerializable(String key, Class<T> clazz) {
		return JsonUtils.convertStringToObject(clazz, store().getString(key, null));
	}

	/**
	 * Entries of the convention that do not parse as clazz are left out.
	 */
	@Override
	public <T> List<T> loadAllSerializables(String convention, Class<T> clazz) {
		List<T> result = new ArrayList<>();
		// Walks every entry of the convention's file, whatever its key.
		for (Map.Entry<String, ?> entry : store(convention).getAll().entrySet()) {
			T object = JsonUtils.convertStringToObject(clazz, (String) entry.getValue());
			// Entries that JsonUtils cannot turn into clazz come back null and are dropped, so the
			// list may be shorter than the file.
			if (object != null) {
				result.add(object);
			}
		}
		return result;
	}

	private <T> boolean saveObject(SharedPreferences prefs, String key, T serializable) {
		String json = JsonUtils.convertObjectToString(serializable);
		// A failed conversion returns false and leaves any earlier value under the key in place.
		if (json == null) {
			return false;
		}
		// Otherwise the result is commit's, true once the value is written.
		return prefs.edit().putString(key, json).commit();
	}

	private <T> boolean saveList(SharedPreferences prefs, String id, List<T> list, Class<T> clazz) {
		// The list is converted with clazz as its element type and committed; the result is
		// commit's.
		return prefs.edit().putString(id, JsonUtils.convertFromListToJsonString(list, clazz)).commit();
	}

	/**
	 * Null when nothing is stored under the id.
	 */
	private <T> List<T> loadList(SharedPreferences prefs, String id, Class<T> clazz) {
		String json = prefs.getString(id, null);
		// A missing key gives null, not an empty list, so callers can tell "never saved" from
		// "saved empty".
		if (json == null) {
			return null;
		}
		return JsonUtils.convertToListFromJsonString(clazz, json);
	}
}
