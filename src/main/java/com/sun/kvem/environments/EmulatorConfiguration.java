/*
 * Serializable emulator settings exposing a name and a configuration string.
 */
package com.sun.kvem.environments;

import java.io.Serializable;

public interface EmulatorConfiguration extends Serializable {
    String getName();
    String getConfigurationString();
}
