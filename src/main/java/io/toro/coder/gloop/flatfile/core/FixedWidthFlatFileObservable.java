/*
 * Holds the column widths of a fixed width descriptor in a WritableMap keyed by field name, for
 * the width column to edit. Every change to that map rebuilds the descriptor's data as a
 * LinkedHashMap in the order of the model's fields. Names that are not fields are dropped, and
 * fields without a width are left out. The result is then written through set so that a "data"
 * change is fired. The descriptor's data is therefore only replaced as a whole and never edited in
 * place through the observable.
 */
package io.toro.coder.gloop.flatfile.core;

import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.gloop.flatfile.FixedWidthFlatFile;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.WritableMap;

/**
 * Observable settings of a fixed width descriptor. The widths are edited in a WritableMap, and
 * each change of the map is written to the descriptor's data in field order.
 */
public class FixedWidthFlatFileObservable extends FlatFileDescriptorObservable<FixedWidthFlatFile> {

    /**
     * Stays null when the descriptor has no data, until setDataObservable is called; writeData
     * dereferences it, so it must be set before any write.
     */
    private WritableMap<String, Integer> dataObservable;
    /**
     * Kept as one instance so the same listener can be removed from a map that is being replaced.
     */
    private final IMapChangeListener<String, Integer> dataListener = e -> writeData();

    public FixedWidthFlatFileObservable(FixedWidthFlatFile ffd) {
        super(ffd);
        // Without data no map is made, and getDataObservable returns null.
        if (ffd.getData() != null) {
            WritableMap<String, Integer> map = new WritableMap<>();
            // The widths are copied into a new map, so edits reach the descriptor only through
            // writeData.
            map.putAll(ffd.getData());
            setDataObservable(map);
        }
    }

    @Override
    public FlatFileType getFlatFileType() {
        return FlatFileType.FIXED_WIDTH;
    }

    public Map<String, Integer> getData() {
        return ffd.getData();
    }

    public WritableMap<String, Integer> getDataObservable() {
        return dataObservable;
    }

    public void setDataObservable(WritableMap<String, Integer> dataObservable) {
        if (this.dataObservable != null) {
            // Detaching first stops the replaced map from still rewriting the descriptor when it
            // changes later.
            this.dataObservable.removeMapChangeListener(dataListener);
        }
        this.dataObservable = dataObservable;
        dataObservable.addMapChangeListener(dataListener);
        // Writing at once brings the descriptor in line with the new map even before any edit.
        writeData();
    }

    private void writeData() {
        LinkedHashMap<String, Integer> data = new LinkedHashMap<>();
        // The order comes from the fields, not from the map. With fields rate, code and widths
        // {code=4, rate=6}, the result is {rate=6, code=4}.
        for (GloopObjectObservable<?> property : getModel().getProperties()) {
            if (dataObservable.containsKey(property.getName())) {
                data.put(property.getName(), dataObservable.get(property.getName()));
            }
        }
        set("data", ffd.getData(), data, ffd::setData);
    }

    public String getRecordSeparator() {
        return ffd.getRecordSeparator();
    }

    public void setRecordSeparator(String recordSeparator) {
        set("recordSeparator", getRecordSeparator(), recordSeparator, ffd::setRecordSeparator);
    }

    public Character getPaddingCharacter() {
        return ffd.getPaddingCharacter();
    }

    public void setPaddingCharacter(Character paddingCharacter) {
        set("paddingCharacter", getPaddingCharacter(), paddingCharacter, ffd::setPaddingCharacter);
    }

    public boolean isLeftJustified() {
        return ffd.isLeftJustified();
    }

    public void setLeftJustified(boolean leftJustified) {
        set("leftJustified", isLeftJustified(), leftJustified, ffd::setLeftJustified);
    }
}
