/*
 * Stand-in for the host IDE's GridUtil: shows or hides a control in a grid layout.
 */
package io.toro.coder.ui.util;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class GridUtil {
    private GridUtil() {
    }

    public static void exclude(Control control) {
        setIncluded(control, false);
    }

    public static void include(Control control) {
        setIncluded(control, true);
    }

    private static void setIncluded(Control control, boolean included) {
        if (!(control.getLayoutData() instanceof GridData)) {
            control.setLayoutData(new GridData());
        }
        ((GridData) control.getLayoutData()).exclude = !included;
        control.setVisible(included);
    }
}
