/*
 * A chat message entity with public mutable fields, serializable so whole messages can be passed
 * or stored. Identity rests on msgID: equals and hashCode use it when it is set and fall back to
 * object identity when it is null. The string constants are tags for special message kinds. The
 * sender is not stored per message but read from the SDK singleton.
 */
package cn.lorrolor.utils.entity;

import cn.lorrolor.chatuicore.NSDKMsgUtils;

import java.io.Serializable;

/**
 * 聊天消息实体
 *
 */
@SuppressWarnings("serial")
public class NMsg implements Serializable {

	/**
	 * String tags for special entries; the queue tag's value is "queen", so matching must use that
	 * exact spelling.
	 */
	public static final String type_history_tip = "historytip";// 历史msg提示，放置在握手成功之前
	public static final String type_logo = "logo";// 握手成功
	public static final String type_goodsInfo = "goodsinfo";// 商品信息
	public static final String type_evaluate = "evaluate";// 评价
	public static final String type_conversationTerminate = "conversationTerminate";// 满意度评价
	public static final String type_conversation_sum = "conversationsum";// 客服小结
	public static final String type_offline = "offline";// 坐席离线
	public static final String  type_queue = "queen";// 排队消息 或者叫 等待消息
	public static final String type_msg_predict="msgPredict";
	public static final String type_serverfailed = "serverfailed";
	public static final String type_swiftToRobotFailed = "swiftTRobotFailed";//从人工切换机器人失败
	public static final String type_swiftToRobot = "swiftToRobot";//从人工切换为机器人



	public int msgType;
	public int superMsgType;// 非0表示为超级消息
	// 系统消息类型; 0:系统消息,欢迎提示
	// 1:客服图标,状态码, 2:历史消息提示(之前消息), 3:坐席转移
	// 4:满意度评价 5:推荐商品 6:离线留言
	// 7:商品信息 8:客户等待提示 9:客服离开提示, 10:客服小结
	public int systemType;

	public long msgTime;
	public String msgContent;
	public String picName;
	public String baseName;
	public String thumbPath;
	public String filePath;
	public String sourceUrl;
	public String thumbUrl;
	public String picPath;// 本地图片路径
	public String videoPath;//本地小视频路径
	public String videoUrl;
	public float duration;
	public boolean isPicText;// 该图片消息是否以文本形式存在

	public String userIcon;
	public String userName;

	public int isemotion;//0表示非表情，1表示有gif表情
	public String filesize;//文件大小

	/**
	 * Starts false for every message, including ones made by either constructor.
	 */
	public boolean isNewMsg = false;

	/**
	 * 每条消息都必须用自己独有的msgID来标识，是否属于消息类型需要msgType来区分
	 */
	public String msgID;

	/**
	 * 来源哪个会话
	 */
	public String converID;
	/**
	 * 消息发给谁， 私信给某人时要用到此字段
	 */
	public String toUser;

	/**
	 * 消息扩展，如果要用可以用json字符串来添充你所需要的扩展字段
	 */
	public String extension;

	/**
	 * 发送标志
	 * <li>0 正在发送</li>
	 * <li>1 发送失败</li>
	 * <li>2 发送成功</li>
	 */
	public int sendStatus = 0;

	/**
	 * 消息发送状态,对于系统消息判断不出送方
	 * <li>0 来自使用者</li>
	 * <li>1 来自客服</li>
	 * <li>2 系统通知</li>
	 */
	public int sys = -1;

	/**
	 * 超链接文本
	 */
	public String hypertext;
	/** 超链接html */
	public String hyperhtml;
	/** 超链接超链接 */
	public String hyperurl;
	/**
	 * Listed in neither toString nor equals, like isPicText, userIcon, userName and isNewMsg.
	 */
	public int progress;
	/** 超链接消息在当前消息list中的位置  */
	public int position;


	public NMsg() {
	}

	/**
	 * Setting the ID here gives the message its equality identity from the start.
	 */
	public NMsg(String msgId){
		msgID = msgId;
	}


	@Override
	public String toString() {
		return "NMsg [msgType=" + msgType + ", superMsgType=" + superMsgType
				+ ", systemType=" + systemType + ", msgTime=" + msgTime
				+ ", msgContent=" + msgContent + ", picName=" + picName
				+ ", baseName=" + baseName + ", thumbPath=" + thumbPath
				+ ", filePath=" + filePath + ", sourceUrl=" + sourceUrl
				+ ", thumbUrl=" + thumbUrl + ", picPath=" + picPath+", videoPath=" + videoPath+
				 ", videoUrl=" + videoUrl+ ", duration=" + duration+ ", isemotion=" + isemotion +", filesize=" + filesize +
				", msgID=" + msgID + ", converID=" + converID
				+ ", toUser=" + toUser + ", extension=" + extension
				+ ", sendStatus=" + sendStatus + ", sys=" + sys
				+ ", hypertext=" + hypertext + ", hyperhtml="
				+ hyperhtml+ ", hyperurl="+hyperurl+", position="+position+"]";
	}

	@Override
	public boolean equals(Object object) {
		// Two messages with msgID "a" are equal whatever their other fields hold. If this msgID is
		// null, the message equals only itself, even when the other message's msgID is also null.
		if(object instanceof NMsg){
			NMsg msg = (NMsg)object;
			return msgID != null ? msgID.equals(msg.msgID) : this == msg;
		}else{
			// Object.equals is reference identity, so any non-NMsg argument, including null, gives
			// false.
			return super.equals(object);
		}
	}

	@Override
	public int hashCode() {
		// Matches equals: hashing by msgID means changing msgID after adding the message to a hash
		// set or map leaves it in the wrong bucket.
		return msgID != null ? msgID.hashCode() : super.hashCode();
	}

	/**
	 * Reads no field of this message, so every message returns the same current SDK ID.
	 */
	public String getFromUser() {
		return NSDKMsgUtils.getInstance().getNtid();
	}

}
