/*
 * Parses a login or register answer. A status 1 answer without "user" ends with mStatus false,
 * user null and errMsg null.
 */
package com.database;

import com.mode.UserInfoMode;

/** {"status":1,"user":{UserInfoMode}} or {"status":0,"msg":"..."} */
public class LoginRegistResolve extends BaseResolve {
	public UserInfoMode user;
	public String errMsg;

	public LoginRegistResolve(String json) {
		super(json);
		if (mStatus)
			user = get("user", UserInfoMode.class);
		else
			errMsg = get("msg", String.class);
	}
}
