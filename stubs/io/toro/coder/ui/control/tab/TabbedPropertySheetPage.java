/*
 * Stand-in for the host IDE's tabbed properties page of the Properties view, which this host has
 * not: it lists the selection's name and type.
 */
package io.toro.coder.ui.control.tab;

import io.toro.coder.gloop.core.model.GloopObjectObservable;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class TabbedPropertySheetPage implements IPropertySheetPage {
    private final ITabbedPropertySheetPageContributor contributor;
    private Label label;

    public TabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
        this.contributor = contributor;
    }

    @Override
    public void createControl(Composite parent) {
        label = new Label(parent, SWT.WRAP);
        // Unlike the Eclipse tabbed properties page, which builds tabs and sections registered for
        // the contributor's id, this stub shows that id as plain label text until a selection
        // arrives.
        label.setText(contributor.getContributorId());
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        Object element = ((IStructuredSelection) selection).getFirstElement();
        if (element instanceof GloopObjectObservable) {
            GloopObjectObservable<?> field = (GloopObjectObservable<?>) element;
            label.setText(field.getName() + ": " + field.getType());
        }
    }

    @Override
    public Control getControl() {
        return label;
    }

    @Override
    public void setActionBars(IActionBars actionBars) {
    }

    @Override
    public void setFocus() {
        label.setFocus();
    }

    @Override
    public void dispose() {
        label.dispose();
    }
}
