package io.toro.coder.gloop.flatfile.core;

import io.toro.coder.core.databind.model.ModelObservable;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.object.builder.GloopModelBuilder;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Observable settings of a flat file descriptor. Every setter writes through to the wrapped
 * descriptor and fires a java.beans property change, and the changes of the model's fields are
 * passed on to this object's listeners, so marshall() always gives the edited state.
 */
public abstract class FlatFileDescriptorObservable<T extends FlatFileDescriptor> extends ModelObservable {

    public enum FlatFileType {
        DELIMITED, FIXED_WIDTH, SPREADSHEET
    }

    protected final T ffd;
    private final GloopModelObservable model;

    protected FlatFileDescriptorObservable(T ffd) {
        this.ffd = ffd;
        if (ffd.getModel() == null) {
            ffd.setModel(GloopModelBuilder.New("model"));
        }
        model = new GloopModelObservable(ffd.getModel());
        model.addPropertyChangeListener((ModelPropertyChangeListener) this::fire);
    }

    public abstract FlatFileType getFlatFileType();

    public T getFlatFileDescriptor() {
        return ffd;
    }

    public GloopModelObservable getModel() {
        return model;
    }

    /**
     * Writes the value through to the descriptor, then tells the listeners when it differs.
     */
    protected <V> void set(String propertyName, V oldValue, V newValue, Consumer<V> setter) {
        setter.accept(newValue);
        if (!Objects.equals(oldValue, newValue)) {
            firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public String getEncoding() {
        return ffd.getEncoding();
    }

    public void setEncoding(String encoding) {
        set("encoding", getEncoding(), encoding, ffd::setEncoding);
    }

    public int getFirstDataRow() {
        return ffd.getFirstDataRow();
    }

    public void setFirstDataRow(int firstDataRow) {
        set("firstDataRow", getFirstDataRow(), firstDataRow, ffd::setFirstDataRow);
    }

    public boolean isWriteColumnNames() {
        return ffd.isWriteColumnNames();
    }

    public void setWriteColumnNames(boolean writeColumnNames) {
        set("writeColumnNames", isWriteColumnNames(), writeColumnNames, ffd::setWriteColumnNames);
    }
}
