// Stand-in for the chat SDK, which no registry serves: the logged-in account's blacklist, held in memory.
// EMChatManager delivers nothing to an account from a user on that account's blacklist.
package com.easemob.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** both (also stop own messages reaching the user) is not kept: the stand-in blocks one way. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		blacklistOf(current()).add(username);
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		blacklistOf(current()).remove(username);
	}

	synchronized Set<String> blacklistOf(String owner) {
		Set<String> list = blacklists.get(owner);
		if (list == null) {
			list = new HashSet<String>();
			blacklists.put(owner, list);
		}
		return list;
	}

	private String current() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}
}
