package cn.lorrolor.nsettings;

/**
 * 本地界面设置
 */
public class LocalConfig {
    public boolean isShowKFName = true;
}
