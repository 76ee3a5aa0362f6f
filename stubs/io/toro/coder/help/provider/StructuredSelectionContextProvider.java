/*
 * Stand-in for the host IDE's help context provider of a selection in a view.
 */
package io.toro.coder.help.provider;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface StructuredSelectionContextProvider {
    /**
     * The help context id of the selected object, or null when this provider has none.
     */
    String getContextId(Object object, IStructuredSelection selection);
}
