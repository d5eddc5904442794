/*
 * The user object of a login or register answer.
 */
package com.mode;

public class UserInfoMode {
	public String uid, uname, avatar, sign, token;
}
