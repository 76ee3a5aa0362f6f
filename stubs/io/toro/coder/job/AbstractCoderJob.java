/*
 * Stand-in for the host IDE's AbstractCoderJob: the work of a background job and its scheduling
 * rule; CoderUIJobRunner runs it.
 */
package io.toro.coder.job;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public abstract class AbstractCoderJob<T> {
    private ISchedulingRule schedulingRule;

    public abstract T executeJob(IProgressMonitor monitor) throws Exception;

    public ISchedulingRule getSchedulingRule() {
        return schedulingRule;
    }

    public void setSchedulingRule(ISchedulingRule schedulingRule) {
        this.schedulingRule = schedulingRule;
    }
}
