/*
 * Runs an emulator from given properties and arguments, returning an int result.
 */
package com.sun.kvem.environments;

import java.util.Properties;

public interface Emulator {
    public int run(Properties props, String[] args);
}
