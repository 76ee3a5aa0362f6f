/*
 * Stand-in for the host IDE's Controls: small helpers that make and lay out widgets.
 */
package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public final class Controls {
    private Controls() {
    }

    public static Composite newComposite(Composite parent, Procedure1<Composite> init) {
        Composite composite = new Composite(parent, SWT.NONE);
        init.apply(composite);
        return composite;
    }

    public static Spinner newSpinner(Composite parent, int style, Procedure1<Spinner> init) {
        Spinner spinner = new Spinner(parent, style);
        init.apply(spinner);
        return spinner;
    }

    public static Label newLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }

    public static void defaultGridLayout(Composite composite, int columns) {
        GridLayoutFactory.swtDefaults().numColumns(columns).applyTo(composite);
    }

    public static GridData fillGridData(Control control) {
        GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
        control.setLayoutData(data);
        return data;
    }

    public static GridData fillHGridData(Control control) {
        GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
        control.setLayoutData(data);
        return data;
    }

    public static GridData hGrab(GridData data) {
        data.grabExcessHorizontalSpace = true;
        return data;
    }

    public static GridData grabBoth(GridData data) {
        data.grabExcessVerticalSpace = true;
        return hGrab(data);
    }

    public static Spinner min(Spinner spinner, int minimum) {
        spinner.setMinimum(minimum);
        return spinner;
    }

    public static Spinner max(Spinner spinner, int maximum) {
        spinner.setMaximum(maximum);
        return spinner;
    }
}
