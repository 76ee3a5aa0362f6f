/*
 * Makes a viewer's width column editable through one shared number cell editor. getValue reads the
 * row's width from the map given to setFixedWidthData. setValue hands each Integer result to the
 * undo manager as an EditWidthPropertyOperation, so every accepted edit can be undone. Until a map
 * is set, no row is editable.
 */
package io.toro.coder.gloop.flatfile.ui.fixedwidth;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.ui.property.celleditor.CellEditorListener;
import io.toro.coder.gloop.ui.property.celleditor.NumberCellEditor;

import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

public class FixedWidthEditingSupport extends EditingSupport {
    private WritableMap<String, Integer> fixedWidthData;
    private UndoManager undoManager;
    private NumberCellEditor numberEditor;

    public FixedWidthEditingSupport(ColumnViewer viewer, UndoManager undoManager) {
        super(viewer);

        // A single editor instance serves every row; it rejects null and is given the range 0 to
        // Integer.MAX_VALUE and the Integer type.
        numberEditor = new NumberCellEditor((Composite) viewer.getControl());
        numberEditor.setAllowNull(false);
        numberEditor.setBounds(0, Integer.MAX_VALUE);
        numberEditor.setNumberType(Integer.class);
        numberEditor.addListener(new CellEditorListener(numberEditor));
        this.undoManager = undoManager;
    }

    /**
     * Replaces the undo manager given to the constructor.
     */
    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    public void setFixedWidthData(WritableMap<String, Integer> fixedWidthData) {
        this.fixedWidthData = fixedWidthData;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return numberEditor;
    }

    @Override
    protected boolean canEdit(Object element) {
        // Rejecting other element types here is what keeps the casts in getValue and setValue from
        // failing.
        if (!(element instanceof GloopObjectObservable)) {
            return false;
        }
        if (fixedWidthData == null) {
            return false;
        }

        return true;
    }

    @Override
    protected Object getValue(Object element) {
        String name = ((GloopObjectObservable) element).getName();
        // The editor works with text, so widths are returned as strings; a name with no entry
        // shows "1", matching the label provider and the edit operation.
        if (fixedWidthData.containsKey(name)) {
            return String.valueOf(fixedWidthData.get(name));
        }

        return "1";
    }

    @Override
    protected void setValue(Object element, Object value) {
        if (fixedWidthData == null) {
            return;
        }

        // Values that are not Integer are dropped. An unchanged width is turned away by the
        // operation itself, which returns CANCEL_STATUS.
        if (value instanceof Integer) {
            undoManager.execute(new EditWidthPropertyOperation(fixedWidthData, ((GloopObjectObservable) element).getName(), (Integer) value));
        }
    }
}
