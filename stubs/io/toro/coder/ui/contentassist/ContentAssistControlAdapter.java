/*
 * Part of the host IDE stand-in: what content assist reads of a control that is not a text, the
 * selection and the object that an accepted proposal changes.
 */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.viewers.ISelection;

public interface ContentAssistControlAdapter extends IControlContentAdapter {
    ISelection getSelection();

    Object getTarget();
}
