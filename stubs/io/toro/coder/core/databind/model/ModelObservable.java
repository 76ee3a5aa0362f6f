/*
 * Stand-in for the host IDE's observable model base: java.beans property change support, which
 * BeanProperties hears, and the listener methods that the models share.
 */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class ModelObservable {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    public void addModelPropertyChangeListener(ModelPropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void addModelPropertyChangeListener(String propertyName, ModelPropertyChangeListener listener) {
        addPropertyChangeListener(propertyName, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        fire(new ModelPropertyChangeEvent(this, propertyName, oldValue, newValue, propertyName));
    }

    /**
     * Passes an event on to this object's listeners; an event whose old and new values are equal
     * and not null reaches nobody.
     */
    protected void fire(ModelPropertyChangeEvent event) {
        support.firePropertyChange(event);
    }
}
