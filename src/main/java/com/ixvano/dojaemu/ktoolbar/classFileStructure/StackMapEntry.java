/*
 * Parses one stack map frame from the class's shared cursor: a two-byte bytecode offset, a counted
 * list of local variable types and a counted list of operand stack types, each type read by Ty.
 * The reads happen in that fixed order, so the entry must be built at its place in the attribute's
 * bytes.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

public class StackMapEntry {
	private	static	final int SM_ITEM_BOGUS = 0;
	private	static	final int SM_ITEM_INTEGER = 1;
	private	static	final int SM_ITEM_FLOAT = 2;
	private	static	final int SM_ITEM_DOUBLE = 3;
	private	static	final int SM_ITEM_LONG = 4;
	private static final int SM_ITEM_NULL = 5;
	private	static	final int SM_ITEM_INITOBJECT = 6;
	private static final int SM_ITEM_OBJECT = 7;
	private	static	final int SM_ITEM_NEWOBJECT = 8;

	static class Ty {
		private int tag = 0;
		private int index = 0;

		/**
		 * Always reads a one-byte tag. Only object and new-object tags are followed by a two-byte
		 * index; every other tag, unknown ones included, consumes nothing more and leaves index at
		 * 0.
		 */
		Ty(JavaClass jc) {
			this.tag = jc.getInt(1);
			switch(this.tag) {
			case SM_ITEM_OBJECT:
			case SM_ITEM_NEWOBJECT:
				this.index = jc.getInt(2);
				break;
			case SM_ITEM_BOGUS:
				/*- FALLTHROUGH */
			case SM_ITEM_INTEGER:
				/*- FALLTHROUGH */
			case SM_ITEM_FLOAT:
				/*- FALLTHROUGH */
			case SM_ITEM_DOUBLE:
				/*- FALLTHROUGH */
			case SM_ITEM_LONG:
				/*- FALLTHROUGH */
			case SM_ITEM_NULL:
				/*- FALLTHROUGH */
			case SM_ITEM_INITOBJECT:
				/*- FALLTHROUGH */
			default:
				break;
			}
			return;
		}
	}

	private int byteCodeOffset = 0;
	private int numberOfLocals = 0;
	private Ty[] typesOfLocals = null;
	private int numberOfStackItems = 0;
	private Ty[] typesOfStackItems = null;
	JavaClass jc = null;

	private	StackMapEntry() {
	}

	StackMapEntry(JavaClass jc) {
		this.jc = jc;
		this.byteCodeOffset = this.jc.getInt(2);
		this.numberOfLocals = this.jc.getInt(2);

		this.typesOfLocals = new Ty[this.numberOfLocals];
		for (int i = 0; i < this.numberOfLocals; i++) {
			this.typesOfLocals[i] = new Ty(this.jc);
		}

		this.numberOfStackItems = this.jc.getInt(2);

		this.typesOfStackItems = new Ty[this.numberOfStackItems];
		for (int i = 0; i < this.numberOfStackItems; i++) {
			this.typesOfStackItems[i] = new Ty(this.jc);
		}
	}
}
