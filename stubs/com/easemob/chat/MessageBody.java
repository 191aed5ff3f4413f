// Stand-in for the chat SDK, which no registry serves: what a message carries.
package com.easemob.chat;

public abstract class MessageBody {
}
