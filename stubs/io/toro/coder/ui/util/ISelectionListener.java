/*
 * Stand-in for the host IDE's functional SWT selection listener.
 */
package io.toro.coder.ui.util;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

@FunctionalInterface
public interface ISelectionListener extends SelectionListener {
    void selected(SelectionEvent event);

    @Override
    default void widgetSelected(SelectionEvent event) {
        selected(event);
    }

    @Override
    default void widgetDefaultSelected(SelectionEvent event) {
    }
}
