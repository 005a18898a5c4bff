/*
 * Transformers that move request work to an io thread and deliver results on the main thread. One
 * of them also unwraps ResponseModel and turns a non-success code into an error.
 */
package com.galmetra.android.defaults.app.core.net.util;

import android.os.Handler;
import android.os.Looper;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxJavaUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Main-thread scheduler made by posting each task to a Handler on the main Looper.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    /**
     * 在 io 线程执行，在主线程回调
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
            }
        };
    }

    /**
     * 同上，并取出 result；code 不是 1001 时以 code 和 msg 报错
     */
    public static <T> Observable.Transformer<ResponseModel<T>, T> applySchedulersAndHandleError() {
        return new Observable.Transformer<ResponseModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<ResponseModel<T>> observable) {
                return observable.map(new Func1<ResponseModel<T>, T>() {
                    @Override
                    public T call(ResponseModel<T> response) {
                        // e.g. code 1002 with msg "x" becomes ResponseException(1002, "x") in
                        // onError; a success code with a null result passes on as null.
                        if (response.getCode() != ResponseModel.SUCCESS) {
                            throw new ResponseException(response.getCode(), response.getMsg());
                        }
                        return response.getResult();
                    }
                }).compose(RxJavaUtil.<T>applySchedulers());
            }
        };
    }
}
