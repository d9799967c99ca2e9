/*
 * Declares key-value storage for strings, JSON text, and serialized objects or lists. Many
 * operations come in two forms: one takes only an id and the other also takes a convention that
 * scopes the key. removeAll and loadAllSerializables act on a whole convention and take no id.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

import java.util.List;

/**
 * Key-value storage for strings, JSON and serialized objects, optionally scoped by convention.
 */
public interface AppStorage {

    boolean containsKey(String convention, String id);
    boolean containsKey(String id);
    void remove(String convention, String id);
    void remove(String id);
    void saveString(String id, String dataString);
    void saveString(String convention, String id, String dataString);
    String loadString(String id);
    String loadString(String convention, String id);

    <T> boolean saveSerializableList(String convention, String id, List<T> list, Class<T> clazz);

    <T> boolean saveSerializableList(String id, List<T> list, Class<T> clazz);

    <T> List<T> loadSerializableList(String convention, String id, Class<T> clazz);
    <T> List<T> loadSerializableList(String id, Class<T> clazz);
    void removeAll(String convention);

    void saveJsonString(String convention, String contextPath, String json);

    String loadJsonString(String convention, String contextPath);

    void removeJsonString(String convention, String contextPath);

    <T> boolean saveSerializable(String convention, String key, T serializable);

    <T> boolean saveSerializable(String key, T serializable);

    <T> T loadSerializable(String convention, String key, Class<T> clazz);

    <T> T loadSerializable(String key, Class<T> clazz);

    <T> List<T> loadAllSerializables(String convention, Class<T> clazz);
}
