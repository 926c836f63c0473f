/*
 * Stand-in platform class of the kit's profile library lib/profile/<profile>/doja_classes.zip, which
 * the toolbar's build and javadoc put on the boot class path of the applications they compile: only
 * the members that the sources made by "new project" and "make source" use. The handset that would
 * carry them out is not here, so they only keep what they are given.
 */
package com.ixvano.ui;

/** A screen the handset shows. */
public abstract class Frame {
	public static final int SOFT_KEY_1 = 0;

	private final String[] softLabels = new String[2];
	private int background;

	public void setSoftLabel(int key, String label) {
		softLabels[key] = label;
	}

	public void setBackground(int color) {
		background = color;
	}
}
