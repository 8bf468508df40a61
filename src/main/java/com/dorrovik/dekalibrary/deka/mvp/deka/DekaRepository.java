/*
 * Runs card-read chains on one background thread and relays every callback to the main thread.
 * onStart creates the single-thread executor and a main-looper handler. executeDekaChain queues
 * one task that calls DeKaManager.readCardWithChain repeatedly, and each wrapped callback posts
 * the caller's callback onto the handler. onDestory interrupts the worker with shutdownNow and
 * drops posts still queued.
 */
package com.dorrovik.dekalibrary.deka.mvp.deka;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrovik.dekalibrary.deka.manager.DeKaManager;
import com.dorrovik.dekalibrary.deka.manager.DekaInfoEntity;
import com.dorrovik.dekalibrary.deka.manager.IDeKaManager;
import com.dorrovik.dekalibrary.deka.manager.chain.DekaChain;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Desc : 德卡的Model
 */
public class DekaRepository implements DekaContract.Model {

    private static DekaRepository INSTANCE;
    public Handler mUIHandler;
    private ExecutorService executorService;
    private String TAG = "DekaRepository";

    @Override
    public void onStart() {
        // A fresh executor and handler are made on each onStart, so calling onStart again after
        // onDestory gives working ones.
        executorService = Executors.newSingleThreadExecutor();
        mUIHandler = new MyHandler(this);
    }


    @Override
    public void executeDekaChain(int repeatCount, boolean executeOpenAndCloseType, LinkedList<IDeKaManager.Type> dakeTypes, DekaChain.DekaInfoCallback dekaInfoCallback) {
        // executorService is null until onStart. After onDestory shuts it down, new requests are
        // dropped without any callback.
        if(!executorService.isShutdown()){
            // With a single worker thread, queued requests run one after another and never overlap
            // on the device.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    //repeatCount > 0 时按次数重复读卡；为 0 时最多尝试 3 次，读卡成功或打开设备失败即停止
                    int count = repeatCount;
                    if(count > 0){
                        // Runs exactly repeatCount reads whatever their outcome, pausing 500 ms
                        // after each one, including the last. For example, 3 gives three reads and
                        // three pauses.
                        while (count-- > 0){
                            executeReadCard(executeOpenAndCloseType, dakeTypes, dekaInfoCallback);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restoring the interrupt flag and returning lets shutdownNow end
                                // the loop during a pause.
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    }else if(count == 0){
                        // Up to three reads back to back with no pause, stopping early on success
                        // or on an OPEN failure. A negative count matches neither branch, so no
                        // read runs.
                        for(int i = 0;i < 3 ;i++){
                            DekaChain.DekaEndResult dekaEndResult = executeReadCard(executeOpenAndCloseType, dakeTypes, dekaInfoCallback);
                            if(dekaEndResult.readCardSuccess || dekaEndResult.type == IDeKaManager.Type.OPEN){
                                break;
                            }
                        }
                    }
                }
            });
        }

    }

    private DekaChain.DekaEndResult executeReadCard(boolean executeOpenAndCloseType, LinkedList<IDeKaManager.Type> dakeTypes, DekaChain.DekaInfoCallback dekaInfoCallback) {
        // The retry loop checks the returned result rather than waiting for onDCEnd, whose calls
        // are posted and arrive on the main thread later.
        DekaChain.DekaEndResult dekaEndResult = DeKaManager.getInstance().readCardWithChain(executeOpenAndCloseType, dakeTypes, new DekaChain.DekaInfoCallback() {
                    @Override
                    public void onDCStart() {
                        // Each callback is posted rather than called directly, so the presenter
                        // touches the view only on the main thread. The handler's queue keeps the
                        // calls in the order they were posted.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dekaInfoCallback.onDCStart();
                            }
                        });
                    }

                    @Override
                    public void onDCShowMessage(String descriptor) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dekaInfoCallback.onDCShowMessage(descriptor);
                            }
                        });
                    }

                    @Override
                    public void onDCResult(DekaInfoEntity successResult) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dekaInfoCallback.onDCResult(successResult);
                            }
                        });
                    }

                    @Override
                    public void onDCEnd(DekaChain.DekaEndResult dekaEndResult) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dekaInfoCallback.onDCEnd(dekaEndResult);
                            }
                        });
                    }
                });
        return dekaEndResult;
    }

    @Override
    public void onDestory() {
        if(executorService!=null){
            // shutdownNow interrupts the worker. A read loop sleeping at the time leaves through
            // its InterruptedException branch.
            executorService.shutdownNow();
        }
        if(mUIHandler!=null){
            // A null token removes every pending post and message, so callbacks still queued never
            // reach the presenter.
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the repository weakly and ignores messages once it has been collected. Runnables sent
     * with post are run directly by the handler and never pass through handleMessage.
     */
    private static  class MyHandler extends Handler {
        private WeakReference<DekaRepository> mDekaRepository;


        public MyHandler(DekaRepository repository){
            // Binding to the main looper means posted callbacks run on the main thread, whatever
            // thread calls onStart.
            super(Looper.getMainLooper());
            mDekaRepository = new WeakReference<>(repository);
        }

        @Override
        public void handleMessage(Message msg) {

            DekaRepository repository = mDekaRepository.get();

            if(repository == null){
                return;
            }
            super.handleMessage(msg);

        }
    }

}
