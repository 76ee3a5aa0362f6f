/*
 * Stand-in for the host IDE's NavigatorUtil: a dialog that picks a workspace folder, or a file
 * of the given extensions.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.filesystem.resources.Workspace;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public final class NavigatorUtil {
    private NavigatorUtil() {
    }

    public static Optional<IResource> browseWorkspace(Shell shell, String[] extensions) {
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell, new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((IResource) element).getName();
            }
        }, new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return getChildren(input);
            }

            @Override
            public Object[] getChildren(Object parent) {
                try {
                    return Arrays.stream(((IContainer) parent).members()).filter(
                        r -> r instanceof IContainer ? !r.getName().startsWith(".")
                            : Arrays.asList(extensions).contains(r.getFileExtension()))
                        .toArray();
                } catch (CoreException e) {
                    return new Object[0];
                }
            }

            @Override
            public Object getParent(Object element) {
                return ((IResource) element).getParent();
            }

            @Override
            public boolean hasChildren(Object element) {
                return element instanceof IContainer && getChildren(element).length > 0;
            }
        });
        dialog.setTitle("Browse Workspace");
        dialog.setMessage("Select a folder");
        dialog.setInput(Workspace.folder(Path.ROOT));
        dialog.setAllowMultiple(false);
        return dialog.open() == Window.OK ? Optional.of((IResource) dialog.getFirstResult()) : Optional.empty();
    }
}
