package com.lzy.okgo.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Replacement for OkGo 3's call (not served): runs one request on the shared OkHttpClient and
 * converts the answer, on this thread (execute()) or with callbacks on the main thread
 * (execute(callback)). A non-2xx status, a network failure or a converter exception makes an
 * error Response.
 */
public class DefaultCall<T> implements Call<T> {
    private final Request<T, ? extends Request> mRequest;
    private final Converter<T> mConverter;
    private volatile okhttp3.Call mRawCall;
    private volatile boolean mCanceled;
    private boolean mExecuted;

    public DefaultCall(Request<T, ? extends Request> request, Converter<T> converter) {
        mRequest = request;
        mConverter = converter;
    }

    private synchronized okhttp3.Call prepare() {
        if (mExecuted) {
            throw new IllegalStateException("Already executed");
        }
        mExecuted = true;
        if (mConverter == null) {
            throw new IllegalStateException("No converter: call converter() before adapt()");
        }
        // Unlike OkGo 3, whose calls go through a cache policy chosen by the request's cache mode,
        // this stub always builds a fresh network call, and no cache is read or written.
        mRawCall = OkGo.getInstance().getOkHttpClient().newCall(mRequest.generateRequest());
        if (mCanceled) {
            mRawCall.cancel();
        }
        return mRawCall;
    }

    private T convert(okhttp3.Response rawResponse) throws Throwable {
        try {
            if (!rawResponse.isSuccessful()) {
                throw new HttpException(rawResponse.code(), rawResponse.message());
            }
            return mConverter.convertResponse(rawResponse);
        } finally {
            rawResponse.close();
        }
    }

    @Override
    public Response<T> execute() {
        try {
            return Response.success(convert(prepare().execute()));
        } catch (Throwable t) {
            return Response.error(t);
        }
    }

    public void execute(final Callback<T> callback) {
        runOnMain(() -> callback.onStart(mRequest));
        okhttp3.Call rawCall;
        try {
            rawCall = prepare();
        } catch (Throwable t) {
            deliver(callback, Response.error(t));
            return;
        }
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(callback, Response.error(e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    response = Response.success(convert(rawResponse));
                } catch (Throwable t) {
                    response = Response.error(t);
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        runOnMain(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public void cancel() {
        mCanceled = true;
        okhttp3.Call rawCall = mRawCall;
        if (rawCall != null) {
            rawCall.cancel();
        }
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Call<T> clone() {
        return new DefaultCall<>(mRequest, mConverter);
    }
}
