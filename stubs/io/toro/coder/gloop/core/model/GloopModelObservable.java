/*
 * Stand-in for the host IDE's GloopModelObservable: the observable fields of a GloopModel. Adding,
 * removing, replacing and reordering fields write through to the model; every change of the list
 * or of a field reaches this model's listeners with the field as its source.
 */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.ModelObservable;
import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GloopModelObservable extends ModelObservable {
    private final GloopModel model;
    private final List<GloopObjectObservable<?>> properties = new ArrayList<>();
    private final ModelPropertyChangeListener fieldListener = this::fire;

    public GloopModelObservable(GloopModel model) {
        this.model = model;
        model.getGloopProperties().forEach(field -> {
            GloopObjectObservable<?> property = new GloopObjectObservable<>(field);
            properties.add(property);
            property.addPropertyChangeListener(fieldListener);
        });
    }

    public GloopModel getGloopModel() {
        return model;
    }

    public String getName() {
        return model.getName();
    }

    public List<GloopObjectObservable<?>> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    public GloopObjectObservable<?> getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public void addProperty(int index, GloopObjectObservable<?> property) {
        properties.add(index, property);
        model.getGloopProperties().add(index, property.getGloopObject());
        property.addPropertyChangeListener(fieldListener);
        fire(new ModelPropertyChangeEvent(property, "properties", null, property, "properties"));
    }

    /**
     * Puts the fields in the given order and fires once, with the first field as the source.
     */
    public void setProperties(List<GloopObjectObservable<?>> order) {
        List<GloopObjectObservable<?>> old = new ArrayList<>(properties);
        properties.clear();
        properties.addAll(order);
        model.getGloopProperties().clear();
        order.forEach(property -> model.getGloopProperties().add(property.getGloopObject()));
        fire(new ModelPropertyChangeEvent(order.get(0), "properties", old, new ArrayList<>(order), "properties"));
    }

    public void replaceProperty(GloopObjectObservable<?> property, GloopObjectObservable<?> replacement) {
        int index = properties.indexOf(property);
        properties.set(index, replacement);
        model.getGloopProperties().set(index, replacement.getGloopObject());
        property.removePropertyChangeListener(fieldListener);
        replacement.addPropertyChangeListener(fieldListener);
        fire(new ModelPropertyChangeEvent(replacement, "properties", property, replacement, "properties"));
    }

    public int removeProperty(GloopObjectObservable<?> property) {
        int index = properties.indexOf(property);
        properties.remove(index);
        model.getGloopProperties().remove(index);
        property.removePropertyChangeListener(fieldListener);
        fire(new ModelPropertyChangeEvent(property, "properties", property, null, "properties"));
        return index;
    }
}
