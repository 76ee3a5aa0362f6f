/*
 * Offers a fixed list of add-object proposals for flat-file properties. The constructor builds one
 * proposal for each entry of AddGloopObjectParameterValues.values except those whose value is
 * "model". getProposals hands that same list to the listener on every call, whatever the control,
 * selection or target.
 */
package io.toro.coder.gloop.flatfile.ui;

import io.toro.coder.gloop.ui.handlers.AddGloopObjectParameterValues;
import io.toro.coder.gloop.ui.modelviewer.contentassist.AddGloopObjectContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public class FlatFilePropertyContentProposalProvider implements ContentProposalProvider {

	private final String category = "gloopObject";
	private List<DefaultContentProposal> gloopObjectProposals;

	public FlatFilePropertyContentProposalProvider() {
		gloopObjectProposals = new ArrayList<>();
		// Proposals get successive characters from 'a', in map iteration order. Skipped entries
		// use no letter, so three kept entries get "a", "b" and "c".
		char index = 'a';
		for (Map.Entry<String, String> entry : AddGloopObjectParameterValues.values.entrySet()) {
			if ("model".equals(entry.getValue())) {
				continue;
			}
			gloopObjectProposals.add(new AddGloopObjectContentProposal(entry.getValue(), String.valueOf(index++), category, 0));
		}
	}

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener proposalListener) {
		proposalListener.accept(gloopObjectProposals);
	}
}
