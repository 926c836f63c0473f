/*
 * Exception for checker failures that carries, beside the message, an id for the kind of file
 * involved and a type for the cause; both default to the undefined value when not given.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

class CheckException extends Exception {
	public static final int ID_UNDEFINED = 0x0000;
	public static final int ID_CLASS_FILE = 0x0001;
	public static final int ID_JAR_FILE = 0x0002;

	public static final int TYPE_UNDEFINED = 0x0000;
	public static final int TYPE_FILE_NOT_FOUND = 0x0001;		//JAR/Classファイルが存在しない
	public static final int TYPE_FORMAT_ERROR = 0x0002;		//JAR/Classファイルのフォーマットが正しくない
	public static final int TYPE_IO_ERROR = 0x0003;

	private int id = ID_UNDEFINED;
	private int type = TYPE_UNDEFINED;

	public CheckException() {
		this(ID_UNDEFINED, TYPE_UNDEFINED, null);
	}

	public CheckException(String message) {
		this(ID_UNDEFINED, TYPE_UNDEFINED, message);
	}

	/**
	 * The first argument is stored as the id that getID() returns.
	 */
	public CheckException(int reason, int type, String message) {
		super(message);
		this.id = reason;
		this.type = type;
	}

	public int getID() {
		return id;
	}

	public int getType() {
		return type;
	}

}
