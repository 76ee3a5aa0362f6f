/*
 * Stand-in for the host IDE's ExceptionUtil.
 */
package io.toro.coder.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    /**
     * An error with one child for the exception and one for each of its causes.
     */
    public static MultiStatus createMultiStatus(String message, Throwable e) {
        MultiStatus status = new MultiStatus("io.toro.coder.core", IStatus.ERROR, message, e);
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            status.add(new Status(IStatus.ERROR, "io.toro.coder.core", String.valueOf(cause.getMessage())));
        }
        return status;
    }
}
