package com.ixvano.eclipse.buildcheck.adfneedchecker;

/**
 * Thrown while an icon image is checked; the type (1 to 5) is the negated result code of
 * AppIconCheck, e.g. type 4 gives INVALID_INTERLACE (-4).
 */
class AppIconException extends Exception {
	private int type;

	AppIconException(int type, String message) {
		super(message);
		// The type is stored as given and is not checked against the range 1 to 5.
		this.type = type;
	}

	int getType() {
		return type;
	}
}
