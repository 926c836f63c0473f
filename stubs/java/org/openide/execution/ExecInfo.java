/*
 * Stand-in for org.openide.execution.ExecInfo (NetBeans 3.x execution API, not served by any
 * registry): what to run, as a dotted class (here: file) name and its arguments.
 */
package org.openide.execution;

public class ExecInfo {
    private final String className;
    private final String[] arguments;

    public ExecInfo(String className, String[] arguments) {
        this.className = className;
        this.arguments = arguments;
    }

    public String getClassName() {
        return className;
    }

    public String[] getArguments() {
        return arguments;
    }
}
