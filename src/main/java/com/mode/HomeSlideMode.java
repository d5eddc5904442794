/*
 * One slide or guide page entry read by HomeSlideResolve.
 */
package com.mode;

public class HomeSlideMode {
	public String src, desc, tid;
}
