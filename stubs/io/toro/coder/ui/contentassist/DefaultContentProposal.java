/*
 * Stand-in for the host IDE's content proposal: shown as its key and label; applying it changes
 * the target through the undo manager.
 */
package io.toro.coder.ui.contentassist;

import io.toro.coder.core.operation.UndoManager;

import org.eclipse.jface.fieldassist.IContentProposal;

public abstract class DefaultContentProposal implements IContentProposal {
    private final String key;
    private final String label;
    private final String category;
    private final int cursorPosition;

    protected DefaultContentProposal(String key, String label, String category, int cursorPosition) {
        this.key = key;
        this.label = label;
        this.category = category;
        this.cursorPosition = cursorPosition;
    }

    public abstract void apply(Object target, UndoManager undoManager);

    public String getCategory() {
        return category;
    }

    @Override
    public String getContent() {
        return key;
    }

    @Override
    public int getCursorPosition() {
        return cursorPosition;
    }

    @Override
    public String getLabel() {
        return key + "  " + label;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
