package standin.chat;

/** A visitor's message as the agent side sees it (or a conversation request, when text is null). */
public final class AgentMessage {
    public final String siteId;
    public final String converId;
    public final String visitorId;
    public final String messageId;
    public final int msgType;
    public final String text;

    AgentMessage(String siteId, String converId, String visitorId, String messageId, int msgType, String text) {
        this.siteId = siteId;
        this.converId = converId;
        this.visitorId = visitorId;
        this.messageId = messageId;
        this.msgType = msgType;
        this.text = text;
    }

    @Override
    public String toString() {
        return "AgentMessage{conver=" + converId + ", visitor=" + visitorId + ", type=" + msgType + ", text=" + text + "}";
    }
}
