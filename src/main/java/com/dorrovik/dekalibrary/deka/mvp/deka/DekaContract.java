/*
 * Groups the types of the card-reading screen. A Model runs a chain of device steps and reports
 * through DekaChain.DekaInfoCallback. A View shows a loading dialog, messages and a DekaCardInfo.
 * An abstract Presenter on BasePresenter starts reads. In DekaPresenter, onReadCardInfo hands its
 * arguments to Model.executeDekaChain, and a finished read comes back to View.showCardInfo.
 */
package com.dorrovik.dekalibrary.deka.mvp.deka;

import com.dorrovik.dekalibrary.deka.manager.DekaInfoEntity;
import com.dorrovik.dekalibrary.deka.manager.IDeKaManager;
import com.dorrovik.dekalibrary.deka.manager.chain.DekaChain;
import com.dorrovik.dekalibrary.deka.mvp.base.BasePresenter;
import com.dorrovik.dekalibrary.deka.mvp.base.IView;

import java.util.LinkedList;

/**
 * Desc : Deka的和mvp相关的接口
 */
public interface DekaContract {

    /**
     * All fields are display strings, including age, so a numeric age must be turned into text
     * before it is stored.
     */
    class DekaCardInfo{
        public String name;
        public String age;
        public String sex;
        public String id;

        public DekaCardInfo(String name, String age, String sex, String id) {
            this.name = name;
            this.age = age;
            this.sex = sex;
            this.id = id;
        }
    }

    /**
     * In DekaRepository, onStart must come before executeDekaChain, because onStart creates the
     * executor and handler that executeDekaChain uses.
     */
    interface Model{
        /**
         * 开始方法
         */
        void onStart();

        /**
         * 结束方法
         */
        void onDestory();

        /**
         * 德卡的一系列操作
         * @param repeatCount 需要重复的次数
         * @param dakeTypes 每一步需要做的事情
         * @param dekaInfoCallback 回调
         */
        void executeDekaChain(int repeatCount, boolean executeOpenAndCloseType, LinkedList<IDeKaManager.Type> dakeTypes, DekaChain.DekaInfoCallback dekaInfoCallback);
    }

    interface View extends IView<DekaContract.Presenter> {
        @Override
        void showDescriptor(String descriptor);

        @Override
        void setLoadingDialog(boolean show, String message);

        /**
         * DekaPresenter passes null here when a successful result carries none of its three card
         * types.
         */
        void showCardInfo(DekaCardInfo name);
    }

    /**
     * BasePresenter's attachView calls start(), so an implementation must be ready for start() as
     * soon as it attaches its view.
     */
    abstract class Presenter extends BasePresenter<View> {

        /**
         * 读取卡片信息
         * @param repeatCount 需要重复的次数
         * @param dakeTypes 每一步需要做的事情
         */
        public abstract void onReadCardInfo(int repeatCount, boolean executeOpenAndCloseType, LinkedList<IDeKaManager.Type> dakeTypes);

    }

    interface IDekaListener{
        /**
         * 显示信息
         */
        void onShowMessage(boolean isTip, String message);

        /**
         * 读卡成功回调的接口
         */
        void onSuccess(DekaInfoEntity entity, String message);

        /**
         * 错误信息
         */
        void onFailure(String message);

    }

}
