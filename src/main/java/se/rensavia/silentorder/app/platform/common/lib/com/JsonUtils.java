/*
 * Converts between JSON strings and objects or lists with one shared Moshi instance that includes
 * a date adapter and Kotlin reflection support. Single objects are typed by class; lists are typed
 * by building a List<T> parameterized type at run time. The reading methods print I/O errors and
 * return null instead of throwing.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import se.rensavia.silentorder.clientcommon.DateAdapter;

public class JsonUtils {

    /**
     * Built once when the class loads and reused by every method; the date adapter is added before
     * the Kotlin factory, so Moshi consults it first.
     */
    private static Moshi moshi = new Moshi.Builder()
            .add(new DateAdapter())
            .add(new KotlinJsonAdapterFactory())
            .build();

    public static  <T> String convertObjectToString(T object) {

        // The adapter is looked up for the object's run-time class, not T, so a subclass is
        // written with its own adapter.
        JsonAdapter<T> jsonAdapter = moshi.adapter((Type) object.getClass());
        return jsonAdapter.toJson(object);
    }

    public static  <T> T convertStringToObject(Class<T> clazz, String json) {

        // Null or empty input returns null without calling the parser.
        if(json == null || json.length() == 0) {
            return null;
        }

        T object = null;
        try {
            JsonAdapter<T> jsonAdapter = moshi.adapter((Type) clazz);
            object = jsonAdapter.fromJson(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return object;
    }


    public static  <T> List<T> convertToListFromJsonString(Class<T> clazz, String json) {
        List<T> object = null;
        // For clazz Item this builds the type List<Item>, which Moshi needs in order to decode
        // each element as an Item.
        ParameterizedType parameterizedType = Types.newParameterizedType(List.class, clazz);

        try {
            JsonAdapter<List<T>> jsonAdapter = moshi.adapter(parameterizedType);
            object = jsonAdapter.fromJson(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static <T> String convertFromListToJsonString(List list, Class<T> clazz) {
        ParameterizedType parameterizedType = Types.newParameterizedType(List.class, clazz);
        // A raw List adapter lets an unparameterized list be written using the element type taken
        // from clazz.
        JsonAdapter<List> jsonAdapter = moshi.adapter(parameterizedType);
        String json = jsonAdapter.toJson(list);
        return json;
    }
}
