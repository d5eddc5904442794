/*
 * Reads the newest version; both fields are required for mStatus to stay true.
 */
package com.database;

/** {"status":1,"version_code":2,"download_url":"http://.../update.apk"} */
public class VersionResolve extends BaseResolve {
	public int version_code;
	public String download_url;

	public VersionResolve(String json) {
		super(json);
		Integer code = get("version_code", Integer.class);
		// The unboxing is guarded, so a missing code leaves 0.
		if (code != null)
			version_code = code;
		download_url = get("download_url", String.class);
	}
}
