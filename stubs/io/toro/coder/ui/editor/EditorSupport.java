/*
 * Stand-in for the host IDE's editor support: reads the document of a workspace file, writes it
 * back, and tells when another program changed the file.
 */
package io.toro.coder.ui.editor;

import io.toro.coder.filesystem.resources.Workspace;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ide.ResourceUtil;

public class EditorSupport {
    private long stamp;

    public IDocument createDocument(IEditorInput input) throws CoreException {
        IFile file = ResourceUtil.getFile(input);
        try (InputStream in = file.getContents()) {
            stamp = file.getModificationStamp();
            return new Document(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "io.toro.coder.ui", "Cannot read " + file, e));
        }
    }

    public void save(IEditorInput input, IDocument document) throws CoreException {
        IFile file = ResourceUtil.getFile(input);
        try {
            Workspace.write(file, document.get());
            stamp = file.getModificationStamp();
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "io.toro.coder.ui", "Cannot write " + file, e));
        }
    }

    public boolean isChanged(IEditorInput input) {
        return ResourceUtil.getFile(input).getModificationStamp() != stamp;
    }
}
