/*
 * Stand-in for the host IDE's ContentAssistAdapter: the trigger key opens the proposals of every
 * provider in a JFace popup; the chosen one is applied through the undo manager.
 */
package io.toro.coder.ui.contentassist;

import io.toro.coder.core.operation.UndoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.swt.widgets.Control;

public class ContentAssistAdapter {
    private UndoManager undoManager;

    public ContentAssistAdapter(Control control, UndoManager undoManager, ContentAssistControlAdapter controlAdapter,
        Set<? extends ContentProposalProvider> providers, KeyStroke trigger) {
        this.undoManager = undoManager;
        ContentProposalAdapter adapter = new ContentProposalAdapter(control, controlAdapter, (contents, position) -> {
            List<IContentProposal> proposals = new ArrayList<>();
            providers.forEach(provider -> provider.getProposals(control, controlAdapter.getSelection(),
                controlAdapter.getTarget(), proposals::addAll));
            return proposals.toArray(new IContentProposal[0]);
        }, trigger, null);
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_IGNORE);
        adapter.addContentProposalListener(
            proposal -> ((DefaultContentProposal) proposal).apply(controlAdapter.getTarget(), this.undoManager));
    }

    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }
}
