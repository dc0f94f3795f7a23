/*
 * Plain mutable message bean for the IM layer, where the type code decides which fields matter.
 * When MessageCreater decodes, subType, contentString and toConversation are filled for type 6,
 * and subType, content and targetid for type 5. versionid is filled for both. String fields start
 * as empty strings and numeric fields at zero, but setters store whatever they are given, null
 * included.
 */
package cn.lorrolor.network.message;

/**
 * IM 层的一条消息: type 0 握手, 1 kalive, 2 断开, 5 回执, 6 业务消息, 8 结果。
 */
public class NIMMessage {

	private int type;
	private int subType;
	/**
	 * The empty-string defaults let getters return "" for fields that were never set; only an
	 * explicit null from a setter reaches MessageCreater's notNull.
	 */
	private String messageid = "";
	private String fromUser = "";
	private String toUser = "";
	private String toConversation = "";
	private String contentString = "";
	/**
	 * content is filled from OrderMessage on decode, while contentString belongs to
	 * DocumentMessage and is the one encoded for type 6.
	 */
	private String content = "";
	private String targetid = "";
	private long versionid;
	/**
	 * MessageCreater neither reads nor writes expire; it is carried only on this object.
	 */
	private long expire;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getToConversation() {
		return toConversation;
	}

	public void setToConversation(String toConversation) {
		this.toConversation = toConversation;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetid() {
		return targetid;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}

	public long getVersionid() {
		return versionid;
	}

	public void setVersionid(long versionid) {
		this.versionid = versionid;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	@Override
	public String toString() {
		// fromUser, content and expire are left out of this text.
		return "NIMMessage{type=" + type + ", subType=" + subType + ", messageid=" + messageid
				+ ", toUser=" + toUser + ", toConversation=" + toConversation + ", targetid=" + targetid
				+ ", versionid=" + versionid + ", contentString=" + contentString + "}";
	}
}
