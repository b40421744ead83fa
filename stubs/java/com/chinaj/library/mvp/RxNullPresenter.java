package com.chinaj.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Replacement for the maker's presenter base (not published). getView() is never null: while no
 * view is attached it returns a proxy of the view interface whose methods do nothing (and return
 * null, 0 or false). Disposables added with addDisposable are disposed when the view detaches
 * and when the presenter is destroyed.
 */
public class RxNullPresenter<V extends MvpView> implements MvpPresenter<V> {
    protected final String TAG = getClass().getSimpleName();
    private WeakReference<V> mViewRef;
    private V mNullView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public RxNullPresenter() {
        Class<?> viewType = viewInterface(getClass());
        if (viewType != null) {
            mNullView = nullView(new Class<?>[]{viewType});
        }
    }

    /** The view interface named by the subclass's type argument, if it is one. */
    private static Class<?> viewInterface(Class<?> cls) {
        while (cls != null && cls != RxNullPresenter.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == RxNullPresenter.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class && ((Class<?>) arg).isInterface() ? (Class<?>) arg : null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private V nullView(Class<?>[] interfaces) {
        return (V) Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, RxNullPresenter::defaultValue);
    }

    private static Object defaultValue(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return args != null && args.length == 1 && proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "NullView";
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    @Override
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
        if (mNullView == null && view != null) {
            mNullView = nullView(allInterfaces(view.getClass()));
        }
    }

    private static Class<?>[] allInterfaces(Class<?> cls) {
        LinkedHashSet<Class<?>> set = new LinkedHashSet<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Collections.addAll(set, c.getInterfaces());
        }
        return set.toArray(new Class<?>[0]);
    }

    /** The attached view, or a do-nothing stand-in of it while none is attached. */
    public V getView() {
        V view = mViewRef == null ? null : mViewRef.get();
        return view != null ? view : mNullView;
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void detachView(boolean retainInstance) {
        detachView();
    }

    @Override
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        mDisposables.clear();
    }

    @Override
    public void destroy() {
        mDisposables.dispose();
    }
}
