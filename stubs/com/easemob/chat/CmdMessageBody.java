// Stand-in for the chat SDK, which no registry serves: the body of a command message, an action name.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
