/*
 * Gson and org.json conversions used to turn server JSON into models and back. Dates go through
 * GsonUTCDateAdapter in deSerialize and serialize, and in toHashMap by way of deSerialize; the
 * other methods use a plain Gson.
 */
package com.belvelio.ttrailcoal.commonutill;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Null or empty text returns the default unchanged. Otherwise the result is built as the
     * default's runtime class, so a default of new ArrayList<Model>() yields a list of untyped
     * maps, and a null default gets Gson's generic maps or lists.
     */
    public static <T> T deSerialize(String jsonString, T resultDefault) {

        // T is erased at run time, so the default's class tells Gson what to build.
        Type resultType = resultDefault != null ? resultDefault.getClass() : Object.class;

        if (jsonString != null && !jsonString.isEmpty()) {
            final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create();
            return gson.fromJson(jsonString, resultType);
        } else {
            return resultDefault;
        }
    }

    public static String serialize(Object obj) {
        // Null gives null, not the text "null".
        if (obj == null) {
            return null;
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .create();
        String rs = gson.toJson(obj);

        return rs;
    }

    public static JSONArray toJSONArray(String JSON) {
        JSONArray array;

        Gson gson = new Gson();
        try {
            // Null or malformed text gives an empty array with the error logged, so callers can
            // loop over the result without checks.
            array = new JSONArray(JSON);

        } catch (JSONException | NullPointerException e) {
            array = new JSONArray();
            Logger.d(e.toString());
        }

        return array;
    }


    public static <T> T parseJSONObject(JSONObject jsonObject, Class<T> clazz, T defaut) {

        Gson gson = new Gson();

        // A null object returns the fallback; otherwise the object is converted through its text
        // form.
        return (jsonObject != null) ? gson.fromJson(jsonObject.toString(), clazz) : defaut;
    }

    public static <T> JSONObject parseToJSONObject(T t) {

        JSONObject js;

        Gson gson = new Gson();
        js = new JSONObject();

        try {

            // If Gson's output is not a JSON object, as for a string, number or list, the empty
            // object made above is returned.
            js = new JSONObject(gson.toJson(t));

        } catch (JSONException e) {


            Logger.d(e.toString());
        }

        return js;
    }

    /**
     * Keys each array element by the text of its key field. Elements that are not objects or lack
     * the key are logged and skipped, and a repeated key keeps the last element.
     */
    public static <T> HashMap<String, T> stringToHashMap(String JSONString, String key, Class<T> clazz) {

        HashMap<String, T> result = new HashMap<String, T>();
        JSONArray array = toJSONArray(JSONString);

        for (int i = 0; i < array.length(); i++) {
            JSONObject row;
            try {

                row = array.getJSONObject(i);
                Gson gson = new Gson();
                Type resultType = new TypeToken<T>() {
                }.getType();
                T t = gson.fromJson(row.toString(), clazz);
                result.put(row.getString(key), t);

            } catch (JSONException e) {
                Logger.d(e.toString());
            }

        }

        return result;
    }


    /**
     * Unlike stringToHashMap, the first element that is not an object or lacks key throws, and
     * each row is built as resultDefault's class through deSerialize.
     */
    public static <T> HashMap<String, T> toHashMap(JSONArray array, String key, T resultDefault) throws JSONException {

        HashMap<String, T> result = new HashMap<String, T>();


        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            result.put(row.getString(key), deSerialize(row.toString(), resultDefault));
        }

        return result;

    }

}
