/*
 * Stores JSON text under string keys in one named SharedPreferences file that is private to the
 * app. Objects pass through JsonUtils, becoming strings on save and objects again on load, and a
 * key whose stored text does not decode is deleted when it is loaded. Every write commits
 * synchronously before returning.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SOSharedPreferences {
    private SharedPreferences settings;

    public SOSharedPreferences(Context context, String filename)
    {
        // Mode 0 is MODE_PRIVATE.
        settings = context.getSharedPreferences(filename, 0);
    }

    public void saveJsonString(String id, String json){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(id, json);
        editor.commit();
    }

    public String loadJsonString(String contextPath){
        // A missing key reads as "[]", an empty JSON array.
        return settings.getString(contextPath, "[]");
    }

    public void removeJsonString(String contextPath){
        // Presence is checked first, so removing a missing key performs no write.
        if(settings.contains(contextPath)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(contextPath);
            editor.commit();
        }
    }

    private void saveString(String id, String serializedObject){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(id, serializedObject);
        editor.commit();
    }

    private String loadString(String id){
        // A missing key reads as an empty string, which convertStringToObject turns into null.
        return settings.getString(id, "");
    }

    private void remove(String context){
        if(settings.contains(context)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(context);
            editor.commit();
        }
    }

    public <T> boolean saveSerializable(String context, T serializableObject, Class<T> clazz){
        String serializedObject = JsonUtils.convertObjectToString(serializableObject);
        // Returns false only when serialization gives null; otherwise the string is committed and
        // true is returned.
        if(serializedObject != null) {
            saveString(context, serializedObject);
            return true;
        }
        return false;
    }

    public <T> T loadSerializable(String context, Class<T> clazz){
        T serializableObject = JsonUtils.convertStringToObject(clazz, loadString(context));

        // A missing key and unparsable text both give null here, and the key is then removed, so a
        // later containsKey returns false.
        if(serializableObject == null)
        {
            remove(context);
        }
        return serializableObject;
    }

    public <T> List<T> loadAllSerializables(Class<T> clazz){
        Map<String, ?> entries = settings.getAll();
        List<T> result = new ArrayList<>();
        for(Map.Entry<String, ?> entry : entries.entrySet()){
            // Each stored value is cast to String and decoded as clazz; entries that decode to
            // null are left out, and the rest of the load continues.
            T object = JsonUtils.convertStringToObject(clazz, (String) entry.getValue());
            if(null == object){
                continue;
            }
            result.add(object);
        }

        return result;
    }

    public void removeAll(){
        Map<String, ?> entries = settings.getAll();

        // Iterates the map returned by getAll and removes each key with its own commit, so N keys
        // cost N writes.
        for(Map.Entry<String, ?> entry : entries.entrySet()){
            remove(entry.getKey());
        }
    }

    public boolean containsKey(String key) {
        return settings.contains(key);
    }
}
