/*
 * Stand-in for the host IDE's widget builders: the widget exists as soon as the builder does;
 * build() returns it.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.widgets.Control;

public abstract class ControlBuilder<B extends ControlBuilder<B, C>, C extends Control> {
    protected final C control;

    protected ControlBuilder(C control) {
        this.control = control;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B layoutData(Object layoutData) {
        control.setLayoutData(layoutData);
        return self();
    }

    public B toolTipText(String toolTipText) {
        control.setToolTipText(toolTipText);
        return self();
    }

    public B enabled(boolean enabled) {
        control.setEnabled(enabled);
        return self();
    }

    public C build() {
        return control;
    }
}
