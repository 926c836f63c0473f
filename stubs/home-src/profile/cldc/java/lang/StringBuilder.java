/*
 * Stand-in platform class of the kit's profile library lib/profile/<profile>/classes.zip, which the
 * toolbar's build and javadoc put on the boot class path of the applications they compile: only the
 * members that the sources made by "new project" and "make source", and the compiler for them, use.
 */
package java.lang;

/** The string concatenation of today's compiler builds its result with this class. */
public final class StringBuilder {
	private char[] value = new char[0];

	public StringBuilder append(String str) {
		return append(str == null ? new char[] {'n', 'u', 'l', 'l'} : str.value);
	}

	public StringBuilder append(int i) {
		char[] digits = new char[11];
		int n = digits.length;
		long v = i < 0 ? -(long) i : i;
		do {
			digits[--n] = (char) ('0' + v % 10);
			v /= 10;
		} while (v > 0);
		if (i < 0) {
			digits[--n] = '-';
		}
		char[] part = new char[digits.length - n];
		System.arraycopy(digits, n, part, 0, part.length);
		return append(part);
	}

	private StringBuilder append(char[] chars) {
		char[] v = new char[value.length + chars.length];
		System.arraycopy(value, 0, v, 0, value.length);
		System.arraycopy(chars, 0, v, value.length, chars.length);
		value = v;
		return this;
	}

	public String toString() {
		return new String(value);
	}
}
