/*
 * Part of the host IDE stand-in: an undoable operation made of the change and its reverse.
 */
package io.toro.coder.core.operation;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RunnableOperation extends AbstractOperation {
    private final Runnable change;
    private final Runnable reverse;

    public RunnableOperation(String label, Runnable change, Runnable reverse) {
        super(label);
        this.change = change;
        this.reverse = reverse;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
        change.run();
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
        return execute(monitor, info);
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
        reverse.run();
        return Status.OK_STATUS;
    }
}
