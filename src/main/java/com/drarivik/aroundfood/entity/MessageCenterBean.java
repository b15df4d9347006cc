/*
 * Mutable holder with a getter and setter for each of its ten fields and no logic of its own. A
 * new instance has null strings, readFlag false, and taskid and msgId 0 until the setters run.
 */
package com.drarivik.aroundfood.entity;

/**
 * A push message as stored in the message table.
 */
public class MessageCenterBean {
	private String id;
	private String type;
	private String title;
	private String content;
	/**
	 * Stays false until setReadFlag(true) is called; nothing else changes it.
	 */
	private boolean readFlag;
	/**
	 * Kept as a plain String, so no time format is checked or parsed here.
	 */
	private String time;
	private String url;
	private String category;
	private int taskid;
	/**
	 * A long, separate from the String id and the int taskid; each of the three is set on its own.
	 */
	private long msgId;

	public MessageCenterBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
}
