/*
 * Stand-in for org.openide.compiler.CompilerType (NetBeans 3.x compiler API, not served by any
 * registry): a service naming how sources are compiled; the module calls no member of its own.
 */
package org.openide.compiler;

import org.openide.ServiceType;

public abstract class CompilerType extends ServiceType {
    static final long serialVersionUID = 1L;
}
