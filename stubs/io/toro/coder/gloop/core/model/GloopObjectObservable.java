/*
 * Stand-in for the host IDE's GloopObjectObservable: an observable field over a GloopObject.
 */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.ModelObservable;
import io.toro.gloop.object.property.GloopObject;

public class GloopObjectObservable<T> extends ModelObservable {
    private final GloopObject<T> gloopObject;

    public GloopObjectObservable(GloopObject<T> gloopObject) {
        this.gloopObject = gloopObject;
    }

    public GloopObject<T> getGloopObject() {
        return gloopObject;
    }

    public String getName() {
        return gloopObject.getName();
    }

    public void setName(String name) {
        String oldName = getName();
        gloopObject.setName(name);
        firePropertyChange("name", oldName, name);
    }

    public String getType() {
        return gloopObject.getType();
    }

    public String getComments() {
        return gloopObject.getComments();
    }
}
