/*
 * One entry of the "comlist" array shown by CommentActivity.
 */
package com.mode;

public class CommentItemMode {
	/** tid is the article the comment belongs to. */
	public String tid, uname, avatar, detail, date;
	public CommentQuot quot;
}
