// Stand-in for the chat SDK, which no registry serves: a small working chat service in memory. It holds
// the chat accounts with their passwords and the logged-in account; login is answered by the stored password.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	final Map<String, String> accounts = new HashMap<String, String>();
	String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String user, String password) throws EaseMobException {
		if (accounts.containsKey(user)) {
			throw new EaseMobException("user already exists: " + user);
		}
		accounts.put(user, password);
	}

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
}
