/*
 * The nested "quot" object of a comment entry.
 */
package com.mode;

/** The quoted comment (uname, date, detail) or, in the user's own list, the article title. */
public class CommentQuot {
	public String uname, date, detail, title;
}
