/*
 * Stand-in for the host IDE's ButtonBuilder.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ButtonBuilder extends ControlBuilder<ButtonBuilder, Button> {
    private ButtonBuilder(Button button) {
        super(button);
    }

    public static ButtonBuilder newButton(Composite parent, String text) {
        return newButton(parent, SWT.PUSH, text);
    }

    public static ButtonBuilder newButton(Composite parent, int style, String text) {
        ButtonBuilder builder = new ButtonBuilder(new Button(parent, style));
        builder.control.setText(text);
        return builder;
    }

    public ButtonBuilder selected(boolean selected) {
        control.setSelection(selected);
        return this;
    }

    public ButtonBuilder selectionListener(SelectionListener listener) {
        control.addSelectionListener(listener);
        return this;
    }
}
