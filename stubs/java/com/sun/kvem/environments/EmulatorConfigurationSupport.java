package com.sun.kvem.environments;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the host toolkit's base class of an emulator configuration bean (the toolkit is not
 * part of this project): it keeps the bean's property-change listeners and tells them of changes.
 */
public abstract class EmulatorConfigurationSupport implements EmulatorConfiguration {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }
}
