/*
 * Plain Serializable holder for one inbox message, so a message can be passed whole, for instance
 * in an Intent extra or through ObjectSerializer. Every field is a String, the read flag and the
 * date included. Comparing or sorting them is therefore a text comparison unless the caller parses
 * them first.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

/**
 * One inbox message.
 */
public class MessageDatadto implements Serializable {

	/**
	 * Fixed, so stored or passed copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String messageID;
	private String msgIdentifier;
	private String subject;
	private String messageText;
	private String messageDate;
	private String didRead;

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getMsgIdentifier() {
		return msgIdentifier;
	}

	public void setMsgIdentifier(String msgIdentifier) {
		this.msgIdentifier = msgIdentifier;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getMessageDate() {
		return messageDate;
	}

	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}

	public String getDidRead() {
		return didRead;
	}

	public void setDidRead(String didRead) {
		this.didRead = didRead;
	}

}
