/*
 * Stand-in for the host IDE's CompositeBuilder.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class CompositeBuilder extends ControlBuilder<CompositeBuilder, Composite> {
    private CompositeBuilder(Composite composite) {
        super(composite);
    }

    public static CompositeBuilder newComposite(Composite parent) {
        return newComposite(parent, SWT.NONE);
    }

    public static CompositeBuilder newComposite(Composite parent, int style) {
        return new CompositeBuilder(new Composite(parent, style));
    }

    public CompositeBuilder layout(Layout layout) {
        control.setLayout(layout);
        return this;
    }
}
