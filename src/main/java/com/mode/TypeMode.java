/*
 * A tag from the tag list; toString gives its name.
 */
package com.mode;

public class TypeMode {
	public String tag_id, tag_name;

	@Override
	public String toString() {
		return tag_name;
	}
}
