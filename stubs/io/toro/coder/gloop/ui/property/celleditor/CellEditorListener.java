/*
 * Stand-in for the host IDE's CellEditorListener: shows a cell editor's error as the tooltip of
 * its text while the value is not valid.
 */
package io.toro.coder.gloop.ui.property.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;

public class CellEditorListener implements ICellEditorListener {
    private final CellEditor cellEditor;

    public CellEditorListener(CellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    @Override
    public void editorValueChanged(boolean oldValidState, boolean newValidState) {
        cellEditor.getControl().setToolTipText(newValidState ? null : cellEditor.getErrorMessage());
    }

    @Override
    public void applyEditorValue() {
        cellEditor.getControl().setToolTipText(null);
    }

    @Override
    public void cancelEditor() {
        applyEditorValue();
    }
}
