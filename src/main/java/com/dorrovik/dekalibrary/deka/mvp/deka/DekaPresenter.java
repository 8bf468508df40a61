/*
 * Turns card-reader callbacks into view updates. onReadCardInfo resets the failure counter, sets
 * how many failures close the dialog, and asks the model to run the chain with this object as
 * callback. The callbacks open the loading dialog, relay messages, convert whichever card is
 * present into a DekaCardInfo, and close the dialog on success, on an OPEN failure, or after
 * maxErrorCount failures. All view calls go through the proxy from getView(), so they do nothing
 * once the view is detached.
 */
package com.dorrovik.dekalibrary.deka.mvp.deka;

import com.dorrovik.dekalibrary.deka.manager.DekaInfoEntity;
import com.dorrovik.dekalibrary.deka.manager.IDeKaManager;
import com.dorrovik.dekalibrary.deka.manager.chain.DekaChain;
import com.dorrovik.dekalibrary.deka.manager.smcard.CS_CardInfo;
import com.alrilor.entitys.IDCard;
import com.alrilor.entitys.SSCard;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Desc : Deka Presenter
 */
public class DekaPresenter extends DekaContract.Presenter implements DekaChain.DekaInfoCallback {
    private final DekaContract.Model mRepository;
    /**
     * Counts non-open read failures. It is reset on success, on each new request and whenever it
     * reaches maxErrorCount.
     */
    private int currentErrorCount=0;
    /**
     * Number of tries made per request: repeatCount, or 3 when repeatCount is 0.
     */
    private int maxErrorCount=3;

    public DekaPresenter(DekaContract.Model repository, DekaContract.View dekaView){
        this.mRepository = repository;
        // attachView triggers start(), which calls mRepository.onStart(). The model must therefore
        // be assigned above first, or start() would call through a null reference.
        attachView(dekaView);
    }

    @Override
    public void start() {
        mRepository.onStart();
    }

    @Override
    public void onDestory() {
        if(mRepository!=null){
            mRepository.onDestory();
        }
    }

    @Override
    public void onReadCardInfo(int repeatCount, boolean executeOpenAndCloseType, LinkedList<IDeKaManager.Type> dakeTypes){
        currentErrorCount = 0;
        // For example, repeatCount 5 gives 5, while 0 or a negative value gives 3.
        maxErrorCount = repeatCount > 0 ? repeatCount : 3;
        mRepository.executeDekaChain(repeatCount, executeOpenAndCloseType, dakeTypes, this);
    }

    ///读取卡片回调
    @Override
    public void onDCStart() {
        getView().setLoadingDialog(true,"正在获取卡片信息");
    }

    @Override
    public void onDCShowMessage(String descriptor) {
        getView().showDescriptor(descriptor);
    }

    @Override
    public void onDCResult(DekaInfoEntity entity) {
        // Null or unsuccessful results show nothing here; closing the dialog after a failure is
        // left to onDCEnd.
        if(entity!=null&&entity.isSuccess()) {
            IDCard m_IdCardInfo = entity.getIdCard();
            SSCard m_SsCardInfo = entity.getSsCard();
            CS_CardInfo m_CsSmCardInfo = entity.getCsSmCard();
            DekaContract.DekaCardInfo message =null;

            // The first card present wins, in the order ID, SS, CS. If none is present, message
            // stays null and showCardInfo receives null.
            if (m_IdCardInfo != null) {
                message = new DekaContract.DekaCardInfo(
                        m_IdCardInfo.getName(),
                        getAge(m_IdCardInfo.getId()),
                        m_IdCardInfo.getSex(),
                        m_IdCardInfo.getId());
            } else if (m_SsCardInfo != null) {
                String sex = m_SsCardInfo.getSex();
                // A sex already given as "男" or "女" is kept as is. "1" becomes "男", and any other
                // value becomes "女".
                if (sex.equals("男") || sex.equals("女")) {
                } else {
                    if (sex.equals("1")) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                }
                message = new DekaContract.DekaCardInfo(m_SsCardInfo.getName(),
                        getAge(m_SsCardInfo.getSSNum()),
                        sex,
                        m_SsCardInfo.getSSNum());
            } else if (m_CsSmCardInfo != null) {
                // Unlike the other two cards, age here comes straight from the card's own
                // getAge().
                message = new DekaContract.DekaCardInfo(m_CsSmCardInfo.getName(),
                        String.valueOf(m_CsSmCardInfo.getAge()),
                        m_CsSmCardInfo.getSex(),
                        m_CsSmCardInfo.getID());
            }
            //返回卡片信息
            getView().showCardInfo(message);
        }
    }

    /**
     * Subtracts the integer in characters 6 to 9 of the id from the current calendar year,
     * ignoring month and day. If those characters read 1990, the result is the current year minus
     * 1990, as text. Ids shorter than 10 characters throw StringIndexOutOfBoundsException, and
     * non-digits there throw NumberFormatException.
     */
    private String getAge(String id) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR)
                -
                Integer.valueOf(id.substring(6, 10)));
    }

    @Override
    public void onDCEnd(DekaChain.DekaEndResult result) {
        // Resetting on success makes later failures count from zero again.
        if(result.readCardSuccess){
            currentErrorCount = 0;
            getView().setLoadingDialog(false,"获取卡片信息成功");
            return;
        }else if(result.type == IDeKaManager.Type.OPEN){
            // A failed OPEN step closes the dialog at once without being counted. The repository's
            // loop for repeatCount 0 also stops on it.
            getView().setLoadingDialog(false,"与德卡设备连接失败");
            return;
        }
        currentErrorCount++;
        // The dialog closes once every try of the request has failed. That is three tries when
        // repeatCount is 0, otherwise repeatCount tries.
        if(currentErrorCount >= maxErrorCount){
            currentErrorCount = 0;
            getView().setLoadingDialog(false,"获取卡片信息失败");
        }
    }
}
