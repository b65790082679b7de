/*
 * Reads single fields from JSON and maps JSON to beans through one shared Gson. The field readers
 * take either a JSONObject or a JSON string, because each one re-parses json.toString(). On null
 * input or a parse failure they return the type's default (null, 0 or false) after printing the
 * stack trace. The list helpers add parsed items to a list the caller supplies and return that
 * same list. mergeKeyedList instead replaces items whose key field matches an existing entry,
 * using KeyIndex to map key values to positions.
 */
package com.dalvario.dgq.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 全局共享的Gson实例
     */
    static Gson gson = null;

    /**
     * Built on the first call and reused after that. Fields marked final, transient or static are
     * skipped both when writing and when reading, so a bean's final fields are never filled from
     * JSON.
     */
    static Gson getGson() {
        if (gson == null) {
            // 忽略 final、transient、static 字段
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gson = gsonBuilder.create();
        }
        return gson;
    }

    /**
     * 将对象转为json字符串
     * @param object
     * @return
     */
    public static String toJsonString(Object object) {
        // Exceptions from Gson reach the caller here, unlike toJsonSafe.
        return getGson().toJson(object);
    }

    /**
     * Description: 获取json对应键的字符串值
     *
     * @param json
     *            传入json对象或者字符串
     * @param key
     *            json对应的键
     * @return String
     */
    public static String getStringField(Object json, String key) {
        String result = null;
        if (json == null) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // optString gives an empty string for a missing key, so null comes back only for null
            // input or JSON that cannot be parsed.
            result = jsonObject.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Description:获取json对应键int的值
     *
     * @param json
     *            传入json对象或者字符串
     * @param key
     *            json对应的键
     * @return int
     */
    public static int getIntField(Object json, String key) {
        int result = 0;
        if (json == null) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // optInt gives 0 for a missing or non-numeric value, so a result of 0 cannot tell
            // absence from a real zero.
            result = jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Description:获取json数组对象
     *
     * @param json
     *            传入一个json对象或者json字符串
     * @param key
     *            json对应的json数组键
     * @return
     *
     */
    public static JSONArray getJsonArray(Object json, String key) {
        JSONArray jsonArray = null;
        if (json == null)
            return null;
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // optJSONArray is null when the key is missing or holds something other than an array.
            jsonArray = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Description:获取一个json对象
     *
     * @param json
     *            传入父级json对象
     * @param key
     *            jsonobject 对应的键
     * @return
     *
     */
    public static JSONObject getJsonObject(Object json, String key) {
        JSONObject jsonObject = null;
        if (json == null)
            return null;
        try {
            JSONObject js = new JSONObject(json.toString());
            // optJSONObject is null when the key is missing or holds something other than an
            // object.
            jsonObject = js.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Gives the same result as getStringField; parseField and KeyIndex call this one.
     */
    public static String getStringValue(Object json, String key) {
        String result = null;
        if (json == null) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            result = jsonObject.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Description:获取json对应键的布尔值
     *
     * @param json
     *            传入json对象或者字符串
     * @param key
     *            json对应的键
     * @return
     *
     */
    public static boolean getBooleanField(Object json, String key) {
        boolean result = false;
        if (json == null) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // Returns false for a missing key, so false cannot tell absence from a stored false.
            result = jsonObject.optBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getEndMark(Object json) {
        // Reads the top-level endMark integer, or 0 when it is absent.
        return getIntValue(json, "endMark");
    }

    public static int getIntValue(Object json, String key) {
        int result = 0;
        if (json == null) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            result = jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getResultsInt(Object json, String key) {
        int result = 0;
        try {
            if (json == null) {
                return result;
            }
            JSONObject jsonObject = new JSONObject(json.toString());
            // When results is missing, getJsonObject returns null, optInt throws, and the catch
            // leaves the result at 0.
            jsonObject = getJsonObject(jsonObject, "results");
            result = jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getExtraBoolean(Object json, String key) {
        boolean result = false;
        try {
            JSONObject extraObj = JsonUtils.getJsonObject(json, "extraInfo");
            // isNull covers both a missing key and an explicit JSON null; getBoolean still throws
            // for a value that is not boolean, and the catch then leaves false.
            if (extraObj != null && !extraObj.isNull(key)) {
                result = extraObj.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the results value of a response onto clazz; returns null when that fails.
     */
    public static <T> T parseResults(Object json, Class<T> clazz) {
        return parseField(json, clazz, "results");
    }

    /**
     * Description:将json字符串转化为 一个 JavaBean
     *
     * @param json
     *            String
     * @return T
     */
    public static <T> T parseJson(Object json, Class<T> clazz) {

        // This method has no catch: a null json or malformed text throws to the caller.
        return getGson().fromJson(json.toString(), clazz);
    }

        /**
         * 解析json中指定键的值为对象
         * @param json
         * @param clazz
         * @param key
         * @param <T>
         * @return
         */
    public static <T> T parseField(Object json, Class<T> clazz, String key) {
        T a = null;
        try {
            // optString turns an object at key back into its JSON text, which Gson then parses; a
            // missing key gives an empty string, which Gson maps to null.
            String results = getStringValue(json, key);
            a = getGson().fromJson(results, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * Description:获取json对应的集合
     * @param json  传入解析json
     * @param clazz Class<T>
     * @param list  要创建特定的集合对象
     * @return List
     *
     */
    public static <T> List<T> parseResultList(Object json, Class<T> clazz,List<T> list) {
        // Adds each element of the results array to list.
        return parseListField(json, clazz, "results", list );
    }

    /**
     * 带字段的
     * @param json
     * @param clazz
     * @param list
     * @param compareField
     * @param <T>
     * @return
     */
    public static <T> List<T> parseKeyedResultList(Object json, Class<T> clazz, List<T> list, String compareField) {
        // Works like parseResultList, except that an incoming element whose compareField matches
        // an item already in the list replaces that item in place.
        return mergeKeyedList(json, clazz, "results", list, compareField);
    }

    /**
     * 解析json为一个集合
     * @param json
     * @param clazz
     * @param key
     * @param list
     * @param <T>
     * @return
     */
    public static <T> List<T> parseListField(Object json, Class<T> clazz, String key, List<T> list) {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            // A missing array makes jsonArray null, and the outer catch returns the list
            // unchanged. A Gson failure skips only that element, while a non-object element stops
            // the loop and keeps the items added so far.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                try {
                    list.add(getGson().fromJson(jsonobj.toString(), clazz));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    public static <T> List<T> parseJsonArrayField(JSONArray jsonArrays, Class<T> clazz, String key,
                                                  List<T> list) {
        try {
            for (int i = 0; i < jsonArrays.length(); i++) {
                JSONObject jsonArray = jsonArrays.getJSONObject(i);
                // The object stored under key inside each element is mapped, not the element
                // itself. If any element lacks that key, the loop stops silently and keeps the
                // earlier items.
                JSONObject jsonobj = jsonArray.getJSONObject(key);
                try {
                    list.add(getGson().fromJson(jsonobj.toString(), clazz));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return list;

    }

    public static <T> List<T> parseJsonArray(JSONArray jsonArray, Class<T> clazz, List<T> list) {
        try {
            // Maps each element directly; the first element that is not an object ends the loop
            // silently.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                try {
                    list.add(getGson().fromJson(jsonobj.toString(), clazz));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return list;

    }

    public static <T> List<T> mergeKeyedList(Object json, Class<T> clazz, String key,
                                             List<T> list, String compareField) {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            KeyIndex keyIndex = new KeyIndex();
            // Indexes the existing list first so that each incoming element can look up its
            // earlier position.
            keyIndex.indexList(list, compareField);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                try {
                    Object compareVal = jsonobj.optString(compareField);
                    // A missing or empty string value falls back to optInt, so the key becomes an
                    // Integer, 0 when the field is absent.
                    if (compareVal == null || compareVal.equals("")) {
                        compareVal = jsonobj.optInt(compareField);
                    }
                    T item = getGson().fromJson(jsonobj.toString(), clazz);
                    int index = keyIndex.indexOf(compareVal);
                    // A known key is replaced in place, which keeps the list's size and order; a
                    // new item is appended and is not added to the index, so two new elements with
                    // the same key are both appended.
                    if (index != -1) {
                        list.set(index, item);
                    } else {
                        list.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Returns null instead of throwing when serialization fails.
     */
    public static <T> String toJsonSafe(T obj) {
        String jsonStr = null;
        try {
            jsonStr = getGson().toJson(obj);
        } catch (Exception e) {
        }
        return jsonStr;
    }

    /**
     * Maps the compareField value of each list item to its position; the value is read as a string
     * after a Gson round trip.
     */
    static class KeyIndex {
        private Hashtable<Object, Integer> indexMap;

        @SuppressWarnings("unchecked")
        private KeyIndex() {
            indexMap = new Hashtable();
        }

        public void indexList(List<?> list, String compareField) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    String jsonStr = JsonUtils.getGson().toJson(item);
                    Object prop = JsonUtils.getStringValue(jsonStr, compareField);
                    // When two items share a value, the later index wins. An item that does not
                    // serialize to an object gives a null value, and Hashtable's rejection of null
                    // ends the indexing there.
                    indexMap.put(prop, i);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int indexOf(Object key) {
            // -1 means no existing item has that key.
            return indexMap.get(key) == null ? -1 : indexMap.get(key);
        }

    }




}
