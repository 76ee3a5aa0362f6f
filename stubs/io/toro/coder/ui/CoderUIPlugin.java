/*
 * Stand-in for the host IDE's UI plug-in: its images. The art is not here, so every key but the
 * error overlay (JFace's own error decoration) gives a blank placeholder.
 */
package io.toro.coder.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public final class CoderUIPlugin {
    private static final Map<String, Image> IMAGES = new HashMap<>();

    private CoderUIPlugin() {
    }

    public static ImageDescriptor getImageDescriptor(String key) {
        return ImageDescriptor.createFromImageDataProvider(zoom -> {
            int size = 16 * zoom / 100;
            ImageData data = new ImageData(size, size, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255) }));
            data.transparentPixel = 0;
            return data;
        });
    }

    public static Image getImage(String key) {
        if (Images.ERROR_OVERLAY.equals(key)) {
            return FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
        }
        return IMAGES.computeIfAbsent(key, k -> getImageDescriptor(k).createImage());
    }
}
