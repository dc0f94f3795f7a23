/*
 * Makes a 32-hex-character id from a random UUID with its four dashes removed, and gives
 * timestamps in epoch milliseconds.
 */
package cn.lorrolor.conversation.msgutil;

import java.util.UUID;

/**
 * 消息 id 与消息时间
 */
public class MsgUtils {

    public static String getMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static long getMsgTime() {
        return System.currentTimeMillis();
    }
}
