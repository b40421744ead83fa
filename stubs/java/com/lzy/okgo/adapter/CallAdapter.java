package com.lzy.okgo.adapter;

/**
 * Replacement for OkGo 3's call adapter (not served): turns a request's Call into another
 * result type, for example an Observable (see okrx2's ObservableBody).
 */
public interface CallAdapter<T, R> {
    R adapt(Call<T> call);
}
