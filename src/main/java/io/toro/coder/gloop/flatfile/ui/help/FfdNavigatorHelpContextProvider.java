/*
 * Maps a navigator selection to the help context for flat file descriptor files, returning that id
 * only for workspace files with the extension "ffd".
 */
package io.toro.coder.gloop.flatfile.ui.help;

import com.google.common.base.Objects;

import io.toro.coder.help.provider.StructuredSelectionContextProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FfdNavigatorHelpContextProvider implements StructuredSelectionContextProvider {

    @Override
    public String getContextId(Object object, IStructuredSelection selection) {
        // Objects.equal accepts the null that getFileExtension returns for a file without an
        // extension. The match is case-sensitive, so "FFD" does not count.
        if (object instanceof IFile && Objects.equal(((IFile) object).getFileExtension(), "ffd")) {
            return FfdHelpContexts.NAVIGATOR_FFD_FILE;
        } else {
            return null;
        }
    }

}
