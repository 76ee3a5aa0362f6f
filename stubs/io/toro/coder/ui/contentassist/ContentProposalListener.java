/*
 * Stand-in for the host IDE's receiver of the proposals that a provider makes.
 */
package io.toro.coder.ui.contentassist;

import java.util.List;

@FunctionalInterface
public interface ContentProposalListener {
    void accept(List<? extends DefaultContentProposal> proposals);
}
