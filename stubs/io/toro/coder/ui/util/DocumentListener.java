/*
 * Stand-in for the host IDE's functional document listener: called after each change.
 */
package io.toro.coder.ui.util;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

@FunctionalInterface
public interface DocumentListener extends IDocumentListener {
    @Override
    default void documentAboutToBeChanged(DocumentEvent event) {
    }
}
