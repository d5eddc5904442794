/*
 * A paragraph of an article body, read from the "content" array.
 */
package com.mode;

public class ArticleDetailContentMode extends ArticleMode {
	/** 0 text (message is html), 1 image (message is the image url). */
	public int type;
	public String message;
}
