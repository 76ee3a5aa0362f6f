/*
 * Stand-in for the host IDE's ModelPropertyChangeEvent: getSource is the object that changed and
 * getSourcePropertyName its property, also when an owner passes the event on under another name.
 */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeEvent;

public class ModelPropertyChangeEvent extends PropertyChangeEvent {
    private static final long serialVersionUID = 1L;
    private final String sourcePropertyName;

    public ModelPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue,
        String sourcePropertyName) {
        super(source, propertyName, oldValue, newValue);
        this.sourcePropertyName = sourcePropertyName;
    }

    public String getSourcePropertyName() {
        return sourcePropertyName;
    }
}
