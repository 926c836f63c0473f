package org.netbeans.modules.iappli.iohack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Loaded through FakeClassLoader, so the call it makes runs under that loader and its output
 * goes to the run's InputOutput.
 */
public class FakePerformer {

    public static Object perform(Method method, Object target, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // An exception thrown by the invoked method arrives wrapped in InvocationTargetException.
        return method.invoke(target, args);
    }
}
