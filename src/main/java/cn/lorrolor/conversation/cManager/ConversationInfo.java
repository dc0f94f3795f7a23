/*
 * Mutable holder for one conversation's id, last message time and evaluation state, with no checks
 * in its accessors.
 */
package cn.lorrolor.conversation.cManager;

/**
 * 一个会话的状态 (最后消息时间、评价状态)
 */
public class ConversationInfo {
    private String converid;
    /**
     * Defaults to 0 until setLastMsgTime is called; no unit is enforced here.
     */
    private long lastMsgTime;
    /**
     * Evaluation state is an int code, not a boolean, and reads 0 until set.
     */
    private int evaluated;
    private boolean initiative_evaluate;
    private boolean enforcement_evaluate;

    public String getConverid() {
        return converid;
    }

    public void setConverid(String converid) {
        this.converid = converid;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getEvaluated() {
        return evaluated;
    }

    public void setEvaluated(int evaluated) {
        this.evaluated = evaluated;
    }

    public void setInitiative_evaluate(boolean initiative_evaluate) {
        this.initiative_evaluate = initiative_evaluate;
    }

    public boolean isEnforcement_evaluate() {
        return enforcement_evaluate;
    }

    public void setEnforcement_evaluate(boolean enforcement_evaluate) {
        this.enforcement_evaluate = enforcement_evaluate;
    }
}
