package cn.lorrolor.trailcollector;

/**
 * 轨迹来源: none 普通页面轨迹, push 推送打开
 */
public enum TrailType {
    /**
     * Sent via name() in the upload, so renaming a constant changes the value sent.
     */
    none, push
}
