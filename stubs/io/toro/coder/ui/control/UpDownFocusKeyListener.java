/*
 * Stand-in for the host IDE's UpDownFocusKeyListener: Ctrl+Up or Ctrl+Down moves the focus to the
 * given control.
 */
package io.toro.coder.ui.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;

public class UpDownFocusKeyListener extends KeyAdapter {
    private final Control target;

    public UpDownFocusKeyListener(Control target) {
        this.target = target;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if ((e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) && (e.stateMask & SWT.MOD1) != 0) {
            target.setFocus();
        }
    }
}
