package com.dalvario.util;

import io.reactivex.q;
import io.reactivex.r;
import io.reactivex.s;
import io.reactivex.u;

public class RxExecutor {

    /**
     * Emits the value from task.call() once; an exception thrown by call reaches onFailure with
     * its message, which may be null.
     */
    public static void executeAsync(final Task task, final ResultCallback callback) {
        q.a(new s<Object>() {
            @Override
            public void a(r<Object> emitter) throws Exception {
                emitter.onNext(task.call());
                emitter.onComplete();
            }
        }).a(io.reactivex.android.b.a_2.a()).b(io.reactivex.e.a_2.a()).subscribe(new u<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.b d) {

            }

            @Override
            public void onNext(Object value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Work passed to executeAsync; its return value is handed to onSuccess.
     */
    public interface Task {

        Object call();
    }

    /**
     * Receives the task result or the error message.
     */
    public interface ResultCallback {

        void onSuccess(Object result);

        void onFailure(String msg);
    }
}
