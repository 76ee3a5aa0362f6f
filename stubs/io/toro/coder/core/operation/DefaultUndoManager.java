/*
 * Stand-in for the host IDE's DefaultUndoManager: an undo history of its own, over the Eclipse
 * operation history.
 */
package io.toro.coder.core.operation;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;

public class DefaultUndoManager implements UndoManager {
    private final IOperationHistory history = new DefaultOperationHistory();
    private final IUndoContext context = new ObjectUndoContext(this);

    @Override
    public void execute(IUndoableOperation operation) {
        operation.addContext(context);
        run(() -> history.execute(operation, null, null));
    }

    @Override
    public void undo() {
        run(() -> history.undo(context, null, null));
    }

    @Override
    public void redo() {
        run(() -> history.redo(context, null, null));
    }

    /**
     * Drops every operation of this manager's history.
     */
    public void flush() {
        history.dispose(context, true, true, false);
    }

    private void run(Step step) {
        try {
            step.run();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Step {
        void run() throws ExecutionException;
    }
}
