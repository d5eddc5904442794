/*
 * Reads the start image url; without "img" the url is null and mStatus false.
 */
package com.database;

/** {"status":1,"img":"http://.../start.png"} */
public class StartImgResolve extends BaseResolve {
	public String img;

	public StartImgResolve(String json) {
		super(json);
		img = get("img", String.class);
	}
}
