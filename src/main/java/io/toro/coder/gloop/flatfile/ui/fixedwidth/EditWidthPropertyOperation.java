/*
 * Undoable change to the width of one named entry in a caller-owned map. execute skips edits that
 * would change nothing and otherwise delegates to redo. redo records the current width before
 * writing the new one, and undo writes that recorded width back.
 */
package io.toro.coder.gloop.flatfile.ui.fixedwidth;

import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EditWidthPropertyOperation extends AbstractOperation {
    private String targetName;
    private Map<String, Integer> fixedWidthData;
    /**
     * Both values stay -1 until set; oldValue is only meaningful after redo has run.
     */
    private int newValue = -1;
    private int oldValue = -1;


    public EditWidthPropertyOperation(Map<String, Integer> fixedWidthData, String targetName, int newValue) {
        super("Edit Width Operation");
        this.targetName = targetName;
        this.fixedWidthData = fixedWidthData;
        this.newValue = newValue;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // An unchanged width returns CANCEL_STATUS instead of applying the edit. A name with no
        // stored width counts as 1, the width the editor shows for it.
        if (fixedWidthData.getOrDefault(targetName, 1) == newValue) {
            return Status.CANCEL_STATUS;
        }

        return redo(monitor, info);
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // Captured on every redo, so undo restores the value seen just before the latest
        // application. A missing name is recorded as 1, so undo stores 1 rather than removing the
        // key.
        oldValue = fixedWidthData.getOrDefault(targetName, 1);
        fixedWidthData.put(targetName, newValue);

        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        fixedWidthData.put(targetName, oldValue);

        return Status.OK_STATUS;
    }
}
