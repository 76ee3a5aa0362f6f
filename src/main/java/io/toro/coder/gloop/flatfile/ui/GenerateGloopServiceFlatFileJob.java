/*
 * Asks an integrate instance to generate a service from a flat-file descriptor and reports the
 * outcome in a dialog. The constructor resolves the instance store. executeJob maps the file path
 * to an instance and builds the command URL from the package name, namespace and target directory
 * taken from that path. It then picks one of several dialogs based on the response.
 * createErrorStatus turns the response's log messages into child statuses for the error dialog.
 * When executeJob completes it returns null, so the outcome is visible only through the dialogs.
 */
package io.toro.coder.gloop.flatfile.ui;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.APIResponse;
import io.toro.coder.integrate.api.http.CoderHttpResponse;
import io.toro.coder.integrate.api.http.CoderHttpService;
import io.toro.coder.job.AbstractCoderJob;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class GenerateGloopServiceFlatFileJob extends AbstractCoderJob<APIResponse> {
    /**
     * Sent as a URL path segment between "gloop" and the target directory.
     */
    private final static String COMMAND_SERVICE = "genServiceFromFlatFileDescriptor";

    private IntegrateInstanceStore instanceStore;
    /**
     * Resolved inside executeJob, and only after an instance has been found.
     */
    private CoderHttpService httpService;

    /**
     * Workspace path of the descriptor file; the instance, package, namespace and target directory
     * are all derived from it.
     */
    private IPath filePath;

    public GenerateGloopServiceFlatFileJob(IPath filePath) {
        instanceStore = (IntegrateInstanceStore) CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
        this.filePath = filePath;
    }

    @Override
    public APIResponse executeJob(IProgressMonitor monitor) throws Exception {
        // The instance is looked up and the request is made on the job thread, so the display
        // stays free while the server answers.
        Optional<IntegrateInstance> instance = instanceStore.getInstanceByLocation(filePath.toString());

        // Dialogs must be opened on the display thread, so each one is opened through asyncExec.
        // executeJob returns before they close.
        if (!instance.isPresent()) {
            // With no matching instance no request is sent; the dialog names the instance derived
            // from the path.
            Display.getDefault().asyncExec(() -> ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error", null, new Status(IStatus.ERROR,
                    "io.toro.coder.gloop.ui", String.format("Unable to find the integrate instance [%s]", CoderResourceUtil.getInstanceName(filePath)))));
        } else {
            try {
                String packageName = CoderResourceUtil.getIntegratePackageName(filePath);
                String namespace = CoderResourceUtil.getNamespace(filePath);
                // Drops the first two segments and the file name, for example "/a/b/dir/sub/x.ffd"
                // becomes "dir/sub", the directory sent to the server.
                String targetDirectory = filePath.removeFirstSegments(2).removeLastSegments(1).toString();

                httpService = (CoderHttpService) CoderServiceUtil.getBundleService(CoderHttpService.class);
                // Builds the URL as the coder API base plus
                // command/<package>/gloop/<command>/<targetDirectory> with the query parameter
                // ffd=<namespace>, posts it and parses the body as APIResponse.
                CoderHttpResponse<APIResponse> response = httpService.from(instance.get())
                        .url(builder -> builder
                                .withCoderApi()
                                .paths("command", packageName, "gloop", COMMAND_SERVICE, targetDirectory)
                                .param("ffd", namespace))
                        .post()
                        .execute(APIResponse.class);
                // A null response opens no dialog at all.
                if (response != null) {
                    if (response.getContent() != null) {
                        APIResponse apiResponse = response.getContent();
                        // Success requires both an ok flag and an empty log list.
                        if (apiResponse.isOk() && apiResponse.getLogMessages().isEmpty()) {
                            Display.getDefault().asyncExec(() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Success", apiResponse.getMessage()));
                        } else if (!apiResponse.getLogMessages().isEmpty()) {
                            // Any log messages produce the detailed error dialog, even when the ok
                            // flag is set.
                            Display.getDefault().asyncExec(() -> ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error", apiResponse.getMessage(), createErrorStatus(apiResponse)));
                        } else {
                            // Not ok and no log messages: a plain error showing the server's
                            // message.
                            Display.getDefault().asyncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", apiResponse.getMessage()));
                        }
                    } else {
                        // No parsed body: the error reports the HTTP status message.
                        Display.getDefault().asyncExec(() -> ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error", "Could not generate files",
                                new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", response.getStatusMessage())));
                    }
                }
            } catch (IOException e) {
                // Only IOException is turned into a dialog, with the exception attached; other
                // exceptions leave executeJob.
                Display.getDefault().asyncExec(() -> ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error", null, new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", e.getLocalizedMessage(), e)));
            }
        }

        return null;
    }

    /**
     * Wraps each log message in an ERROR status under the same plugin id; the MultiStatus itself
     * has a null message, so the dialog's text comes from the response message and the log entries
     * appear as its details.
     */
    private IStatus createErrorStatus(APIResponse response) {
        List<Status> childStatuses = new ArrayList<>();
        response.getLogMessages().forEach(log -> childStatuses.add(new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", log.getMessage())));

        return new MultiStatus("io.toro.coder.gloop.ui",
                IStatus.ERROR,
                childStatuses.toArray(new Status[0]),
                null,
                null);
    }
}
