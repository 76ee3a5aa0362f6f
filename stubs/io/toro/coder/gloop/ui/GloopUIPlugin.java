/*
 * Stand-in for the host IDE's Gloop UI plug-in: the icon of each field type, by its icon name.
 */
package io.toro.coder.gloop.ui;

import io.toro.coder.ui.CoderUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public final class GloopUIPlugin {
    private GloopUIPlugin() {
    }

    public static Image getObjectTypeImage(String type) {
        return CoderUIPlugin.getImage("gloop_" + type);
    }

    public static ImageDescriptor getObjectTypeImageDescriptor(String type) {
        return CoderUIPlugin.getImageDescriptor("gloop_" + type);
    }
}
