/*
 * Stand-in platform class of the kit's profile library lib/profile/<profile>/doja_classes.zip, which
 * the toolbar's build and javadoc put on the boot class path of the applications they compile: only
 * the members that the sources made by "new project" and "make source" use. The handset that would
 * carry them out is not here, so they only keep what they are given.
 */
package com.ixvano.ui;

public interface Audio3DListener {
	void audioAction(Audio3D source, int type, int param);
}
