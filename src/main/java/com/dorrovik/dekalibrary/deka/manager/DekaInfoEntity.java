/*
 * Mutable result object that DeKaManager fills to report whether an operation succeeded, a
 * descriptive text, a numeric driver code, the card data of one kind and the Type of operation.
 * Setters return this, so an entity is built in one chained expression after the constructor. Only
 * the fields matching the operation are filled; the rest stay null, or -1 for resultCode.
 */
package com.dorrovik.dekalibrary.deka.manager;

import com.dorrovik.dekalibrary.deka.manager.smcard.CS_CardInfo;
import com.alrilor.entitys.IDCard;
import com.alrilor.entitys.SSCard;

import java.util.Arrays;

/**
 * @Description：DekaInfoEntity，德卡信息实体
 */

public class DekaInfoEntity {
    private boolean isSuccess;
    /**
     * Defaults to -1, so entities whose code is never set, such as every card read in DeKaManager,
     * report -1.
     */
    private int resultCode = -1;
    private String resultMessage;
    private String descriptor;
    private String[] cardInfo;
    private String[] cardInfoArray;
    private IDCard idCard;
    private SSCard ssCard;
    private CS_CardInfo csSmCard;
    /**
     * Null when no type was set, as in DeKaManager's default switch branch and the all-failed
     * result of the ordered reads.
     */
    private IDeKaManager.Type type;

    /**
     * Only success and descriptor are required; every other field is optional and set through the
     * chaining setters.
     */
    public DekaInfoEntity(boolean isSuccess, String descriptor) {
        this.isSuccess = isSuccess;
        this.descriptor = descriptor;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Returns this so calls can be chained, for example new DekaInfoEntity(true,
     * "...").setResultCode(3).setType(Type.OPEN).
     */
    public DekaInfoEntity setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public DekaInfoEntity setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public DekaInfoEntity setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public DekaInfoEntity setDescriptor(String descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public String[] getCardInfo() {
        return cardInfo;
    }

    public DekaInfoEntity setCardInfo(String[] cardInfo) {
        this.cardInfo = cardInfo;
        return this;
    }

    public String[] getCardInfoArray() {
        return cardInfoArray;
    }

    public DekaInfoEntity setCardInfoArray(String[] cardInfoArray) {
        this.cardInfoArray = cardInfoArray;
        return this;
    }

    public IDCard getIdCard() {
        return idCard;
    }

    /**
     * Set by readIDCardInfo even on failure, in which case the value is null.
     */
    public DekaInfoEntity setIdCard(IDCard idCard) {
        this.idCard = idCard;
        return this;
    }

    public SSCard getSsCard() {
        return ssCard;
    }

    public DekaInfoEntity setSsCard(SSCard ssCard) {
        this.ssCard = ssCard;
        return this;
    }

    public CS_CardInfo getCsSmCard() {
        return csSmCard;
    }

    /**
     * Holds the SM card result object, whose description doubles as the error text when a read
     * fails.
     */
    public DekaInfoEntity setCsSmCard(CS_CardInfo csSmCard) {
        this.csSmCard = csSmCard;
        return this;
    }

    public IDeKaManager.Type getType() {
        return type;
    }

    public DekaInfoEntity setType(IDeKaManager.Type type) {
        this.type = type;
        return this;
    }

    /**
     * Arrays.toString prints array contents rather than identity hashes and prints "null" for
     * arrays never set.
     */
    @Override
    public String toString() {
        return "DekaInfoEntity{" +
                "type" + type +
                ", isSuccess=" + isSuccess +
                ", resultCode=" + resultCode +
                ", resultMessage='" + resultMessage + '\'' +
                ", descriptor='" + descriptor + '\'' +
                ", cardInfo=" + Arrays.toString(cardInfo) +
                ", cardInfoArray=" + Arrays.toString(cardInfoArray) +
                ", idCard=" + idCard +
                ", ssCard=" + ssCard +
                ", csSmCard=" + csSmCard +
                '}';
    }
}
