/*
 * Lists each club endpoint as a path fragment that is joined to BASEURL by string concatenation.
 * The ending of the fragment decides how a caller adds parameters. A fragment ending in "=" takes
 * one raw value. One ending in "?" takes a query string the caller builds. One with no "?" is used
 * as it is, with no query part.
 */
package com.welnono.mtha_app_android.constants;

/**
 * 会员俱乐部(旧版)接口地址：请求地址为 BASEURL + 接口常量，GET 接口的常量带到查询串开头
 * (以 "?" 或 "?参数名=" 结尾)，后面直接接参数。
 */
public class Url {
    /**
     * The trailing slash is needed because fragments start without one. Without it, CANCELORDER
     * would join as .../clubcancelorder?orderId=.
     */
    public static final String BASEURL = "https://api.club-app.example/club/";

    public static final String ADDADDRESSURL = "addaddressurl";
    public static final String ADDRESSMANGERURL = "addressmangerurl?";
    /**
     * Example: BASEURL + CANCELORDER + "42" builds .../club/cancelorder?orderId=42. The value is
     * appended as it is, so it must already be fit for a URL. GKUrl has the same fragment, and
     * only the base differs.
     */
    public static final String CANCELORDER = "cancelorder?orderId=";
    public static final String CONFIRMURL = "confirmurl?";
    public static final String CONFRIMRECEIPT = "confrimreceipt?orderId=";
    public static final String DEFAULTADDRESS = "defaultaddress?memberId=";
    public static final String DELETEADDRESSURL = "deleteaddressurl";
    public static final String DELETEAIRPORT = "deleteairport?id=";
    /**
     * Fragments ending in "?" expect the caller to append key=value pairs joined by "&". If
     * nothing is appended, the URL ends in a bare "?".
     */
    public static final String DUIHUAN = "duihuan?";
    public static final String DUIHUANATTENTION = "duihuanattention?";
    public static final String DUIHUANCOMMENT = "duihuancomment?";
    public static final String DUIHUANORDER = "duihuanorder";
    public static final String DUIHUANSTANDARD = "duihuanstandard?productId=";
    public static final String EDITAIRPORT = "editairport";
    public static final String FINDDEFAULTADDRESSURL = "finddefaultaddressurl";
    /**
     * Differs from FINDDEFAULTAIRPORTT by one letter and by taking memberId in the query. They are
     * distinct endpoints, so check which one a caller needs.
     */
    public static final String FINDDEFAULTAIRPORT = "finddefaultairport?memberId=";
    public static final String FINDDEFAULTAIRPORTT = "finddefaultairportt";
    public static final String FRIENDSHIP = "friendship";
    public static final String FRIENDSHIPPAIHANG = "friendshippaihang";
    public static final String GETLOSSPWURL = "getlosspwurl?";
    /**
     * Takes the order id directly, like ORDERDETAIL and CANCELORDER.
     */
    public static final String GETPAYINFO = "getpayinfo?orderId=";
    public static final String GIFECARDALL = "gifecardall?";
    public static final String GIFTDAIFUKUAN = "giftdaifukuan?";
    public static final String GIFTORDER = "giftorder?";
    public static final String GIFTORDERSHARE = "giftordershare";
    public static final String GIFTSHOU = "giftshou";
    public static final String GIFTSONG = "giftsong";
    public static final String HOTSEARCH = "hotsearch";
    /**
     * Takes serialId, not an id or memberId.
     */
    public static final String IDENTITYDETAIL = "identitydetail?serialId=";
    public static final String IDENTITYURL = "identityurl";
    public static final String INVITATION = "invitation?";
    public static final String INVITATIONCOUNT = "invitationcount?memberId=";
    public static final String JIFENMINGXI = "jifenmingxi?";
    public static final String JINGXUANDETAILURL = "jingxuandetailurl";
    public static final String JUSTBUYURL = "justbuyurl?";
    public static final String LOGINURL = "loginurl";
    public static final String MYJIFEN = "myjifen?memberId=";
    public static final String MYMESSAGE = "mymessage";
    public static final String MYMESSAGEUPDATE = "mymessageupdate";
    public static final String NEWEXCHANGE = "newexchange";
    public static final String NEWHOMELIST = "newhomelist";
    public static final String NEWMEMBERCENTER = "newmembercenter?";
    public static final String NEWMYORDERLIST = "newmyorderlist?";
    /**
     * The only mixed-case constant name. Its value is still lowercase, like the rest.
     */
    public static final String NEWMyFriend = "newmyfriend";
    public static final String NEWSIGNDAY = "newsignday";
    public static final String NEWZTLIST = "newztlist";
    public static final String ORDERDETAIL = "orderdetail?orderId=";
    public static final String PERFECTINFO = "perfectinfo?memberId=";
    public static final String PINJIANATTENTION = "pinjianattention?";
    public static final String PINJIANDELETE = "pinjiandelete?";
    /**
     * POSTPIC and SUBMITPIC carry no query part, so a caller cannot add parameters by
     * concatenation.
     */
    public static final String POSTPIC = "postpic";
    public static final String PRODUCTINFOURL = "productinfourl?";
    public static final String SAVEAIRPORTINFO = "saveairportinfo";
    public static final String SAVEPERSONINFO = "savepersoninfo";
    public static final String SEARCHAIRLIST = "searchairlist?";
    public static final String SEARCHIDENTIFY = "searchidentify?memberId=";
    public static final String SELECTGIFTFRIEND = "selectgiftfriend?";
    public static final String SELECTPRODUCT = "selectproduct";
    public static final String SETADDRESSURL = "setaddressurl";
    public static final String SETNEWPWURL = "setnewpwurl?";
    public static final String SETPWURL = "setpwurl?";
    public static final String SHENGQING = "shengqing";
    public static final String SUBMITCOMMENT = "submitcomment";
    public static final String SUBMITGIFT = "submitgift";
    /**
     * SUBMITGIFTORDER and SUBMITGIFTORDERTWO are separate paths. The second is not a query variant
     * of the first, and SUBMITGIFT is a third path.
     */
    public static final String SUBMITGIFTORDER = "submitgiftorder";
    public static final String SUBMITGIFTORDERTWO = "submitgiftordertwo";
    public static final String SUBMITORDER = "submitorder";
    public static final String SUBMITPIC = "submitpic";
    public static final String SUMJINFEN = "sumjinfen?memberId=";
    public static final String UPDDATEADDRESSURL = "upddateaddressurl";
    /**
     * Ends in "?" like the other query endpoints, so the caller supplies every parameter.
     */
    public static final String VIPSHAPE = "vipshape?";
}
