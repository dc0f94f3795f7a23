package cn.lorrolor.utils.base;

/**
 * 初始化参数: 企业 id (siteId) 与服务器头 (serverHeader, 网关地址)
 */
public class GlobalConfig {
    public String siteId;
    public String serverHeader;
    // 1 客服端 (init4app), 2 访客端 (init)
    public int clientType = 2;

    public GlobalConfig() {
    }

    /**
     * Both values are stored as given, and clientType keeps its default of 2.
     */
    public GlobalConfig(String siteId, String serverHeader) {
        this.siteId = siteId;
        this.serverHeader = serverHeader;
    }
}
