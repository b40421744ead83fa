package com.velbevio.weinicaishuicommonbusiness.common.callback;

import com.chinaj.library.utils.log.LogUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that parses the body with {@link JsonConvert}; T is the type argument of the
 * anonymous subclass, e.g. new JsonCallback<LzyResponse<OosInfoBean>>() {…}.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type mType;

    public JsonCallback() {
    }

    public JsonCallback(Type type) {
        mType = type;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (mType == null) {
            Type genType = getClass().getGenericSuperclass();
            mType = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        return new JsonConvert<T>(mType).convertResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Throwable exception = response.getException();
        LogUtil.d("JsonCallback", "onError: " + exception);
    }
}
