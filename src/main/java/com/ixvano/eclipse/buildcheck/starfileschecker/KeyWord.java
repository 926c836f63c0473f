package com.ixvano.eclipse.buildcheck.starfileschecker;

/**
 * A keyword the analysis looks for.<br>
 * type 1: package (prefix match), 2: class (exact match), 3: member ("class/member").
 */
class KeyWord {
	private int type;
	private String key;

	/**
	 * @param type 1: package, 2: class, 3: method or field
	 * @param key  internal name with slashes, e.g. "com/docomostar/device/Camera"
	 */
	KeyWord(int type, String key) {
		// The type is stored as given. Values outside 1 to 3 are not rejected here.
		this.type = type;
		this.key = key;
	}

	int getType() {
		return type;
	}

	String getKey() {
		return key;
	}
}
