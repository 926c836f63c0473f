package com.ixvano.eclipse.env.classFileStructure;

import java.util.Vector;

/**
 * Code attribute: the byte code of one method, its exception table and its own attributes.<br>
 * getDetailArray disassembles the byte code in the manner of javap -c.
 */
public class Code {
	/**
	 * Mnemonics indexed by opcode (0x00 - 0xc9).
	 */
	private static final String[] MNEMONICS = (
			"nop aconst_null iconst_m1 iconst_0 iconst_1 iconst_2 iconst_3 iconst_4 iconst_5 "
			+ "lconst_0 lconst_1 fconst_0 fconst_1 fconst_2 dconst_0 dconst_1 bipush sipush "
			+ "ldc ldc_w ldc2_w iload lload fload dload aload "
			+ "iload_0 iload_1 iload_2 iload_3 lload_0 lload_1 lload_2 lload_3 "
			+ "fload_0 fload_1 fload_2 fload_3 dload_0 dload_1 dload_2 dload_3 "
			+ "aload_0 aload_1 aload_2 aload_3 "
			+ "iaload laload faload daload aaload baload caload saload "
			+ "istore lstore fstore dstore astore "
			+ "istore_0 istore_1 istore_2 istore_3 lstore_0 lstore_1 lstore_2 lstore_3 "
			+ "fstore_0 fstore_1 fstore_2 fstore_3 dstore_0 dstore_1 dstore_2 dstore_3 "
			+ "astore_0 astore_1 astore_2 astore_3 "
			+ "iastore lastore fastore dastore aastore bastore castore sastore "
			+ "pop pop2 dup dup_x1 dup_x2 dup2 dup2_x1 dup2_x2 swap "
			+ "iadd ladd fadd dadd isub lsub fsub dsub imul lmul fmul dmul "
			+ "idiv ldiv fdiv ddiv irem lrem frem drem ineg lneg fneg dneg "
			+ "ishl lshl ishr lshr iushr lushr iand land ior lor ixor lxor iinc "
			+ "i2l i2f i2d l2i l2f l2d f2i f2l f2d d2i d2l d2f i2b i2c i2s "
			+ "lcmp fcmpl fcmpg dcmpl dcmpg "
			+ "ifeq ifne iflt ifge ifgt ifle if_icmpeq if_icmpne if_icmplt if_icmpge if_icmpgt if_icmple "
			+ "if_acmpeq if_acmpne goto jsr ret tableswitch lookupswitch "
			+ "ireturn lreturn freturn dreturn areturn return "
			+ "getstatic putstatic getfield putfield "
			+ "invokevirtual invokespecial invokestatic invokeinterface invokedynamic "
			+ "new newarray anewarray arraylength athrow checkcast instanceof "
			+ "monitorenter monitorexit wide multianewarray ifnull ifnonnull goto_w jsr_w").split(" ");

	private int maxStack = 0;
	private int maxLocals = 0;
	private byte[] code = null;
	/** Exception table entries: start_pc, end_pc, handler_pc, catch_type. */
	private int[][] exceptionTable = null;
	private int attributeCount = 0;
	private Attribute[] attributes = null;

	private JavaClass jc = null;

	private Code(){}

	/**
	 * Reads the Code attribute body (after name and length) from the class cursor.<br>
	 *
	 *@param _jc The class file being read.
	 */
	Code(JavaClass _jc) {
		jc = _jc;
		// The read order follows the Code attribute layout: max_stack u2, max_locals u2,
		// code_length u4, code, exception_table_length u2, the entries, then attributes_count u2.
		// Reordering these reads misplaces every later field.
		maxStack = jc.getInt(2);
		maxLocals = jc.getInt(2);
		code = jc.getBytes(jc.getInt(4));
		exceptionTable = new int[jc.getInt(2)][4];
		for (int i = 0; i < exceptionTable.length; i++) {
			for (int j = 0; j < 4; j++) {
				exceptionTable[i][j] = jc.getInt(2);
			}
		}
		attributeCount = jc.getInt(2);
		attributes = new Attribute[attributeCount];
		for (int i = 0; i < attributeCount; i++) {
			attributes[i] = new Attribute(jc);
		}
	}

	/**
	 * Get number of attributes of the code.<br>
	 *
	 *@return Number of attributes.
	 */
	public int getAttributeCount() {
		return attributeCount;
	}

	/**
	 * Get attributes of the code (LineNumberTable, LocalVariableTable, StackMap...).<br>
	 *
	 *@return Array of attributes.
	 */
	public Attribute[] getAttributes() {
		// The clone stops callers from replacing entries in this array; the Attribute objects
		// themselves are shared.
		return attributes.clone();
	}

	/**
	 * Disassemble the byte code, one Vector of Strings per instruction:<br>
	 * [0] offset, [1] mnemonic, then the operands:
	 * <ul>
	 * <li>constant pool operands are resolved: a method or field gives class, name, descriptor
	 * (invoke*, get*, put*); a class gives its name (new, checkcast, instanceof ...); a constant its value,</li>
	 * <li>if*, goto, jsr: the branch target offset,</li>
	 * <li>tableswitch, lookupswitch: the default target, then pairs of key and target,</li>
	 * <li>wide: the widened mnemonic, then its operands,</li>
	 * <li>others: the immediate values.</li>
	 * </ul>
	 *
	 *@return Vector of instruction rows.
	 */
	public Vector getDetailArray() {
		Vector ret = new Vector();
		int pc = 0;
		while (pc < code.length) {
			// The mask turns the signed byte into an opcode from 0 to 255.
			int op = code[pc] & 0xff;
			Vector line = new Vector();
			line.add(String.valueOf(pc));
			// Opcodes past the table (0xca and up) show as "undefined" and are stepped over as one
			// byte.
			line.add(op < MNEMONICS.length ? MNEMONICS[op] : "undefined");
			int next = pc + 1;
			// 153 to 168 covers ifeq through jsr; ret (169) takes a local index instead.
			if ((153 <= op && op <= 168) || op == 198 || op == 199) {
				// if*, goto, jsr, ifnull, ifnonnull: signed 2-byte offset from this instruction
				line.add(String.valueOf(pc + s2(pc + 1)));
				next = pc + 3;
			} else if (op == 200 || op == 201) {
				// goto_w and jsr_w use a signed 4-byte offset from this instruction.
				line.add(String.valueOf(pc + s4(pc + 1)));
				next = pc + 5;
			} else if (op == 18) {
				// ldc takes a one-byte pool index.
				addConstant(line, code[pc + 1] & 0xff);
				next = pc + 2;
			} else if (op == 19 || op == 20 || (178 <= op && op <= 184) || op == 187 || op == 189
					|| op == 192 || op == 193) {
				addConstant(line, u2(pc + 1));
				next = pc + 3;
			} else if (op == 185 || op == 186) {
				// invokeinterface: count and a zero byte follow; invokedynamic: two zero bytes
				addConstant(line, u2(pc + 1));
				next = pc + 5;
			} else if (op == 197) {
				// multianewarray takes a pool index, then the number of dimensions.
				addConstant(line, u2(pc + 1));
				line.add(String.valueOf(code[pc + 3] & 0xff));
				next = pc + 4;
			} else if (op == 16) {
				// bipush takes a signed byte, so it is not masked.
				line.add(String.valueOf(code[pc + 1]));
				next = pc + 2;
			} else if (op == 17) {
				line.add(String.valueOf(s2(pc + 1)));
				next = pc + 3;
			} else if ((21 <= op && op <= 25) || (54 <= op && op <= 58) || op == 169 || op == 188) {
				line.add(String.valueOf(code[pc + 1] & 0xff));
				next = pc + 2;
			} else if (op == 132) {
				// iinc takes an unsigned local index, then a signed constant.
				line.add(String.valueOf(code[pc + 1] & 0xff));
				line.add(String.valueOf(code[pc + 2]));
				next = pc + 3;
			} else if (op == 196) {
				int wideOp = code[pc + 1] & 0xff;
				// wide widens the local index to u2. With iinc the constant also becomes s2, so
				// the instruction is 6 bytes instead of 4.
				line.add(MNEMONICS[wideOp]);
				line.add(String.valueOf(u2(pc + 2)));
				next = pc + 4;
				if (wideOp == 132) {
					line.add(String.valueOf(s2(pc + 4)));
					next = pc + 6;
				}
			} else if (op == 170 || op == 171) {
				// Operands start at the next multiple of 4 from the start of the code.
				int p = (pc + 4) & ~3;
				// This first operand is the default target.
				line.add(String.valueOf(pc + s4(p)));
				if (op == 170) {
					int low = s4(p + 4);
					int high = s4(p + 8);
					p += 12;
					// tableswitch has high - low + 1 targets; the keys are implied by their
					// position and printed here.
					for (int key = low; key <= high; key++, p += 4) {
						line.add(String.valueOf(key));
						line.add(String.valueOf(pc + s4(p)));
					}
				} else {
					int pairs = s4(p + 4);
					p += 8;
					// Each lookupswitch pair is a match value, then an offset from pc.
					for (int i = 0; i < pairs; i++, p += 8) {
						line.add(String.valueOf(s4(p)));
						line.add(String.valueOf(pc + s4(p + 4)));
					}
				}
				// The next instruction follows the last table entry.
				next = p;
			}
			ret.add(line);
			pc = next;
		}
		return ret;
	}

	/**
	 * Append the resolved constant pool entry (class, name, descriptor for a member reference).
	 */
	private void addConstant(Vector line, int index) {
		ConstantPool cp = jc.getConstantPool(index);
		// An unresolved index adds no operand, so the row holds only the offset and the mnemonic.
		if (cp != null) {
			line.addAll(cp.getDetailArray());
		}
	}

	private int u2(int p) {
		return ((code[p] & 0xff) << 8) | (code[p + 1] & 0xff);
	}

	private int s2(int p) {
		// The short cast sign-extends: 0xfffb gives -5.
		return (short)u2(p);
	}

	private int s4(int p) {
		// The high half shifted by 16 fills the sign bit, so ff ff ff fe gives -2.
		return (u2(p) << 16) | u2(p + 2);
	}
}
