/*
 * A plain holder of a contacts row, filled through its setters. Name, nick, header, phone number,
 * chat id and unread count can be read back. Job, upload id, phone book name, company name and
 * head image name have setters only.
 */
package com.example.rockstone.domain;

/**
 * A row of the contacts tab: a friend found in the uploaded phone book, or one of the fixed rows
 * (customer service, chat history, the friend count), which carry their mark in username.
 */
public class User {
	private String username;
	private String nick;
	private String header;
	private String phonenumber;
	private String phonenumandType;
	private String job;
	private String uploadid;
	private String phonebooksname;
	private String companyname;
	private String headimgname;
	/**
	 * Count of unread chat messages for this row; it is 0 unless set.
	 */
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	/** The chat id: the server's phonenum with its one-letter type prefix. */
	public String getPhonenumandType() {
		return phonenumandType;
	}

	public void setPhonenumandType(String phonenumandType) {
		this.phonenumandType = phonenumandType;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setUploadid(String uploadid) {
		this.uploadid = uploadid;
	}

	public void setPhonebooksname(String phonebooksname) {
		this.phonebooksname = phonebooksname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public void setHeadimgname(String headimgname) {
		this.headimgname = headimgname;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
