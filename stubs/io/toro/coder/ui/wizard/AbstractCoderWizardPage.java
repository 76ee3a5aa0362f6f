/*
 * Stand-in for the host IDE's wizard page base: the page's control is what createPage makes.
 */
package io.toro.coder.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCoderWizardPage extends WizardPage {

    protected AbstractCoderWizardPage(String pageName, String title, String description) {
        super(pageName, title, null);
        setDescription(description);
    }

    protected abstract Composite createPage(Composite parent);

    @Override
    public void createControl(Composite parent) {
        setControl(createPage(parent));
    }
}
