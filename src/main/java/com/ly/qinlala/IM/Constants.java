/*
 * Shared integer codes for chat list items, used both for which side a message sits on and for its
 * sending state.
 */
package com.ly.qinlala.IM;

public class Constants {
	public static final String TAG = "rance";
	/**
	 * 聊天Constants
	 */
	public static final int CHAT_ITEM_TYPE_LEFT = 1;
	public static final int CHAT_ITEM_TYPE_RIGHT = 2;
	public static final int CHAT_ITEM_SENDING = 3;
	public static final int CHAT_ITEM_SEND_ERROR = 4;
	public static final int CHAT_ITEM_SEND_SUCCESS=5;

}
