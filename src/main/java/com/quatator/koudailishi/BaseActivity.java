/*
 * Adds setMainView, which only forwards to setContentView.
 */
package com.quatator.koudailishi;

import android.app.Activity;

public class BaseActivity extends Activity {

	public void setMainView(int layout) {
		setContentView(layout);
	}
}
