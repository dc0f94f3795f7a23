/*
 * Carries one delivery address with its recipient, phone, region, street detail, default flag and
 * delivery fee; as a Serializable it can travel as an Intent or Bundle extra.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

/**
 * 收货地址(地址管理、选择收货地址、提交订单)
 */
public class NewAddressBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 地址id
     */
    public String csgId;
    /**
     * 收货人
     */
    public String csgName;
    /**
     * 电话
     */
    public String csgPhone;
    /**
     * 省市区
     */
    public String csgRegion;
    /**
     * 详细地址
     */
    public String csgAddress;
    /**
     * 0 默认地址，1 非默认
     */
    public int isCommon = 1;
    /**
     * 配送费
     */
    public double packingFee;
    /**
     * 选择地址时是否选中(本地)
     */
    private boolean select;

    public String getCsgId() {
        return csgId;
    }

    public String getCsgName() {
        return csgName;
    }

    public String getCsgPhone() {
        return csgPhone;
    }

    public String getCsgRegion() {
        return csgRegion;
    }

    public String getCsgAddress() {
        return csgAddress;
    }

    /**
     * Defaults to 1, non-default, when never assigned.
     */
    public int getIsCommon() {
        return isCommon;
    }

    /**
     * select travels with the object when serialized, since it is not transient.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
