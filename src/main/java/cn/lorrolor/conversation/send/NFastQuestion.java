/*
 * Holds the query parameters for frequently asked questions and renders them as a query string.
 */
package cn.lorrolor.conversation.send;

/**
 * 常见问题的查询参数
 */
public class NFastQuestion {
    private final String siteid;
    private final String etype;

    /**
     * @param templateid 不进入查询串: 调用者按需追加
     */
    public NFastQuestion(String siteid, String templateid, String etype) {
        this.siteid = siteid;
        this.etype = etype;
    }

    /**
     * Null parts become empty. For example, siteid "s1" with etype null gives siteid=s1&etype=.
     */
    public String getParam() {
        return "siteid=" + (siteid == null ? "" : siteid) + "&etype=" + (etype == null ? "" : etype);
    }
}
