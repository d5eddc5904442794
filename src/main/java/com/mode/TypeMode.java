package com.mode;

public class TypeMode {
	public String tag_id, tag_name;
}
