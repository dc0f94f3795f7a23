/*
 * Shared constants: string keys and action names, a few numeric settings, and integer codes for
 * topic types, coupon states, verification levels, goods modes, order states and order buttons.
 * Several codes share a value, within one group or across groups, so a number alone does not say
 * which constant it came from.
 */
package com.welnono.mtha_app_android.util;

public class StringConstants {
    /**
     * These strings are matched by their text. Renaming a constant is harmless, but changing its
     * text breaks any code or stored data that still uses the old text.
     */
    public static final String MAIN_TAB_CHANGE_ACTION = "main_tab_change";
    public static final String MAIN_TAB_INDEX_ACTION = "main_tab_index";
    public static final String MAIN_TAB_REFRESH_HOME_ACTION = "main_tab_refresh_home";

    /**
     * Key names mix spelling styles (searchFlag, push_flag, refId), so use the constant rather
     * than retyping the literal; keys must match exactly.
     */
    public static final String COMMENT_FLAG = "comment_flag";
    public static final String SEARCH_FLAG = "searchFlag";
    public static final String FLAG = "flag";
    public static final String PUSHFLAG = "push_flag";
    public static final String LIVE_FLAG = "live_flag";
    public static final String REFID = "refId";
    public static final String USERID = "userid";
    public static final String SERID = "serId";
    public static final String MEMBERID = "memberId";
    public static final String REFCONTENT = "refContent";
    public static final String TTYPE = "tType";
    public static final String TYPE = "type";
    public static final String TITLEID = "titleId";

    public static final String LIVE_ERROR_SHOW = "live_error_show";

    public static final String LIVE_BACK_REFRESH = "live_back_refresh";

    public static final String MAIN_CLOSE = "main_close";

    public static final String MAIN_RECEIVE_PUSH = "main_receive_push";


    public static final String EXTRA_BUNDLE = "launchBundle";
    /**
     * SP_CARSHOP_NUM and SHOP_CAR_NUMBER are different keys with different text, so a value stored
     * under one is not read through the other.
     */
    public static final String SP_CARSHOP_NUM = "SP_CARSHOP_NUM";
    public static final String SHOP_CAR_NUMBER = "shop_car_number";
    public static final String WX_RECEIVE_PRICE = "wx_receive_price";
    public static final String TAB_INDEX = "tab_index";

    /**
     * This app id string is kept separately from Constants.APP_ID in the simcpux package, and the
     * two fields are independent.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final int OUT_TIME = 1500;
    public static final int VIPSPIRIT = 88;
    public static final int OLDSPIRIT = 89;
    /**
     * SHOPCAR_MAIN and COMMENT are both 3, so one switch cannot hold both as case labels, and a
     * stored 3 does not say which one was meant.
     */
    public static final int SHOPCAR_UPDATE = 1;
    public static final int SHOPCAR_UNION = 2;
    public static final int SHOPCAR_MAIN = 3;
    public static final int COMMENT = 3;
    public static final int COMMENT_DELETE = 4;
    public static final int VALUE_PAGECOUNT = 10;
    public static final int ORDER_CLICK = 110;


    /**首页TAB*/
    public static final String RN_PAGE_ZT  = "Dissertation";    /**专题*/
    public static final String RN_PAGE_TL = "Catalog";          /**图鉴*/
    public static final String RN_PAGE_TLXQ = "CatalogDetail";  /**图鉴详情*/
    public static final String RN_PAGE_LJ = "oldWine";          /**老酒*/
    public static final String RN_PAGE_WD = "Community";        /**文档*/
    public static final String RN_PAGE_WDXQ = "CommunityDetail";/**文档详情*/


    public static final String RN_PUBLIC_NAME = "public_rn_name";
    public static final String RN_PUBLIC_DETAILID = "public_rn_detailId";
    public static final String RN_PUBLIC_PTYPE = "public_rn_p_type";


    /**
     * 文档类型
     */
    public static final int TOPIC_VIDEO = 0;
    public static final int TOPIC_AUDIO = 1;
    public static final int TOPIC_IMAGE = 2;
    public static final int TOPIC_TEXT = 3;
    public static final int TOPIC_FOOD = 4;
    public static final int TOPIC_RESTAURANT = 5;
    public static final int TOPIC_ASK = 6;
    public static final int TOPIC_CATALOG = 7;
    public static final int TOPIC_COMMENT = 8;


    /**
     * The TOPIC_TYPE_ codes are numbered differently from the TOPIC_ codes above. For example, 1
     * is TOPIC_AUDIO there but TOPIC_TYPE_TEXT here, and 3 is TOPIC_TEXT there but
     * TOPIC_TYPE_AUDIO here. Compare a value only against the set it came from.
     */
    public static final int TOPIC_TYPE_VIDEO = 0;
    public static final int TOPIC_TYPE_TEXT = 1;
    public static final int TOPIC_TYPE_PHOTO = 2;
    public static final int TOPIC_TYPE_AUDIO = 3;
    public static final int TOPIC_TYPE_FOOD = 4;
    public static final int TOPIC_TYPE_RESTAURANT = 5;
    public static final int TOPIC_TYPE_ASK = 6;
    public static final int TOPIC_TYPE_CATALOG = 7;

    /**
     * 优惠券状态
     */
    public static final int COUPON_UNUSED = 0;
    public static final int COUPON_USED = 1;
    public static final int COUPON_EXPIRED = 2;

    /**
     * 认证
     */
    public static final CharSequence ISOFFICAL = "3";
    /**
     * The verification levels are CharSequence, not int, so compare them with TextUtils.equals or
     * toString().equals. An == test or a test against the int 3 does not match "3".
     */
    public static final CharSequence ISFOODIE = "1";
    public static final CharSequence ISEXPERT = "2";

    /**
     * 社账
     */
    public static final int ISTOP = 1;
    public static final int GOOD = 2;
    /**
     * SAVE and ISTOP are both 1 and cannot be told apart by value.
     */
    public static final int SAVE = 1;
    public static final int ATTENTION = 5;

    /**
     * 商品模式
     */
    public static final int SHOP_NORMAL = 0;
    public static final int SHOP_FLASH = 1;
    /**
     * 订单状态
     */
    public static final int ORDER_ALL = 0;//全部
    public static final int ORDER_FINISH = 1;//已完成
    public static final int ORDER_CANCEL = 2;//已取消
    public static final int ORDER_PAYMENT = 3;//已付款
    /**
     * These are aliases: ORDER_NOPAY equals ORDER_PAYMENT (3), ORDER_RECEIVE equals ORDER_RECEIVED
     * (4), and ORDER_COMMENT equals ORDER_EVALUATION (5). Only one name per value can appear as a
     * case label in a switch.
     */
    public static final int ORDER_NOPAY = 3;
    public static final int ORDER_RECEIVED = 4;//待收货
    public static final int ORDER_RECEIVE = 4;
    public static final int ORDER_EVALUATION  = 5;//待评价
    public static final int ORDER_COMMENT = 5;
    public static final int ORDER_RETURN = 6;//退款/退货
    public static final int ORDER_SEND = 7;//待发货

    /**
     * 订单按钮状态
     */
    public static final int ORDER_STATUS_PAY = 0;//付款
    /**
     * Button codes run from 0 to 11 with no gaps or repeats, but they overlap the order state
     * codes: 4 is ORDER_STATUS_SURE_RECEIVE here and ORDER_RECEIVED above.
     */
    public static final int ORDER_STATUS_CHANGE = 1;//修改
    public static final int ORDER_STATUS_SURE_PAYMENT = 2;//提示付款
    public static final int ORDER_STATUS_APPLY_REFUND = 3;//申请退款
    public static final int ORDER_STATUS_SURE_RECEIVE = 4;//确认收货
    public static final int ORDER_STATUS_DELETE = 5;//删除订单
    public static final int ORDER_STATUS_COMMENT = 6;//评论
    public static final int ORDER_STATUS_BUY_AGAIN = 7;//再次购买
    public static final int ORDER_STATUS_CANCEL_REFUND = 8;//取消退款
    public static final int ORDER_STATUS_REMIND_SEND = 9;//提示发货
    public static final int ORDER_STATUS_LOOK_LOGISTICS = 10;//查看物流
    public static final int ORDER_STATUS_CANAEL_ORDER = 11;//取消订单



}
