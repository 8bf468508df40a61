/*
 * Runs an ordered list of card-reading step types through a DeKaManager, one read per step, and
 * reports progress to an optional callback. execute fires onDCStart, runs doSomething, wraps the
 * shared readCardSuccess flag and the last read's type in a DekaEndResult, then fires onDCEnd.
 * doSomething stops at the first failed OPEN step. After a successful read of any other step type,
 * it runs at most one immediately following CLOSE step and then stops.
 */
package com.dorrovik.dekalibrary.deka.manager.chain;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dorrovik.dekalibrary.deka.manager.DeKaManager;
import com.dorrovik.dekalibrary.deka.manager.DekaInfoEntity;
import com.dorrovik.dekalibrary.deka.manager.IDeKaManager;

import java.util.LinkedList;

public class DekaChain {
    private String TAG = "DekeChain";

    protected LinkedList<IDeKaManager.Type> dekeTypeList;
    protected DekaInfoCallback dekaInfoCallback;
    /**
     * Set true by doSomething after a successful reported read, and cleared neither by doSomething
     * nor by execute, so it carries over if execute is called again on the same chain.
     */
    protected boolean readCardSuccess = false;

    private DeKaManager mDeKaManager;
    protected DekaEndResult dekaEndResult;


    public DekaChain(DeKaManager deKaManager, @NonNull LinkedList<IDeKaManager.Type> dekeTypeList) {
        this.mDeKaManager = deKaManager;
        this.dekeTypeList = dekeTypeList;

    }

    public DekaInfoEntity doSomething() {
        if (dekeTypeList.size() <= 0)
            return new DekaInfoEntity(false, "没有任务需要执行").setResultCode(-1);

        DekaInfoEntity dekaInfoEntity = null;
        int index = 0;

        do {
            IDeKaManager.Type type = dekeTypeList.get(index);

            long starttime = System.nanoTime();
            dekaInfoEntity = mDeKaManager.readCardInfoWithType(type);
            long endtime = System.nanoTime();
            Log.e(TAG, "耗时  type: " + type.name() + " time= " + (endtime - starttime) / 1000000000.0);

            onDCShowMessage(dekaInfoEntity);

            // Only a failed OPEN ends the chain here; failures of other steps fall through so
            // later steps still run.
            if (dekaInfoEntity.isSuccess() || type != IDeKaManager.Type.OPEN) {

                boolean isNeedReportToUI = type != IDeKaManager.Type.OPEN && type != IDeKaManager.Type.CLOSE;

                // true when there is no next step or the next step is not CLOSE
                boolean isNextTypeNotCLOSE = !((++index < dekeTypeList.size()) && dekeTypeList.get(index) == IDeKaManager.Type.CLOSE);
                // The index is advanced inside the expression above, and that is this branch's
                // only increment; the else branch leaves the loop instead.
                if (isNeedReportToUI) {
                    onDCResult(dekaInfoEntity);
                    if (dekaInfoEntity.isSuccess()) {
                        readCardSuccess = true;
                    }
                }
                // Example with steps OPEN, A, CLOSE, OPEN, B: if A succeeds, CLOSE is next so the
                // loop goes on, runs CLOSE and then breaks on the second condition, so B is never
                // read and the entity returned is CLOSE's. If A fails, the loop runs on to B.
                if ((readCardSuccess && isNextTypeNotCLOSE)
                        || (readCardSuccess && type == IDeKaManager.Type.CLOSE)) {
                    break;
                }
            } else {
                break;
            }
        } while (index < dekeTypeList.size());

        return dekaInfoEntity;
    }


    public DekaChain setDekaInfoCallback(DekaInfoCallback dekaInfoCallback) {
        this.dekaInfoCallback = dekaInfoCallback;
        return this;
    }

    public DekaEndResult execute() {
        onDCStart();

        DekaInfoEntity dekaInfoEntity = doSomething();

        // The type comes from the returned entity, so it is CLOSE when a CLOSE step followed the
        // successful read.
        DekaEndResult dekaEndResult = new DekaEndResult(readCardSuccess, dekaInfoEntity.getType());

        onDCEnd(dekaEndResult);

        return dekaEndResult;
    }

    protected void onDCStart() {
        if (dekaInfoCallback != null)
            dekaInfoCallback.onDCStart();
    }

    protected void onDCEnd(DekaEndResult dekaEndResult) {
        if (dekaInfoCallback != null) {
            dekaInfoCallback.onDCEnd(dekaEndResult);
        }
    }

    protected void onDCResult(DekaInfoEntity readCardInfoWithType) {
        if (dekaInfoCallback != null)
            dekaInfoCallback.onDCResult(readCardInfoWithType);
    }

    protected void onDCShowMessage(DekaInfoEntity dekaInfoEntity) {
        Log.e(TAG, "descriptor = " + dekaInfoEntity.getDescriptor());
        if (dekaInfoCallback == null) return;
        if (dekaInfoEntity.getType() == IDeKaManager.Type.OPEN
                && !dekaInfoEntity.isSuccess()) {

            dekaInfoCallback.onDCShowMessage(dekaInfoEntity.getDescriptor());
        }
    }

    public class DekaEndResult {
        public boolean readCardSuccess;
        public IDeKaManager.Type type;

        public DekaEndResult(boolean readCardSuccess, IDeKaManager.Type type) {
            this.readCardSuccess = readCardSuccess;
            this.type = type;
        }
    }

    public interface DekaInfoCallback {

        void onDCEnd(DekaEndResult dekaEndResult);

        void onDCStart();

        void onDCResult(DekaInfoEntity dekaInfoEntity);

        void onDCShowMessage(String msg);
    }
}
