package com.dalralin.student.http;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and hands its result to the callback on the main thread.
 */
public class RxJavaHelper {
    private static final RxJavaHelper instance = new RxJavaHelper();

    public static RxJavaHelper getInstance() {
        return instance;
    }

    public <T> void toSubscribe(Observable<T> observable, Observer<? super T> callback) {
        if (callback instanceof DataCallback) {
            ((DataCallback<?>) callback).onBefore();
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
