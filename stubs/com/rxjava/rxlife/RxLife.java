/*
 * Replacement for the RxLife library (not served): hands a request's results to the main thread
 * (rxandroid's AndroidSchedulers) and disposes the subscription when the given screen's lifecycle
 * is destroyed, so no callback reaches a closed screen. An exception thrown in the observer's onNext
 * ends the request and reaches its onError.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class RxLife {

    private RxLife() {
    }

    /**
     * For Observable.to: subscribe on the main thread, as the screens do.
     */
    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        return upstream -> lifeObservable(Observable.defer(() -> {
            Lifecycle lifecycle = owner.getLifecycle();
            CompositeDisposable subscription = new CompositeDisposable();
            LifecycleEventObserver onDestroy = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    subscription.dispose();
                }
            };
            return upstream.observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(d -> {
                        subscription.add(d);
                        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                            subscription.dispose();
                        } else {
                            lifecycle.addObserver(onDestroy);
                        }
                    })
                    .doFinally(() -> lifecycle.removeObserver(onDestroy));
        }));
    }

    /**
     * Hands the results to the observer through RxJava's SafeObserver: an exception thrown in its
     * onNext disposes the request and goes to its onError instead of escaping.
     */
    private static <T> Observable<T> lifeObservable(Observable<T> source) {
        return new Observable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.safeSubscribe(observer);
            }
        };
    }
}
