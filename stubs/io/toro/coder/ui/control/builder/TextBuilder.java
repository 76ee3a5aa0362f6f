/*
 * Stand-in for the host IDE's TextBuilder.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextBuilder extends ControlBuilder<TextBuilder, Text> {
    private TextBuilder(Text text) {
        super(text);
    }

    public static TextBuilder newText(Composite parent) {
        return new TextBuilder(new Text(parent, SWT.BORDER | SWT.SINGLE));
    }

    public TextBuilder text(String text) {
        control.setText(text);
        return this;
    }

    public TextBuilder modifyListener(ModifyListener listener) {
        control.addModifyListener(listener);
        return this;
    }
}
