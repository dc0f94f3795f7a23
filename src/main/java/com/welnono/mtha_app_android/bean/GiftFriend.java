/*
 * Holds one gift order record: ids, a recipient's name, phone and address split across province,
 * city and county fields, times, a charge and two UI flags. Each accessor reads or writes its
 * field directly, with no checks. Primitive fields start at Java defaults, so an unset time reads
 * 0, giftFlag reads 0 and both booleans read false until a setter runs.
 */
package com.welnono.mtha_app_android.bean;

//好友推荐的礼酒订单
public class GiftFriend {
    private int logisticeOrderId; //订单详情里的id
    private int orderId;    //订单id
    private String memberId; //会员id
    private int giftFlag;    //是否可以赠酒 0否 1是
    /**
     * A long with no unit enforced here; a value of 0 can't be told apart from one that was never
     * set.
     */
    private long getTheTime; //订单领取的时间
    private String getTheName; //领取者姓名
    private String getThePhone; //领取者电话
    private String getTheAddress;   //领取者地址
    private String province;
    private String getTheCity;
    private String county;
    /**
     * Held as an int, so any fractional amount must be scaled to whole units before it is stored.
     */
    private int serviceCharge;  //订单手续费
    private String sec;
    private long signTime; //签收时间
    /**
     * An int here, while FriendShipPaiHang keeps friendValue as a String, so moving a value
     * between them needs Integer.parseInt or String.valueOf.
     */
    private int friendValue; //赠酒人的积分
    private boolean isShow; //是否显示完整电话
    private boolean isSelect;  //是否展开

    public int getLogisticeOrderId() {
        return logisticeOrderId;
    }

    public void setLogisticeOrderId(int logisticeOrderId) {
        this.logisticeOrderId = logisticeOrderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(int giftFlag) {
        this.giftFlag = giftFlag;
    }

    public long getGetTheTime() {
        return getTheTime;
    }

    public void setGetTheTime(long getTheTime) {
        this.getTheTime = getTheTime;
    }

    public String getGetTheName() {
        return getTheName;
    }

    public void setGetTheName(String getTheName) {
        this.getTheName = getTheName;
    }

    public String getGetThePhone() {
        return getThePhone;
    }

    public void setGetThePhone(String getThePhone) {
        this.getThePhone = getThePhone;
    }

    public String getGetTheAddress() {
        return getTheAddress;
    }

    public void setGetTheAddress(String getTheAddress) {
        this.getTheAddress = getTheAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getGetTheCity() {
        return getTheCity;
    }

    public void setGetTheCity(String getTheCity) {
        this.getTheCity = getTheCity;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public int getFriendValue() {
        return friendValue;
    }

    public void setFriendValue(int friendValue) {
        this.friendValue = friendValue;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The getter is isShow() but the setter is setIsShow(), so the pair does not follow JavaBeans
     * naming for one property; code that finds accessors by name must use these exact names, and
     * the same holds for isSelect.
     */
    public void setIsShow(boolean show) {
        isShow = show;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }
}
