/*
 * Shows each row's width as text, read from the map given to setFixedWidthData; a name with no
 * entry shows "1", the same default the editor and edit operation use.
 */
package io.toro.coder.gloop.flatfile.ui.fixedwidth;

import io.toro.coder.gloop.core.model.GloopObjectObservable;

import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FixedWidthLabelProvider extends ColumnLabelProvider {
    private WritableMap<String, Integer> fixedWidthData;

    @Override
    public String getText(Object element) {
        // Returns null text for other element types and before a map is set.
        if (!(element instanceof GloopObjectObservable) || fixedWidthData == null) {
            return null;
        }

        GloopObjectObservable<?> gloopObject = (GloopObjectObservable<?>) element;
        Integer width = fixedWidthData.get(gloopObject.getName());

        return width == null ? "1" : String.valueOf(width);
    }

    public void setFixedWidthData(WritableMap<String, Integer> fixedWidthData) {
        this.fixedWidthData = fixedWidthData;
    }
}
