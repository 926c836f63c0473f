/*
 * Compiles a small class with a loop and a switch, parses the class file with JavaClass, and
 * checks the disassembly rows that a method's code gives back. Each row is a Vector whose element
 * 0 is the instruction offset as a string and element 1 the mnemonic, followed by operands. The
 * helpers find a row by mnemonic or by offset. The checks cover resolved member references, branch
 * targets, tableswitch layout and a parameter name.
 */
package com.ixvano.eclipse.env.classFileStructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodeTest {

	@TempDir
	Path dir;

	/**
	 * Compiles Loop into the per-test folder and returns the rows of the method whose name
	 * matches; an unknown name fails the test.
	 */
	private Vector rows(String methodName) throws Exception {
		SourceCompiler.compile(dir, "p.Loop",
				"package p;\n"
				+ "public class Loop {\n"
				+ "  int f;\n"
				+ "  void run(Object o) {\n"
				+ "    for (int i = 0; i < 10; i++) { if (o instanceof String) f++; System.out.println(i); }\n"
				+ "  }\n"
				+ "  int pick(int k) {\n"
				+ "    switch (k) { case 1: return 10; case 2: return 20; case 3: return 30; default: return 0; }\n"
				+ "  }\n"
				+ "}\n");
		JavaClass jc = new JavaClass(Files.readAllBytes(dir.resolve("p/Loop.class")));
		for (Method m : jc.getMethods()) {
			if (m.getMethodName(true).equals(methodName)) {
				return m.getCodes().getDetailArray();
			}
		}
		throw new AssertionError(methodName);
	}

	/**
	 * Returns the first row with this mnemonic, so when several match, only the earliest one in
	 * the method counts.
	 */
	private static List<?> find(Vector rows, String mnemonic) {
		for (Object row : rows) {
			if (((Vector) row).get(1).equals(mnemonic)) {
				return (Vector) row;
			}
		}
		throw new AssertionError(mnemonic + " in " + rows);
	}

	/**
	 * Offsets are compared as strings, so either an Integer or a String offset matches row element
	 * 0.
	 */
	private static List<?> at(Vector rows, Object offset) {
		for (Object row : rows) {
			if (((Vector) row).get(0).equals(offset.toString())) {
				return (Vector) row;
			}
		}
		throw new AssertionError("no instruction at " + offset);
	}

	@Test
	void disassemblesMemberReferencesAndBranchTargets() throws Exception {
		Vector rows = rows("run");

		assertEquals(List.of("invokevirtual", "java/io/PrintStream", "println", "(I)V"),
				find(rows, "invokevirtual").subList(1, 5));
		assertEquals(List.of("getstatic", "java/lang/System", "out", "Ljava/io/PrintStream;"),
				find(rows, "getstatic").subList(1, 5));
		assertEquals(List.of("instanceof", "java/lang/String"), find(rows, "instanceof").subList(1, 3));

		// The loop's goto jumps back to the offset of an earlier instruction (the loop test).
		List<?> back = find(rows, "goto");
		int target = Integer.parseInt(back.get(2).toString());
		assertTrue(target < Integer.parseInt(back.get(0).toString()));
		// Slot 0 holds this and slot 1 the parameter o, so i sits in slot 2, and the loop test
		// starts with iload_2.
		assertEquals("iload_2", at(rows, target).get(1));
		// The forward exit of the loop lands behind the goto.
		assertTrue(Integer.parseInt(find(rows, "if_icmpge").get(2).toString())
				> Integer.parseInt(back.get(0).toString()));
	}

	@Test
	void switchTargetsAreAlignedAndCodeAttributesAreRead() throws Exception {
		Vector rows = rows("pick");
		List<?> sw = find(rows, "tableswitch");
		// default target, then key/target pairs 1..3; each target is the offset of a bipush row
		assertEquals(1 + 2 * 3, sw.size() - 2);
		assertEquals("1", sw.get(3));
		assertEquals(List.of("bipush", "20"), at(rows, sw.get(6)).subList(1, 3));
		// The LocalVariableTable inside the Code attribute gives the parameter name.
		JavaClass jc = new JavaClass(Files.readAllBytes(dir.resolve("p/Loop.class")));
		boolean named = false;
		for (Method m : jc.getMethods()) {
			named |= m.getMethodSignature().equals("int pick(int k)");
		}
		assertTrue(named);
	}
}
