package cn.lorrolor.conversation.send;

/**
 * 常见问题的查询参数
 */
public class NFastQuestion {
    private final String siteid;
    private final String templateid;
    private final String etype;

    public NFastQuestion(String siteid, String templateid, String etype) {
        this.siteid = siteid;
        this.templateid = templateid;
        this.etype = etype;
    }

    /**
     * 查询串 (不含 templateid, 由调用者按需追加)
     */
    public String getParam() {
        return "siteid=" + (siteid == null ? "" : siteid) + "&etype=" + (etype == null ? "" : etype);
    }
}
