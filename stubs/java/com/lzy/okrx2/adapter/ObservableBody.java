package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

/**
 * Replacement for OkRx2's ObservableBody (not served): each subscription runs the request
 * synchronously on the subscribing thread (choose it with subscribeOn) and emits the converted
 * body once, then completes. A failed request, or a null body, ends in onError. Disposing cancels
 * the request.
 */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.create(emitter -> {
            Call<T> fresh = call.clone();
            emitter.setCancellable(fresh::cancel);
            Response<T> response = fresh.execute();
            if (emitter.isDisposed()) {
                return;
            }
            if (!response.isSuccessful()) {
                emitter.tryOnError(response.getException());
            } else if (response.body() == null) {
                emitter.tryOnError(new NullPointerException("The converter returned null"));
            } else {
                emitter.onNext(response.body());
                emitter.onComplete();
            }
        });
    }
}
