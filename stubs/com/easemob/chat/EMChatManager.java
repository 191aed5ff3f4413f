// Stand-in for the chat SDK, which no registry serves: a small working chat service in memory. It holds
// the chat accounts with their passwords and the logged-in account; login is answered by the stored password.
// Each account has its conversations, one per peer: a message sent lands in the sender's conversation with
// the receiver and, unread, in the receiver's conversation with the sender, unless the receiver has put the
// sender on its blacklist (EMContactManager). Command messages reach nobody's conversations.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	final Map<String, String> accounts = new HashMap<String, String>();
	String currentUser;
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private long lastTime;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String user, String password) throws EaseMobException {
		if (accounts.containsKey(user)) {
			throw new EaseMobException("user already exists: " + user);
		}
		accounts.put(user, password);
	}

	/** The chat server's side of a password reset, called by the job server stand-in, never by the app. */
	public synchronized void resetPassword(String user, String password) {
		accounts.replace(user, password);
	}

	/**
	 * Calls back on the calling thread before login returns. The chat SDK logs in asynchronously
	 * and calls back later from a background thread.
	 */
	public void login(String user, String password, EMCallBack callback) {
		synchronized (this) {
			if (!password.equals(accounts.get(user))) {
				callback.onError(-1005, "invalid user name or password");
				return;
			}
			currentUser = user;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The logged-in account's conversations by peer (none when nobody is logged in). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	/** The logged-in account's conversation with username, made empty on first use. */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(currentUser, username);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * The callback also runs here, synchronously, on the caller's thread. The chat SDK sends in
	 * the background and reports through the callback afterwards.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(-1001, "not logged in");
				return;
			}
			message.from = currentUser;
			lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
			message.msgTime = lastTime;
			if (message.getType() != EMMessage.Type.CMD) {
				conversationOf(currentUser, message.getTo()).messages.add(message);
				if (!EMContactManager.getInstance().blacklistOf(message.getTo()).contains(currentUser)) {
					conversationOf(message.getTo(), currentUser).messages.add(message.received());
				}
			}
		}
		callback.onSuccess();
	}

	private Hashtable<String, EMConversation> conversationsOf(String owner) {
		Hashtable<String, EMConversation> all = conversations.get(owner);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			if (owner != null) {
				conversations.put(owner, all);
			}
		}
		return all;
	}

	private EMConversation conversationOf(String owner, String peer) {
		Hashtable<String, EMConversation> all = conversationsOf(owner);
		EMConversation c = all.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			all.put(peer, c);
		}
		return c;
	}
}
