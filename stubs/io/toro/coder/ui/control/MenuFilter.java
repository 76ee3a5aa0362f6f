/*
 * Stand-in for the host IDE's MenuFilter: keeps the items of the given ids out of a menu, also
 * those contributed each time it shows.
 */
package io.toro.coder.ui.control;

import org.eclipse.jface.action.MenuManager;

public final class MenuFilter {
    private MenuFilter() {
    }

    public static void filter(MenuManager menuManager, String[] ids) {
        menuManager.addMenuListener(manager -> {
            for (String id : ids) {
                manager.remove(id);
            }
        });
    }
}
