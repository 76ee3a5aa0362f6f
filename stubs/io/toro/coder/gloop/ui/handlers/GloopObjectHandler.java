/*
 * Stand-in for the host IDE's handlers of the AddGloopObject and ConvertToGloopObject commands:
 * the active part's model viewer adds a field of the command's type, or converts the selected
 * fields to it, through its undo manager.
 */
package io.toro.coder.gloop.ui.handlers;

import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

public class GloopObjectHandler extends AbstractHandler {
    public static final String TYPE_PARAMETER = "io.toro.coder.gloop.ui.commands.AddGloopObject.type";
    private final boolean convert;

    public GloopObjectHandler(boolean convert) {
        this.convert = convert;
    }

    @Override
    public Object execute(ExecutionEvent event) {
        GloopModelViewer viewer = HandlerUtil.getActivePart(event).getAdapter(GloopModelViewer.class);
        String type = event.getParameter(TYPE_PARAMETER);
        viewer.getUndoManager().execute(convert ? viewer.createConvertOperation(type) : viewer.createAddOperation(type));
        return null;
    }
}
