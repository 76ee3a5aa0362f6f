/*
 * Stand-in for the host IDE's New File wizard base: the folder selected when it opened, and the
 * writing of the new file into the workspace.
 */
package io.toro.coder.integrate.ui.resource;

import io.toro.coder.filesystem.resources.Workspace;

import java.io.IOException;
import java.util.Optional;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractNewFileWizard extends Wizard implements INewWizard {
    private IStructuredSelection selection;

    protected AbstractNewFileWizard(String title, ImageDescriptor image) {
        setWindowTitle(title);
        setDefaultPageImageDescriptor(image);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
    }

    /**
     * The selected folder, or the folder of the selected file.
     */
    public Optional<IContainer> getSelectedFolder() {
        Object element = selection == null ? null : selection.getFirstElement();
        if (element instanceof IContainer) {
            return Optional.of((IContainer) element);
        }
        return element instanceof IResource ? Optional.of(((IResource) element).getParent()) : Optional.empty();
    }

    /**
     * Writes location/name.extension; an existing file is not replaced.
     */
    protected boolean createFile(String content, String name, String extension, String location) {
        IFile file = Workspace.file(new Path(location).append(name + "." + extension));
        try {
            if (file.exists()) {
                throw new IOException(file.getFullPath() + " already exists");
            }
            Workspace.write(file, content);
            return true;
        } catch (IOException e) {
            MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
            return false;
        }
    }
}
