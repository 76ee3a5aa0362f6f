/*
 * Stand-in for the host IDE's proposal that adds a field of a type to the target model viewer.
 */
package io.toro.coder.gloop.ui.modelviewer.contentassist;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.ui.handlers.AddGloopObjectParameterValues;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

public class AddGloopObjectContentProposal extends DefaultContentProposal {
    private final String type;

    public AddGloopObjectContentProposal(String type, String key, String category, int cursorPosition) {
        super(key, AddGloopObjectParameterValues.label(type), category, cursorPosition);
        this.type = type;
    }

    @Override
    public void apply(Object target, UndoManager undoManager) {
        undoManager.execute(((GloopModelViewer) target).createAddOperation(type));
    }
}
