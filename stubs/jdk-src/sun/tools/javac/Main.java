/*
 * Stand-in for the older compiler class of the old JDK's lib/tools.jar (sun.tools.javac.Main), which
 * the toolbar's build names when the old compiler is chosen. It takes the same command line as
 * com.sun.tools.javac.Main and hands it on to the same place.
 */
package sun.tools.javac;

public class Main {
	public static void main(String[] args) {
		System.exit(com.sun.tools.javac.Main.compile(args));
	}
}
