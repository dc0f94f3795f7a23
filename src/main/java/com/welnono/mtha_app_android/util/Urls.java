/*
 * Holds the app's server addresses as string constants. There are full base URLs for dev, pre and
 * production, each with and without a v1/ segment, plus separate payment and device-id hosts. Most
 * other constants are relative paths grouped by feature; a few are complete http or https
 * addresses for static pages, an external map service and some friend endpoints. Four non-final
 * fields choose which bases are active and start at the production values. A trailing "?" or "="
 * on a path marks where query text is appended.
 */
package com.welnono.mtha_app_android.util;

public class Urls {

    /**
     * Each environment has a root and a matching root ending in v1/, and every root ends with a
     * slash, so a relative path such as member/getMember? joins by plain concatenation.
     */
    public static final String base_dev = "https://dev.api.shopapp.example/";
    public static final String base_dev_v = "https://dev.api.shopapp.example/v1/";
    public static final String base_pre = "https://pre.api.shopapp.example/";
    public static final String base_pre_v = "https://pre.api.shopapp.example/v1/";
    /**
     * Only pre and production have a payment host, and their last segments differ: pay_pre ends in
     * pay/ while pay_api ends in v1/.
     */
    public static final String pay_pre = "https://pre-pay.shopapp.example/pay/";
    public static final String base_api = "https://api.shopapp.example/";
    public static final String base_api_v = "https://api.shopapp.example/v1/";
    public static final String pay_api = "https://pay.shopapp.example/v1/";
    /**
     * A separate host family, marked by -v in the host name, for each environment;
     * comment_regid_url starts at the production one.
     */
    public static final String base_id_dev = "https://dev-v.api.shopapp.example/";
    public static final String base_id_pre = "https://pre-v.api.shopapp.example/";
    public static final String base_id_v = "https://v.api.shopapp.example/";
    public static final String pay_alipay = "v2/alipay/add";
    public static final String pay_wechat = "v2/wxpay/add";
    /**
     * Unlike every other field here, these four are not final, so they can be reassigned at run
     * time; their initial values are the production roots.
     */
    public static String common_ = base_api_v;
    public static String comment_pay_url = pay_api; //支付接口
    /**
     * The two device-id fields start on different hosts: this one on the unversioned API root, the
     * next on the -v host.
     */
    public static String common_regid_push = base_api;//获取极光ID
    public static String comment_regid_url = base_id_v;//推送极光ID

    /******************************************KF客服****************************************************/

    public static final String COMPANY_ID = "YOUR_COMPANY_ID";
    /**
     * Written as a literal rather than built from COMPANY_ID, so changing COMPANY_ID does not
     * change this value.
     */
    public static final String COMPANY_CUSTOM = "YOUR_COMPANY_ID_template_5";
    /**
     * Lives on a different domain from every other host in this class.
     */
    public static final String COMPANY_ADDRESS = "https://init.lorrolor.com";

    /******************************************KF客服****************************************************/

    /*
      商城首页相关接口
     */
    public static final String url_home_home = "mtclubIndex/appIndex?";
    public static final String url_home_rn = "rn/index";

    /*
      发现首页
     */
    public static final String url_theme_list = "mtclubIndex/appSpecial";

    /*
      PUSH首页
     */
    public static final String url_hailiao_home = "hiliao/hiliaoIndex?";
    /**
     * The path segment hiLiaotopictContent must match the server exactly; changing its spelling
     * changes the request path.
     */
    public static final String url_hailiao_detail = "hiliao/hiLiaotopictContent";

    public static final String url_product_list = "product/productList?";
    /**
     * A separate endpoint from productList, differing only by the n in nProductList.
     */
    public static final String url_product_listn = "product/nProductList?";
    public static final String url_get_shop_detail = "product/productDetail?";
    public static final String url_shop_comment = "productComment/productCommentList";
    public static final String url_comment_shop = "productComment/insertList";
    public static final String url_comment_order = "orderComment/insert";
    public static final String url_send_jpushId = "member/updateDevice";
    public static final String url_send_channelId = "memberNews/check";
    public static final String url_search_product = "product/productSearch";
    public static final String url_search_product_new = "mtclubSearch/productSearch";
    public static final String url_search_member_new = "mtclubSearch/memberSearch";
    public static final String url_search_topic_more = "mtclubSearch/topicSearch/more";
    /**
     * These end in =, so the caller's search text becomes the parameter value directly and must
     * already be URL-encoded if it holds spaces or &.
     */
    public static final String url_search_airport = "airplaneport/selectByAirplaneportName?disCityName=";
    public static final String url_search_airport_new = "airplaneport/selectByName?name=";
    public static final String url_search_hot = "mtclubSearch/hotSearch";
    public static final String url_search_city = "airplaneport/selectAll";
    /**
     * Carries its own mao-friend-api prefix, so joined to common_ it becomes
     * .../v1/mao-friend-api/memberFriend/invitedFriend. url_shareFriend and url_live_state instead
     * hard-code the host.
     */
    public static final String url_add_friend = "mao-friend-api/memberFriend/invitedFriend";
    public static final String url_search_member = "memberBrewmaster/brewmasterSearch";
    public static final String url_search_topic = "mtclubSearch/topicSearch";
    public static final String url_send_msg_state = "memberNews/viewNews";
    public static final String url_my_save = "memberCollect/list";
    public static final String url_save_shop = "memberCollect/collectOrCancel";
    public static final String url_topic_save = "community/collect/do";
    public static final String url_topic_good = "community/like/do";
    public static final String url_comment_topic = "community/comment/add";
    public static final String url_comment_list = "community/comment/list";
    /**
     * url_delete_comment and url_comment_detele hold the same path, so either name reaches the
     * same endpoint.
     */
    public static final String url_delete_comment = "community/comment/del";
    public static final String url_comment_detele = "community/comment/del";
    public static final String url_reply_comment = "community/reply/add";
    public static final String url_delete_reply = "community/reply/del";
    public static final String url_report = "community/report/add";
    public static final String url_upload_pic = "uploadController/imgUpload";
    public static final String url_update_img = "communityTitle/uploadImages";
    public static final String url_upload_topic = "communityTitle/saveTopicTitle";
    public static final String url_update_topic = "communityTitle/updateTopicTitle";
    public static final String url_delete_topic = "communityTitle/delTopicTitle";
    public static final String url_user_infos = "memberFriend/selectFriend";
    public static final String url_user_infos_topic = "communityTitle/userIndexTopic";
    public static final String url_attention = "community/follow/do";
    public static final String url_shopcar_save = "memberCollect/removeToCollect";
    /**
     * The version is part of each path, so cart paths mix v2/ and unversioned forms; joined to
     * common_ this one reads .../v1/v2/shopcart/updateproamount.
     */
    public static final String url_change_number = "v2/shopcart/updateproamount";
    public static final String url_shopcar_delete = "shopcart/delsku";
    public static final String url_get_shopcar = "shopcart/getshopcartpros";
    public static final String url_add_shopcar = "v2/shopcart/addProSku?";
    public static final String url_shopcar_change = "shopcart/upcheckstatus";
    public static final String url_union_shopcar = "shopcart/mergeCart";
    public static final String url_upload_glutton = "communityTitle/saveTopicTitleLaoTao";
    public static final String url_update_glutton = "communityTitle/updateTopicTitleLaoTao";
    public static final String url_shopcar_calculate = "v2/shopcart/gosettleaccount";
    public static final String url_search_comment = "communityTitle/topicSearch";
    public static final String url_user_integral = "shopcart/isCheckIntegral";
    public static final String url_check_service = "app/config";
    public static final String url_push_num = "admin/push/pushView";

    /**
     * This is a complete address, not a path. Everything after #/ is a route inside the page and
     * is not sent to the server.
     */
    public static final String url_capture_new_des = "http://s.shopapp.example/doc/serviceNote/20180205/#/";

    /*
 * 获取RNKEY
 */
    public static final String url_get_rnkey = "rn/version/latest";

    public static final String url_capture_des = "https://static.shopapp.example/doc/scan/2017092901/#/";
    public static final String url_coupon_des = "https://s.shopapp.example/topic/identify/2017061301/#/";

    /*
     * 我的页面
*/
    public static final String url_mine_home = "mineChannel/getData?";
    public static final String url_mine_info = "member/getMember?";
    public static final String url_save_info = "member/updateMember";
    public static final String url_mine_integral = "memberIntegral/getList?";
    public static final String url_change_pwd = "index/changeAppPwd";
    /**
     * The agreement and policy pages are literal full addresses, so reassigning the base fields
     * never moves them off this static host.
     */
    public static final String url_fwtk = "https://s.shopapp.example/app/xieyi.html";
    public static final String url_sqgf = "https://s.shopapp.example/app/gongyue.html";
    public static final String url_jfgz = "http://shopapp.example/app/jifen.html";
    public static final String url_mzsm = "https://s.shopapp.example/app/Personal-aboutDisclaimer.html";
    public static final String url_yszc = "https://s.shopapp.example/app/Personal-aboutPrivacy.html";
    public static final String url_help = "http://s.shopapp.example/doc/help/2017071001/#/";
    public static final String url_my_attention = "community/follow/iFollowList";
    public static final String url_my_comment = "community/comment/iCommentList";
    public static final String url_attention_me = "community/follow/followMeList";
    public static final String url_comment_me = "community/comment/commentMeList";
    public static final String url_my_message = "memberNews/getNews";
    public static final String url_my_message_delete = "memberNews/del";
    /**
     * This path holds the same value as url_send_msg_state.
     */
    public static final String url_my_message_detail = "memberNews/viewNews";
    public static final String url_my_friend = "memberFriend/memberFriendList";
    public static final String url_wine_cents = "memberBrewmaster/brewmaster";
    public static final String url_seller = "https://s.shopapp.example/doc/serviceNote/20180625/#/";

    /**
     * Address-book paths end in ?, so ids and fields go into the query string rather than the
     * path.
     */
    public static final String url_address_all = "memberConsignee/memberConsigneeList?";
    public static final String url_address_default = "memberConsignee/updateIsCommon?";
    public static final String url_address_del = "memberConsignee/delete?";
    public static final String url_address_add = "memberConsignee/insert?";
    public static final String url_address_update = "memberConsignee/update?";
    public static final String url_get_airport = "airConsignee/getAirConsignee?";
    public static final String url_save_airport = "airConsignee/addAirConsignee";
    public static final String url_update_airport = "airConsignee/updateAirConsignee";
    public static final String url_remind_send = "v2/remindShipment/add";

    /*
     * 生成订单
     */
    public static final String url_submit_order = "v2/shopcart/submitOrderInfo";

/*
 *
* V码
*/
    public static final String url_submit_indentify = "evaluate/getParams";
    public static final String url_pay_order = "v2/orderInfo/payMent";

    /**
     * Payment confirmation is unversioned, while url_pay_order just above uses v2/.
     */
    public static final String url_sure_pay = "orderInfo/confirmpay";

    /*
    *
    * 优惠券
    */
    public static final String url_coupon_list = "coupon/myCoupon";
    public static final String url_coupon_exchange = "coupon/exchangeCoupon";
    public static final String url_coupon_jump = "product/couponProductList";
    public static final String url_coupon_select = "coupon/isUseCoupon";

/*
 *
* 订单列表
*/
    public static final String url_order_list = "v2/orderInfo/getOrderList";


    /**
     * Most order actions use the v2/orderInfo prefix; url_order_delete below does not.
     */
    public static final String url_order_detail = "v2/orderInfo/orderDetail";
    public static final String url_look_logistics = "v2/orderInfo/getOrderLogistics";
    public static final String url_order_cancel = "v2/orderInfo/cancelOrder";
    public static final String url_buy_again = "v2/orderInfo/againPurch";

    public static final String url_order_sure_receive = "v2/orderInfo/confirmReceipt";
    public static final String url_order_delete = "orderInfo/deleteOrder";

    /*
     * 立即购买
     */
    public static final String url_buy_now = "shopcart/goBuyNowSettle";
    public static final String url_buy_now_integral = "shopcart/buyNowCheckIntegral";
    public static final String url_buy_now_submit = "v2/shopcart/subBuyNowOrderInfo";
    /**
     * These invoice and return-policy pages are complete addresses and are not joined to a base.
     */
    public static final String url_company_no = "https://s.shopapp.example/doc/invoice/2017071901/#/";
    public static final String url_seven_ok = "http://s.shopapp.example/doc/serviceNote/2017071301/#/";
    public static final String url_seven_no = "http://s.shopapp.example/doc/serviceNote/2017071302/#/";
    public static final String url_edti_order = "orderInfo/updateOrder";


/*
* ------------------------
* 安全中心-RN
* ------------------------
* */

    /*
    * 安全中心-商品鉴定结果
    */
    public static final String url_security_result = "scanning/scan";
    /**
     * Each scan variant is a distinct endpoint under scanning/, except url_ai_samll, which sits
     * under wineKnowledge/.
     */
    public static final String url_ai_feature = "scanning/nscan";
    public static final String url_ai_reader = "scanning/distinguish";
    public static final String url_ai_samll = "wineKnowledge/shareWine";
    public static final String url_ai_reader_tezheng = "scanning/distinguishbytezheng";
    /*
    * ------------------------
    * 会员-RN
    * ------------------------
    * */

    /*
    * 申请成为品鉴师
    */
    public static final String url_apply_author = "memberAuth/insert";

    /*
    * ------------------------
    * 售后-RN
    * ------------------------
    * */

    /*
    * 申请售后
    */
    public static final String url_apply_service_history = "orderServe/list";
    public static final String url_service_detail = "orderServe/detail";
    public static final String url_cancel_service_apply = "orderServe/cancel";

    /*
    * 申请退款
    */
    public static final String url_apply_refund = "orderInfo/applyRefund";
    public static final String url_cancel_refund = "orderInfo/cancelRefund";
    public static final String url_customer_get_address = "orderServe/getCsgMsg";
    public static final String url_submit_customer = "orderServe/submit";

    public static final String url_my_friend_notice = "notice/status";
    /**
     * This is a full production address over http, so it stays on production even when common_ is
     * reassigned.
     */
    public static final String url_live_state = "http://api.shopapp.example/mao-friend-api/direct/directStatus";

/*
 *
*MAP
*/
    public static final String url_map_place = "https://apis.map.qq.com/ws/place/v1/suggestion/?";
    /**
     * The place-suggestion URL above and this geocoding URL point to an external map web service.
     * Both end in ?, so the key and query parameters are appended directly.
     */
    public static final String url_map_getpoi = "https://apis.map.qq.com/ws/geocoder/v1/?";

/*
 *
*MY
*/

    public static final String url_feedback = "feedBack/add";
    public static final String url_update = "app/version/upd";

    /*
     * 登录
     */
    public static final String url_login = "v2/index/login?";

    /**
     * A hard-coded production host with the mao-friend-api prefix; url_share_friend on the next
     * line is a relative path to a different endpoint.
     */
    public static final String url_shareFriend = "https://api.shopapp.example/mao-friend-api/mInvite/invite";
    public static final String url_share_friend = "invited/invitePageInfo";
    public static final String url_login_bind = "v2/index/thirdLogin?";
    public static final String url_login_check = "v2/index/isThird?";
    public static final String url_quick_register = "v2/index/fastRegistration?";
    /**
     * url_register_get_code and url_register_check_account share the path index/checkAccount?.
     */
    public static final String url_register_get_code = "index/checkAccount?";
    /**
     * changPwd is a different endpoint from index/changeAppPwd used by url_change_pwd.
     */
    public static final String url_find_pwd = "index/changPwd";
    public static final String url_register_check_account = "index/checkAccount?";
    public static final String url_register_check_code = "index/checkCode?";
    public static final String url_register = "index/register";


}
