/*
 * Stand-in for the host IDE's CoderUIJobRunner: runs an AbstractCoderJob as an Eclipse job and
 * shows its failure in an error dialog.
 */
package io.toro.coder.job.ui;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.job.AbstractCoderJob;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public final class CoderUIJobRunner {
    private static final CoderUIJobRunner INSTANCE = new CoderUIJobRunner();

    private CoderUIJobRunner() {
    }

    public static CoderUIJobRunner getInstance() {
        return INSTANCE;
    }

    public Job runUIJob(String name, Shell shell, AbstractCoderJob<?> coderJob) {
        return runUIJob(name, shell, coderJob, true);
    }

    /**
     * A user job shows in the progress views of the IDE; the outcome is the same.
     */
    public Job runUIJob(String name, Shell shell, AbstractCoderJob<?> coderJob, boolean user) {
        Job job = Job.create(name, monitor -> {
            try {
                coderJob.executeJob(monitor);
            } catch (Exception e) {
                shell.getDisplay().asyncExec(() -> ErrorDialog.openError(shell, name, null,
                    ExceptionUtil.createMultiStatus(name + " failed", e)));
            }
            return Status.OK_STATUS;
        });
        job.setRule(coderJob.getSchedulingRule());
        job.setUser(user);
        job.schedule();
        return job;
    }
}
