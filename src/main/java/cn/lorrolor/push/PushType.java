/*
 * Lists the push channels that reportPushInfo can name; jpush is the only value.
 */
package cn.lorrolor.push;

/**
 * 推送通道
 */
public enum PushType {
    jpush
}
