/*
 * Wraps the list of JustBuyProinfo specifications as one Serializable result. The setter stores
 * the given list reference, the getter returns that same reference, and it is null until set.
 */
package com.welnono.mtha_app_android.bean.justpay;

import java.io.Serializable;
import java.util.List;

public class JustBuyResult implements Serializable{
    private List<JustBuyProinfo> productStandards;

    public List<JustBuyProinfo> getProductStandards() {
        return productStandards;
    }

    public void setProductStandards(List<JustBuyProinfo> productStandards) {
        this.productStandards = productStandards;
    }
}
