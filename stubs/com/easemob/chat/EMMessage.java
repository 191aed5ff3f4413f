// Stand-in for the chat SDK, which no registry serves: one chat message with its body, its sender and
// receiver, its time and whether it is still unread (EMChatManager sends and delivers it).
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	public Direct direct;
	String from;
	String to;
	long msgTime;
	boolean unread;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** The copy the receiver gets: same body, sender and time, unread. */
	EMMessage received() {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.chatType = chatType;
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.body = body;
		m.unread = true;
		return m;
	}

	public Type getType() {
		return type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
