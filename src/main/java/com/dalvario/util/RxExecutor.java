/*
 * Runs a Task on RxJava's io scheduler and hands its result or error to a ResultCallback on the
 * Android main thread.
 */
package com.dalvario.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class RxExecutor {

    public static void executeAsync(final Task task, final ResultCallback callback) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // RxJava 2 rejects a null item, so a task returning null reaches onFailure through
                // a NullPointerException; an exception thrown by call also goes to onFailure.
                emitter.onNext(task.call());
                emitter.onComplete();
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                // getMessage can be null, so onFailure may receive null.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * call runs on an io pool thread, not the caller's thread, so it must not touch views.
     */
    public interface Task {

        Object call();
    }

    public interface ResultCallback {

        void onSuccess(Object result);

        void onFailure(String msg);
    }
}
