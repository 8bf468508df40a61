package com.dorrovik.dekalibrary.deka.mvp.base;

/**
 * MVP的view 层接口
 */
public interface IView<P> {
    /**
     *  加载中
     * @param show
     * @param message
     */
    void setLoadingDialog(boolean show, String message);

    void setPresenter(P presenter);

    /**
     * Shows status text, such as the descriptors sent while a card is read.
     */
    void showDescriptor(String descriptor);

}
