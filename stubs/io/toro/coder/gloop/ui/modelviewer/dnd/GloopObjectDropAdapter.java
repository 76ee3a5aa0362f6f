/*
 * Stand-in for the host IDE's drop target of a model viewer: dropped fields of this viewer move
 * to the place of the field they are dropped on, or to the end when dropped on the model.
 */
package io.toro.coder.gloop.ui.modelviewer.dnd;

import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;

import java.util.stream.Collectors;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public final class GloopObjectDropAdapter {
    private GloopObjectDropAdapter() {
    }

    /**
     * With allowModels false, model fields are not moved.
     */
    public static void support(GloopModelViewer modelViewer, boolean allowModels) {
        modelViewer.getViewer().addDropSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
            new ViewerDropAdapter(modelViewer.getViewer()) {
                @Override
                public boolean validateDrop(Object target, int operation, TransferData transferType) {
                    return target != null && LocalSelectionTransfer.getTransfer().isSupportedType(transferType);
                }

                @Override
                public boolean performDrop(Object data) {
                    modelViewer.move(modelViewer.getSelectedFields().stream()
                        .filter(field -> allowModels || !"model".equals(field.getType()))
                        .collect(Collectors.toList()), getCurrentTarget());
                    return true;
                }
            });
    }
}
