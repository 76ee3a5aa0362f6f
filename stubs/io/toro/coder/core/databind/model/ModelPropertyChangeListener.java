/*
 * Stand-in for the host IDE's ModelPropertyChangeListener: a java.beans listener of
 * ModelPropertyChangeEvents, so one listener list serves BeanProperties and the model's own
 * listeners.
 */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@FunctionalInterface
public interface ModelPropertyChangeListener extends PropertyChangeListener {
    void modelPropertyChange(ModelPropertyChangeEvent event);

    @Override
    default void propertyChange(PropertyChangeEvent event) {
        modelPropertyChange((ModelPropertyChangeEvent) event);
    }
}
