/*
 * Stand-in for the host IDE's page of a New File wizard: the location and name checks.
 */
package io.toro.coder.integrate.ui.resource;

import io.toro.coder.filesystem.resources.Workspace;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;

import java.nio.file.Files;

import org.eclipse.core.runtime.Path;

public abstract class AbstractNewFileWizardPage extends AbstractCoderWizardPage {

    protected AbstractNewFileWizardPage(String pageName, String title, String description) {
        super(pageName, title, description);
    }

    public abstract String getFileExtension();

    protected AbstractNewFileWizard getCoderWizard() {
        return (AbstractNewFileWizard) getWizard();
    }

    /**
     * Shows the message as the page's error; the page is complete when there is none.
     */
    protected void updateErrorMessage(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    /**
     * An existing workspace folder at /instance/package/code or below.
     */
    protected boolean isValidLocation(String location) {
        Path path = new Path(location);
        return path.segmentCount() >= 3 && "code".equals(path.segment(2)) && Files.isDirectory(Workspace.toDisk(path));
    }

    /**
     * Whether the name can be the name of a new file in this page's type; if not, the reason is
     * the page's error.
     */
    protected boolean isValidateName(String name) {
        String fileName = name + "." + getFileExtension();
        if (!name.strip().equals(name) || !new Path(fileName).isValidSegment(fileName)
            || fileName.matches(".*[\\\\:*?\"<>|].*")) {
            updateErrorMessage("\"" + name + "\" cannot be a file name");
            return false;
        }
        return true;
    }
}
