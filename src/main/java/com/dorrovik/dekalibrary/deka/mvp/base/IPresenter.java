package com.dorrovik.dekalibrary.deka.mvp.base;

/**
 * MVP的presenter 层接口
 */
public interface IPresenter<V>{

    /**
     * 开始方法
     */
    void start();

    /**
     * 结束方法
     */
    void dettachView();

    /**
     * 依附的View
     * @param v
     */
    void attachView(V v);

}
