package io.toro.coder.gloop.flatfile.core;

import io.toro.coder.core.databind.model.ModelObservable;
import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;

/**
 * Holds the descriptor being edited. Its "changed" event fires for every change below it, with
 * the object that changed as the source and that object's property as the source property name;
 * a new descriptor fires it with the property name "flatFileDescriptor".
 */
public class FlatFileDescriptorRoot extends ModelObservable {

    private FlatFileDescriptorObservable<?> flatFileDescriptor;
    private final ModelPropertyChangeListener descriptorListener = e -> fire(new ModelPropertyChangeEvent(
        e.getSource(), "changed", e.getOldValue(), e.getNewValue(), e.getSourcePropertyName()));

    public FlatFileDescriptorRoot(FlatFileDescriptorObservable<?> flatFileDescriptor) {
        setFlatFileDescriptor(flatFileDescriptor);
    }

    public FlatFileDescriptorObservable<?> getFlatFileDescriptor() {
        return flatFileDescriptor;
    }

    public void setFlatFileDescriptor(FlatFileDescriptorObservable<?> flatFileDescriptor) {
        FlatFileDescriptorObservable<?> old = this.flatFileDescriptor;
        if (old != null) {
            old.removePropertyChangeListener(descriptorListener);
        }
        this.flatFileDescriptor = flatFileDescriptor;
        flatFileDescriptor.addPropertyChangeListener(descriptorListener);
        fire(new ModelPropertyChangeEvent(this, "changed", old, flatFileDescriptor, "flatFileDescriptor"));
    }
}
