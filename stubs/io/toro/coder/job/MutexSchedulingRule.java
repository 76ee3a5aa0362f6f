/*
 * Stand-in for the host IDE's MutexSchedulingRule: jobs whose rules have the same owner run one
 * at a time.
 */
package io.toro.coder.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class MutexSchedulingRule implements ISchedulingRule {
    private final Object owner;

    public MutexSchedulingRule(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean contains(ISchedulingRule rule) {
        return isConflicting(rule);
    }

    @Override
    public boolean isConflicting(ISchedulingRule rule) {
        return rule instanceof MutexSchedulingRule && ((MutexSchedulingRule) rule).owner == owner;
    }
}
