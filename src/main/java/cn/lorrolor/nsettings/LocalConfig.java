package cn.lorrolor.nsettings;

/**
 * 聊窗的本地设置
 */
public class LocalConfig {

    /**
     * 消息上是否显示客服名字
     */
    public boolean isShowKFName;
}
