/*
 * Describes one row of a multi-type list. getItemType returns one of the four code constants,
 * which tells the list which layout to use. The three message strings fill that row's text slots,
 * and data holds extra text. The three visibility flags control the trailing arrow and the two
 * divider lines.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class PersonalInfoItemEntity implements MultiItemEntity {

    /**
     * The type codes used here are 0, 1, 3 and 4. No constant has the value 2.
     */
    public final static int HEAD = 0;
    public final static int NORMAL = 1;
    public final static int EDITTEXT = 3;
    public final static int TEXT = 4;

    private int itemType;    //item类型
    private String prefixMsg;//前缀信息
    private String infixMsg; //中缀信息
    private String suffixMsg;//后缀信息
    private String data;     //附加数据
    /*显示属性配置开始*/
    private boolean isArrowVisible = false;
    private boolean isSmallLineVisible = true;
    private boolean isLargeLineVisible = false;
    /*显示属性配置结束*/

    public PersonalInfoItemEntity(int itemType) {
        this.itemType = itemType;
    }

    public PersonalInfoItemEntity(int itemType, String prefixMsg) {
        this.itemType = itemType;
        this.prefixMsg = prefixMsg;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPrefixMsg() {
        return prefixMsg;
    }

    public void setPrefixMsg(String prefixMsg) {
        this.prefixMsg = prefixMsg;
    }

    public String getInfixMsg() {
        return infixMsg;
    }

    public void setInfixMsg(String infixMsg) {
        this.infixMsg = infixMsg;
    }

    public String getSuffixMsg() {
        return suffixMsg;
    }

    public void setSuffixMsg(String suffixMsg) {
        this.suffixMsg = suffixMsg;
    }

    public boolean isArrowVisible() {
        return isArrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        isArrowVisible = arrowVisible;
    }

    public boolean isSmallLineVisible() {
        return isSmallLineVisible;
    }

    public void setSmallLineVisible(boolean smallLineVisible) {
        isSmallLineVisible = smallLineVisible;
    }

    public boolean isLargeLineVisible() {
        return isLargeLineVisible;
    }

    public void setLargeLineVisible(boolean largeLineVisible) {
        isLargeLineVisible = largeLineVisible;
    }
}
