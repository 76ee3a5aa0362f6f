/*
 * Stand-in for the host IDE's UndoManager: runs undoable operations in one undo history.
 */
package io.toro.coder.core.operation;

import org.eclipse.core.commands.operations.IUndoableOperation;

public interface UndoManager {
    void execute(IUndoableOperation operation);

    void undo();

    void redo();
}
