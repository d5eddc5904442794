/*
 * Article header read from the "detail" part; its title heads ArticleDetailActivity.
 */
package com.mode;

import java.io.Serializable;

public class ArticleDetailMode implements Serializable {
	public String tid, title, summary, cover;
}
