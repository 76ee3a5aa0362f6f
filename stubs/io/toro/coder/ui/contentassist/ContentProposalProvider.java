/*
 * Stand-in for the host IDE's provider of content proposals for a control's selection.
 */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public interface ContentProposalProvider {
    void getProposals(Control control, ISelection selection, Object target, ContentProposalListener proposalListener);
}
