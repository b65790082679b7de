/*
 * Sends API requests through AsyncRequestClient and parses each JSON result into a type found by
 * reflection on the callback's own class. requestSingle uses a plain request. requestSimple and
 * requestList use a cache-aware request, whose network-cache, offline-cache, success and failure
 * events go to the callback's onSuccess, onFailure, onResult or onListResult, and onError.
 * JsonUtils does the parsing; when no type argument can be read, the callback gets null together
 * with the raw JSON element.
 */
package com.dalvario.base;

import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 封装接口请求, 按回调所实现接口的泛型参数解析返回结果
 */

public class CustomBaseBiz<V> extends BaseRequestHelper {

    /**
     * Set once by the constructor and public, for subclasses and callers.
     */
    public V data;

    /**
     * Runs BaseRequestHelper's no-argument constructor before storing data.
     */
    public CustomBaseBiz(V data) {
        super();
        this.data = data;
    }

    /**
     * Note: 回调需直接 implements Callback, 以便读取泛型参数
     */
    public <T> void requestSingle(ApiRequest request, final Callback<T> callback) {
        // The type comes from getGenericInterfaces, so it can be read only when the callback's
        // class directly implements Callback with a concrete class as its first interface, as in
        // new Callback<User>(){...}: types[0] is Callback<User>, so the result is parsed as
        // User.class. A raw implementation gives null, and a type argument that is not a plain
        // Class, such as List<User>, fails the cast to Class.
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object jsonElement) {
                // Each failed check falls back to onResult(null, json): no generic interfaces, a
                // first interface without type arguments, or an empty argument list.
                if (callback.getClass().getGenericInterfaces().length > 0) {
                    Type[] types = callback.getClass().getGenericInterfaces();
                    if (types != null && types.length > 0) {
                        if (types[0] instanceof ParameterizedType) {
                            ParameterizedType parameterizedType = (ParameterizedType) types[0];
                            Type[] types2 = parameterizedType.getActualTypeArguments();
                            if (types2.length > 0) {
                                Class<T> te = (Class<T>) types2[0];
                                T result = JsonUtils.parseResults(jsonElement, te);
                                callback.onResult(result, jsonElement);
                            } else {
                                callback.onResult(null, jsonElement);
                            }
                        } else {
                            callback.onResult(null, jsonElement);
                        }
                    } else {
                        callback.onResult(null, jsonElement);
                    }
                } else {
                    callback.onResult(null, jsonElement);
                }
            }

            @Override
            public void onFailure(int code, String message, Object jsonElement) {
                // Failures skip parsing and pass on only the code and message.
                callback.onError(code, message);
            }
        });
    }

    /**
     * Note: 回调需直接 implements ValueCallback2, 以便读取泛型参数
     */
    public <T> void requestSimple(ApiRequest request, final ValueCallback2<T> callback) {
        // The callback's first generic interface must be parameterized; here a raw one throws
        // ClassCastException instead of yielding null.
        AsyncRequestClient.requestWithCache(request, new CacheAwareCallback() {
            @Override
            public void onNetworkCache(int code, String message, Object jsonElement) {
                if (callback.getClass().getGenericInterfaces().length > 0) {
                    Type[] types = callback.getClass().getGenericInterfaces();
                    ParameterizedType p = (ParameterizedType) types[0];
                    Type[] params = p.getActualTypeArguments();
                    if (params.length > 0) {
                        Class<T> te = (Class<T>) params[0];
                        T result = JsonUtils.parseResults(jsonElement, te);
                        callback.onSuccess(result, jsonElement);
                    } else {
                        callback.onSuccess(null, jsonElement);
                    }
                } else {
                    callback.onSuccess(null, jsonElement);
                }
            }

            // Offline-cache data is still parsed and is passed to onFailure with the parsed value,
            // so onFailure can carry a usable result.
            @Override
            public void onOfflineCache(int code, String message, Object jsonElement) {
                if (callback.getClass().getGenericInterfaces().length > 0) {
                    Type[] types = callback.getClass().getGenericInterfaces();
                    ParameterizedType p = (ParameterizedType) types[0];
                    Type[] params = p.getActualTypeArguments();
                    if (params.length > 0) {
                        Class<T> te = (Class<T>) params[0];
                        T result = JsonUtils.parseResults(jsonElement, te);
                        callback.onFailure(result, jsonElement);
                    } else {
                        callback.onFailure(null, jsonElement);
                    }
                } else {
                    callback.onFailure(null, jsonElement);
                }
            }

            @Override
            public void onSuccess(int code, String message, Object jsonElement) {
                if (callback.getClass().getGenericInterfaces().length > 0) {
                    Type[] types = callback.getClass().getGenericInterfaces();
                    ParameterizedType p = (ParameterizedType) types[0];
                    Type[] params = p.getActualTypeArguments();
                    if (params.length > 0) {
                        Class<T> te = (Class<T>) params[0];
                        T result = JsonUtils.parseResults(jsonElement, te);
                        callback.onResult(result, jsonElement);
                    } else {
                        callback.onResult(null, jsonElement);
                    }
                } else {
                    callback.onResult(null, jsonElement);
                }
            }

            @Override
            public void onFailure(int code, String message, Object jsonElement) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Base callback for requestSingle; its type argument names the class the result is parsed
     * into.
     */
    public interface Callback<T> {
        void onError(int code, String message);

        void onResult(T result, Object jsonElement);
    }

    /**
     * @param <T> 结果类型
     */
    public interface ValueCallback2<T> extends Callback<T> {
        /**
         * Receives the parsed network-cache data in requestSimple.
         */
        void onSuccess(T result, Object jsonElement);

        /**
         * Receives the parsed offline-cache value, which can be non-null.
         */
        void onFailure(T result, Object jsonElement);
    }

    /**
     * Does not extend Callback. The endMark in onListResult is read from the response's endMark
     * field.
     */
    public interface ListBaseCallback<T> {

        void onError(int code, String message);

        void onListResult(List<T> results, Object jsonElement, int endMark);
    }

    /**
     * Callback for requestList: onSuccess gets network-cache lists, onFailure gets offline-cache
     * lists, onListResult gets the success event and onError gets failures.
     */
    public interface ListCallback<T> extends ListBaseCallback<T> {
        void onSuccess(List<T> results, Object jsonElement, int endMark);

        void onFailure(List<T> results, Object jsonElement, int endMark);
    }

    /**
     * arrayList is passed to each parseResultList call, so all three events parse with the same
     * list instance; how it is filled is decided by JsonUtils.
     */
    public <T> void requestList(final List<T> arrayList, ApiRequest request, final ListCallback<T> callback) {
        AsyncRequestClient.requestWithCache(request, new CacheAwareCallback() {
            @Override
            public void onNetworkCache(int code, String message, Object jsonElement) {
                // Cache events always report endMark 0; only the network success reads it from the
                // JSON.
                if (callback.getClass().getGenericInterfaces().length > 0) {
                    Type[] types = callback.getClass().getGenericInterfaces();
                    ParameterizedType p = (ParameterizedType) types[0];
                    Type[] params = p.getActualTypeArguments();
                    if (params.length > 0) {
                        Class<T> te = (Class<T>) params[0];
                        List<T> results = JsonUtils.parseResultList(jsonElement, te, arrayList);
                        callback.onSuccess(results, jsonElement, 0);
                    } else {
                        callback.onSuccess(null, jsonElement, 0);
                    }
                } else {
                    callback.onSuccess(null, jsonElement, 0);
                }
            }

            @Override
            public void onOfflineCache(int code, String message, Object jsonElement) {
                if (callback.getClass().getGenericInterfaces().length > 0) {
                    Type[] types = callback.getClass().getGenericInterfaces();
                    ParameterizedType p = (ParameterizedType) types[0];
                    Type[] params = p.getActualTypeArguments();
                    if (params.length > 0) {
                        Class<T> te = (Class<T>) params[0];
                        List<T> results = JsonUtils.parseResultList(jsonElement, te, arrayList);
                        callback.onFailure(results, jsonElement, 0);
                    } else {
                        callback.onFailure(null, jsonElement, 0);
                    }
                } else {
                    callback.onFailure(null, jsonElement, 0);
                }
            }

            @Override
            public void onSuccess(int code, String message, Object jsonElement) {
                Type[] interfaceTypes = callback.getClass().getGenericInterfaces();
                // Read before the type is resolved, so even a null result carries the response's
                // endMark.
                int endMark = JsonUtils.getIntValue(jsonElement, "endMark");
                if (interfaceTypes.length > 0) {
                    ParameterizedType p = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                    Type[] params = p.getActualTypeArguments();
                    if (params.length > 0) {
                        Class<T> te = (Class<T>) params[0];
                        List<T> results = JsonUtils.parseResultList(jsonElement, te, arrayList);
                        callback.onListResult(results, jsonElement, endMark);
                    } else {
                        callback.onListResult(null, jsonElement, endMark);
                    }
                } else {
                    callback.onListResult(null, jsonElement, endMark);
                }
            }

            @Override
            public void onFailure(int code, String message, Object jsonElement) {
                callback.onError(code, message);
            }
        });
    }
}
