/*
 * Holds one node of a conversation-summary tree: parentid points to its parent node and children
 * keeps its sub-items as JSON text.
 */
package cn.lorrolor.settings;

/**
 * 会话总结的一项 (树形, children 为子项 JSON)
 */
public class NConversationSummary {
    public String summaryid;
    public String siteid;
    public String parentid;
    public String content;
    public String children;
    public String creater;
    public String updater;
    public long createdTime;
    public long updatedTime;
    public long startTime;
    public long stopTime;
    public boolean isCommon;
    public int rank;
    public int type;
}
