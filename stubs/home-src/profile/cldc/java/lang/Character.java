/*
 * Stand-in platform class of the kit's profile library lib/profile/<profile>/classes.zip, which the
 * toolbar's build and javadoc put on the boot class path of the applications they compile: only the
 * members that the sources made by "new project" and "make source", and the compiler for them, use.
 */
package java.lang;

/** The compiler looks this class up for the primitive type it boxes. */
public final class Character {
}
