/*
 * Stand-in platform class of the kit's profile library lib/profile/<profile>/doja_classes.zip, which
 * the toolbar's build and javadoc put on the boot class path of the applications they compile: only
 * the members that the sources made by "new project" and "make source" use. The handset that would
 * carry them out is not here, so they only keep what they are given.
 */
package com.ixvano.ui;

/** The sound player. */
public class AudioPresenter implements MediaPresenter {
	private MediaListener listener;
	private final Audio3D audio3D = new Audio3D();

	protected AudioPresenter() {
	}

	public static AudioPresenter getAudioPresenter() {
		return new AudioPresenter();
	}

	public void setMediaListener(MediaListener listener) {
		this.listener = listener;
	}

	public Audio3D getAudio3D() {
		return audio3D;
	}
}
