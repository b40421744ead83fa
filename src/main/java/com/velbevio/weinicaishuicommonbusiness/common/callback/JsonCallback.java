package com.velbevio.weinicaishuicommonbusiness.common.callback;

import com.chinaj.library.utils.log.LogUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that parses the body with {@link JsonConvert}; T is the type argument of the
 * anonymous subclass, e.g. new JsonCallback<LzyResponse<OssInfoBean>>() {…}.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type genType = getClass().getGenericSuperclass();
        return new JsonConvert<T>(((ParameterizedType) genType).getActualTypeArguments()[0]).convertResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Throwable exception = response.getException();
        LogUtil.d("JsonCallback", "onError: " + exception);
    }
}
