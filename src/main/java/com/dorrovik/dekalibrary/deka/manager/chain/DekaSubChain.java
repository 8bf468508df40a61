/*
 * Wraps the inherited step loop between one OPEN read and one CLOSE read, both made on
 * DeKaManager.getInstance() rather than the instance passed to the constructor. If OPEN fails, its
 * entity is returned at once and neither the list nor CLOSE runs.
 */
package com.dorrovik.dekalibrary.deka.manager.chain;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dorrovik.dekalibrary.deka.manager.DeKaManager;
import com.dorrovik.dekalibrary.deka.manager.DekaInfoEntity;
import com.dorrovik.dekalibrary.deka.manager.IDeKaManager;

import java.util.LinkedList;

public class DekaSubChain extends DekaChain {
    private String TAG = "DekaSubChain";
    private IDeKaManager.Type headerType = IDeKaManager.Type.OPEN;
    private IDeKaManager.Type tailType = IDeKaManager.Type.CLOSE ;

    public DekaSubChain(DeKaManager mDeKaManager, @NonNull LinkedList<IDeKaManager.Type> dekeTypeList) {
        super(mDeKaManager, dekeTypeList);
    }

    @Override
    public DekaInfoEntity doSomething() {

        long starttime = System.nanoTime();
        DekaInfoEntity readCardInfoWithType = DeKaManager.getInstance().readCardInfoWithType(headerType);
        long endtime = System.nanoTime();
        Log.e(TAG, "耗时  type: OPEN time= " + (endtime - starttime) / 1000000000.0);
        onDCShowMessage(readCardInfoWithType);
        if (!readCardInfoWithType.isSuccess()) {
            return readCardInfoWithType;
        }
        // This runs even when the list is empty, in which case the inherited failure entity with
        // code -1 is returned after CLOSE.
        DekaInfoEntity dekaInfoEntity = super.doSomething();

        starttime = System.nanoTime();
        readCardInfoWithType = DeKaManager.getInstance().readCardInfoWithType(tailType);
        endtime = System.nanoTime();
        Log.e(TAG, "耗时  type: CLOSE time= " + (endtime - starttime) / 1000000000.0);
        // The CLOSE result is only logged and passed to onDCShowMessage, which forwards only OPEN
        // failures, so a failed CLOSE does not change the return value.
        onDCShowMessage(readCardInfoWithType);

        return dekaInfoEntity;
    }

    @Override
    public DekaEndResult execute() {
        onDCStart();

        DekaInfoEntity dekaInfoEntity = doSomething();

        DekaEndResult dekaEndResult = new DekaEndResult(readCardSuccess, dekaInfoEntity.getType());

        onDCEnd(dekaEndResult);

        return dekaEndResult;
    }

}
