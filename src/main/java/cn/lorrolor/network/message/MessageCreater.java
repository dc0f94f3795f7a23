/*
 * Converts NIMMessage to and from the protobuf NetworkMessage and builds JSON request bodies. The
 * sender id and version come from the NIMClientConfig and the session id from the NIMLogicManager
 * given to initCreater, so that call must come before any conversion. Strings going into protobuf
 * pass through notNull, because protobuf-java builder setters throw NullPointerException on null.
 * The JSON builder writes values as given.
 */
package cn.lorrolor.network.message;

import cn.lorrolor.network.imInf.config.NIMClientConfig;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf.DocumentMessage;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf.NetworkMessage;
import cn.lorrolor.network.netcore.NIMLogicManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NIMMessage 与长连接的 protobuf 消息、短连接的 JSON 之间的转换。
 */
public class MessageCreater {

	private NIMLogicManager imManager;
	private NIMClientConfig config;

	/**
	 * Stores references, not copies, so later changes to the config or to the manager's sessionId
	 * appear in messages built afterwards.
	 */
	public void initCreater(NIMLogicManager imManager, NIMClientConfig config) {
		this.imManager = imManager;
		this.config = config;
	}

	public NetworkMessage messageToProbuf(NIMMessage message) {
		// createat is stamped at conversion time, not when the NIMMessage was created, and the
		// sender is always the configured user, not message.getFromUser().
		NetworkMessage.Builder builder = NetworkMessage.newBuilder()
				.setType(message.getType())
				.setMessageid(notNull(message.getMessageid()))
				.setFromUser(notNull(config.get_userId()))
				.setToUser(notNull(message.getToUser()))
				.setSessionid(notNull(imManager.sessionId))
				.setVersion(notNull(config.getVersion()))
				.setCreateat(System.currentTimeMillis());
		// Only type 6 gets a DocumentMessage; every other type goes out with just the header
		// fields.
		if (message.getType() == 6) {
			builder.setDocumentMessage(DocumentMessage.newBuilder()
					.setType(message.getSubType())
					.setContentString(notNull(message.getContentString()))
					.setToConversation(notNull(message.getToConversation())));
		}
		return builder.build();
	}

	public NIMMessage probufToMessage(NetworkMessage networkMessage) {
		NIMMessage message = new NIMMessage();
		message.setType(networkMessage.getType());
		message.setMessageid(networkMessage.getMessageid());
		message.setFromUser(networkMessage.getFromUser());
		message.setToUser(networkMessage.getToUser());
		// Type 5 fields come from OrderMessage and type 6 fields from DocumentMessage. Any other
		// type keeps only the header fields, leaving subType, content and versionid at their
		// defaults. sessionid and createat are not copied back.
		if (networkMessage.getType() == 5) {
			message.setSubType(networkMessage.getOrderMessage().getType());
			message.setTargetid(networkMessage.getOrderMessage().getTargetid());
			message.setContent(networkMessage.getOrderMessage().getContent());
			message.setVersionid(networkMessage.getOrderMessage().getVersionid());
		} else if (networkMessage.getType() == 6) {
			message.setSubType(networkMessage.getDocumentMessage().getType());
			message.setContentString(networkMessage.getDocumentMessage().getContentString());
			message.setToConversation(networkMessage.getDocumentMessage().getToConversation());
			message.setVersionid(networkMessage.getDocumentMessage().getVersionid());
		}
		return message;
	}

	/**
	 * 短连接的请求体; action 为消息类型 (0 握手, 1 kalive, 6 消息), message 可为空
	 */
	public JSONObject messageToJson(int action, NIMMessage message) {
		JSONObject jso = new JSONObject();
		try {
			// type is the action argument, not message.getType(), so a handshake or kalive call
			// with message null still yields a body with type, userid, sessionid, version and
			// createat.
			jso.put("type", action);
			jso.put("userid", config.get_userId());
			jso.put("sessionid", imManager.sessionId);
			jso.put("version", config.getVersion());
			jso.put("createat", System.currentTimeMillis());
			if (message != null) {
				jso.put("messageid", message.getMessageid());
				jso.put("toUser", message.getToUser());
				// This checks the message's own type, not action, so document fields appear only
				// when the message itself is type 6.
				if (message.getType() == 6) {
					JSONObject doc = new JSONObject();
					doc.put("type", message.getSubType());
					doc.put("contentString", message.getContentString());
					doc.put("toConversation", message.getToConversation());
					jso.put("documentMessage", doc);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
