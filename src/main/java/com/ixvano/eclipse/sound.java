package com.ixvano.eclipse;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The instrument and group names that env.DoJaSoundDefinition reads as the bundle
 * "com.ixvano.eclipse.sound": the same names as the toolbar's "sound" bundle, which this hands on to.
 */
public class sound extends ResourceBundle {

	/**
	 * This loads when the bundle is created; a missing "sound" bundle throws
	 * MissingResourceException at that point.
	 */
	private final ResourceBundle names = ResourceBundle.getBundle("sound");

	protected Object handleGetObject(String key) {
		// Returning null makes ResourceBundle.getObject try a parent bundle, and otherwise throw
		// MissingResourceException.
		return names.containsKey(key) ? names.getObject(key) : null;
	}

	public Enumeration<String> getKeys() {
		return names.getKeys();
	}
}
