/*
 * Stand-in for the host IDE's LabelBuilder.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelBuilder extends ControlBuilder<LabelBuilder, Label> {
    private LabelBuilder(Label label) {
        super(label);
    }

    public static LabelBuilder newLabel(Composite parent) {
        return newLabel(parent, SWT.NONE);
    }

    public static LabelBuilder newLabel(Composite parent, int style) {
        return new LabelBuilder(new Label(parent, style));
    }

    public static LabelBuilder newLabel(Composite parent, String text) {
        LabelBuilder builder = newLabel(parent);
        builder.control.setText(text);
        return builder;
    }
}
