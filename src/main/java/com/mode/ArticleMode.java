/*
 * Base of the article rows, adding only the row kind.
 */
package com.mode;

import com.library.mode.BaseMode;

public class ArticleMode extends BaseMode {
	/** Row kind, 0 = Text (ArticleDetailAdapter.Text). */
	public int modeview;
}
