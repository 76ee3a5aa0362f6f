/*
 * Stand-in for the host IDE's drag source of a model viewer: drags the selected fields.
 */
package io.toro.coder.gloop.ui.modelviewer.dnd;

import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public final class GloopPropertyDragAdapter {
    private GloopPropertyDragAdapter() {
    }

    public static void support(GloopModelViewer modelViewer) {
        modelViewer.getViewer().addDragSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
            new DragSourceAdapter() {
                @Override
                public void dragStart(DragSourceEvent event) {
                    event.doit = !modelViewer.getSelectedFields().isEmpty();
                    LocalSelectionTransfer.getTransfer().setSelection(modelViewer.getStructuredSelection());
                }
            });
    }
}
