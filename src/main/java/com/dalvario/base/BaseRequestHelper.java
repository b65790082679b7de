/*
 * Wraps asynchronous API requests and turns each raw response into one of three forms: the entity
 * type a subclass names as its type argument, a list of that type, or the raw object passed
 * through. Each request method gives AsyncRequestClient a listener that forwards to one of the
 * project's callback types. The plain variants relay success and failure only; the detailed ones
 * use a cache-aware listener that also relays network-cache and offline-cache results. The entity
 * class is read by reflection once, in the constructor, and all parsing shares it. List parsing
 * also uses idFieldName and clears the caller's list first on a refresh.
 */
package com.dalvario.base;

import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.IndexedCallback;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ListCallback;
import com.dalvario.listener.ResultCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseRequestHelper<T> {

    /**
     * Resolved in the constructor. A subclass declared as extends BaseRequestHelper<Foo> gets
     * Foo.class, while new BaseRequestHelper<Foo>() gets Object.class because BaseRequestHelper's
     * own superclass is not parameterized.
     */
    public Class<T> entityClass = null;
    /**
     * Key field passed to the keyed list parser; set it before making list requests if the entity
     * uses another name.
     */
    public String idFieldName = "id";

    public BaseRequestHelper() {
        // Index 0 because the class has a single type parameter.
        entityClass = resolveTypeArgument(0);
    }

    /**
     * 读取子类声明的泛型参数类型
     */
    private Class resolveTypeArgument(int index) {
        Class clazz = Object.class;

        // getClass() is the runtime subclass, so its generic superclass carries the declared
        // argument; an anonymous subclass such as new BaseRequestHelper<Foo>(){} works the same
        // way.
        Type genericSuperclass = getClass().getGenericSuperclass();
        if (!(genericSuperclass instanceof ParameterizedType)) {
            // not type specified, return base object
            clazz = Object.class;
        } else {
            Type[] args = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (index >= args.length || index < 0) {
                throw new RuntimeException("Index outof bounds");
            }
            // An argument that is itself generic, such as List<Foo>, or a type variable is not a
            // Class, so parsing falls back to Object.
            if (!(args[index] instanceof Class)) {
                clazz = Object.class;
            } else {
                clazz = (Class<?>) args[index];
            }
        }

        return clazz;
    }

    private T parseEntity(Object obj) {
        // Every bean-parsing path goes through this with the class resolved at construction.
        return JsonUtils.parseResults(obj, entityClass);
    }

    private List<T> parseList(ALVActionType actionType, Object obj, List<T> list) {
        //实现下拉刷新清除数据
        if (actionType==ALVActionType.onRefresh&& list!=null) {
            list.clear();
        }
        // A null list gets a fresh ArrayList, so the parser always has a target.
        List<T> _list = (null == list) ? new ArrayList<T>() : list;
        return JsonUtils.parseKeyedResultList(obj, entityClass, _list, idFieldName);
    }

    /**
     * API访问
     *
     * @param request ApiRequest
     */
    public void requestSimple(ApiRequest request, final ResultCallback callback) {
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object obj) {
                // The raw response object is passed through unparsed; on failure the extra object
                // is dropped and only code and message are forwarded.
                callback.onResult(code, message, obj);
            }

            @Override
            public void onFailure(int code, String message, Object obj) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * API访问，四种结果回调
     *
     * @param request ApiRequest
     */
    public void requestDetailed(ApiRequest request, final KeyedCallback callback) {
        // The four outcomes map as follows: success to onResult, failure to onFailure, network
        // cache to onPut, and offline cache to onUpdate.
        AsyncRequestClient.request(request, new CacheAwareCallback() {

            @Override
            public void onSuccess(int code, String message, Object obj) {
                callback.onResult(code, message, obj);
            }

            @Override
            public void onFailure(int code, String message, Object obj) {
                callback.onFailure(code, message);
            }

            @Override
            public void onNetworkCache(int code, String message, Object obj) {
                callback.onPut(message, obj);
            }

            @Override
            public void onOfflineCache(int code, String message, Object obj) {
                callback.onUpdate(message, obj);
            }

        });
    }

    /**
     * API访问，返回JavaBean
     *
     * @param request ApiRequest
     */
    public void requestParsed(ApiRequest request, final ResultCallback<T> callback) {
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object obj) {
                // The response is parsed inside the listener, so the callback receives an entity
                // of entityClass rather than the raw object.
                T bean = parseEntity(obj);
                callback.onResult(code, message, bean);
            }

            @Override
            public void onFailure(int code, String message, Object obj) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * API访问，四种结果回调，返回JavaBean
     *
     * @param request ApiRequest
     */
    public void requestParsedDetailed(ApiRequest request, final KeyedCallback<T> callback) {
        AsyncRequestClient.request(request, new CacheAwareCallback() {

            @Override
            public void onSuccess(int code, String message, Object obj) {
                T bean = parseEntity(obj);
                callback.onResult(code, message, bean);
            }

            @Override
            public void onFailure(int code, String message, Object obj) {
                callback.onFailure(code, message);
            }

            @Override
            public void onNetworkCache(int code, String message, Object obj) {
                // The cached responses are parsed the same way as a live one, so each of the three
                // data callbacks gets a bean.
                T bean = parseEntity(obj);
                callback.onPut(message, bean);
            }

            @Override
            public void onOfflineCache(int code, String message, Object obj) {
                T bean = parseEntity(obj);
                callback.onUpdate(message, bean);
            }

        });
    }

    /**
     * API访问，返回JavaBean列表
     *
     * @param request ApiRequest
     */
    public void requestList(ApiRequest request, final ALVActionType actionType, final List list, final IndexedCallback<T> callback) {
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object obj) {
                List<T> _list = parseList(actionType, obj, list);
                // endMark is read from the raw response by that key and handed to the callback
                // alongside the parsed page.
                int endMark = JsonUtils.getIntValue(obj, "endMark");
                callback.onPageLoaded(code, _list, endMark);
            }

            @Override
            public void onFailure(int code, String message, Object obj) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * API访问，四种结果回调，返回JavaBean列表
     *
     * @param request ApiRequest
     */
    public void requestListDetailed(ApiRequest request, final ALVActionType actionType, final List list, final ListCallback callback) {
        AsyncRequestClient.request(request, new CacheAwareCallback() {

            @Override
            public void onSuccess(int code, String message, Object obj) {
                List<T> _list = parseList(actionType, obj, list);
                int endMark = JsonUtils.getIntValue(obj, "endMark");
                callback.onPageLoaded(code, _list, endMark);
            }

            @Override
            public void onFailure(int code, String message, Object obj) {
                callback.onError(code, message);
            }

            @Override
            public void onNetworkCache(int code, String message, Object obj) {
                // Each callback reparses into the same list, so on a refresh it is cleared again
                // before every delivery. This result carries no endMark, unlike the offline-cache
                // one.
                List<T> _list = parseList(actionType, obj, list);
                callback.onLoaded(_list);
            }

            @Override
            public void onOfflineCache(int code, String message, Object obj) {
                List<T> _list = parseList(actionType, obj, list);
                int endMark = JsonUtils.getIntValue(obj, "endMark");
                callback.onLoadedPage(_list, endMark);
            }

        });
    }
}
