/*
 * Stand-in for the host IDE's UpDownText: a labelled text whose Up and Down keys call listeners.
 */
package io.toro.coder.ui.control;

import java.util.function.Consumer;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UpDownText {
    private final Text text;

    /**
     * The label and the text go into the parent's grid; with fillRow the text takes the rest of
     * the row.
     */
    public UpDownText(Composite parent, String label, String toolTip, boolean fillRow) {
        new Label(parent, SWT.NONE).setText(label);
        text = new Text(parent, SWT.BORDER | SWT.SINGLE);
        text.setToolTipText(toolTip);
        GridDataFactory.fillDefaults().grab(true, false).span(fillRow ? 2 : 1, 1).applyTo(text);
    }

    public Control getControl() {
        return text;
    }

    public void addUpListener(Consumer<KeyEvent> listener) {
        addKeyListener(SWT.ARROW_UP, listener);
    }

    public void addDownListener(Consumer<KeyEvent> listener) {
        addKeyListener(SWT.ARROW_DOWN, listener);
    }

    private void addKeyListener(int keyCode, Consumer<KeyEvent> listener) {
        text.addKeyListener(KeyListener.keyPressedAdapter(e -> {
            if (e.keyCode == keyCode) {
                listener.accept(e);
                e.doit = false;
            }
        }));
    }
}
