package com.dorrovik.dekalibrary.deka.mvp.base;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * MVP的presenter 层基类
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {

    /**
     * View 已解除依附时，代理对 View 的调用直接返回 null
     */
    public class IViewInvocationHandler implements InvocationHandler {
        private final WeakReference<IView> iViewRef;

        public IViewInvocationHandler(IView iView) {
            this.iViewRef = new WeakReference<>(iView);
        }

        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            IView view = this.iViewRef.get();
            // Both the presenter's reference and this handler's own reference must still resolve.
            // After dettachView, a void view method called through getView() silently does
            // nothing.
            return BasePresenter.this.isAttachView() && view != null ? method.invoke(view, objArr) : null;
        }
    }

    protected WeakReference<V> mWeakView;

    public V proxyView;

    public abstract void onDestory();

    public V getView() {
        return proxyView;
    }

    @Override // com.dorrovik.dekalibrary.deka.mvp.base.IPresenter
    public void attachView(V v) {
        this.mWeakView = new WeakReference<>(v);
        IViewInvocationHandler iViewInvocationHandler = new IViewInvocationHandler(v);
        // The proxy implements only the interfaces declared directly by the view's concrete class.
        // So it can be used as V only when that class itself declares V's interface.
        this.proxyView = (V) Proxy.newProxyInstance(v.getClass().getClassLoader(), v.getClass().getInterfaces(), iViewInvocationHandler);
        Proxy.getProxyClass(v.getClass().getClassLoader(), v.getClass().getInterfaces());
        // start runs after the proxy exists, so a subclass's start may already call getView().
        start();
    }

    @Override // com.dorrovik.dekalibrary.deka.mvp.base.IPresenter
    public void dettachView() {
        WeakReference<V> weakReference = this.mWeakView;
        if (weakReference != null) {
            weakReference.clear();
            this.mWeakView = null;
        }
        // onDestory runs even when no view was ever attached.
        onDestory();
    }

    public boolean isAttachView() {
        return this.mWeakView != null && this.mWeakView.get() != null;
    }
}
