/*
 * Checks whether a key and value form a valid entry, and describes keys.
 */
package com.sun.kvem.environments;

public interface Validator {
    boolean isValidEntry(String key, String value);
    public String getDescription(String key);
}
