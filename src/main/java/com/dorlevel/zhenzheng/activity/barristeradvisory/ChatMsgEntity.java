/*
 * Holds one chat message for display: sender name, date, avatar, side, content type, text,
 * thumbnail size, file path, a time value and an optional decoded drawable. Every accessor stores
 * or returns its field unchanged, with no checks or defaults.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.graphics.drawable.BitmapDrawable;

/**
 * 聊天中的一条消息。msgType 为 true 是对方发的（左侧），false 是自己发的（右侧）；
 * type 为 wenzi、yunduantupian、benditupian、anzhuluyin、bendiyinpin、yunduanluyin 之一。
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String head;
	private boolean msgType;
	private String type;
	private String message;
	/**
	 * Thumbnail width and height are kept as strings, so a caller must parse them before using
	 * them as sizes.
	 */
	private String thumb_w;
	private String thumb_h;
	private String path;
	private float time;
	/**
	 * A decoded image kept with the message; nothing in this class creates or releases it.
	 */
	private BitmapDrawable bmd;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getThumb_w() {
		return thumb_w;
	}

	public void setThumb_w(String thumb_w) {
		this.thumb_w = thumb_w;
	}

	public String getThumb_h() {
		return thumb_h;
	}

	public void setThumb_h(String thumb_h) {
		this.thumb_h = thumb_h;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public BitmapDrawable getBmd() {
		return bmd;
	}

	public void setBmd(BitmapDrawable bmd) {
		this.bmd = bmd;
	}
}
