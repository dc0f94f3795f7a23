/*
 * Holds one coupon entry, serializable with Java serialization, with amounts in BigDecimal so sums
 * and comparisons avoid binary floating-point rounding. Most fields are public and read or written
 * directly, while the selection flag is private and reached only through its accessors.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponMembersBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized coupons readable after fields change
     * compatibly.
     */
    private static final long serialVersionUID = 255221439023800331L;
    public Integer id;
    // 活动code
    public String couponCode;
    // 优惠券名称
    public String couponName;
    // 优惠券种类名称
    public String categoryName;
    // 优惠券使用金额
    public BigDecimal couponMoney;
    // 优惠券CODE
    public String couponInfoCode;
    // 优惠券描述
    public String couponDesc;
    // 活动开始时间
    public String couponBeginDate;
    // 活动结束时间
    public String couponEndDate;
    // 是否存在指定商品 0:没使用过 1:使用过
    public String isPecialProduct;
    // 是否存在指定商品 0:不使用 1:使用
    public Integer pecialProductStatus;
    // 商品名
    public String productName;
    // 优惠券状态
    public Integer overStatus;
    // 预计使用金额
    public BigDecimal useCouponMoney;
    // 使用规则(如：满，用)
    public String explain;
    // 参数，
    public String parms;
    // 优惠券的票面类型
    public Integer type;
    // 优惠券的票面类型描述
    public String typeValue;

    /**
     * Not transient, so the selection state is serialized along with the coupon data.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
