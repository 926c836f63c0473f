/*
 * Checked exception for build failures, optionally carrying a message.
 */
package com.ixvano.dojaemu.ktoolbar;

class BuildException extends Exception {
    public BuildException() {
    }

    public BuildException(String s) {
        super(s);
    }
}
