/*
 * Stand-in for the host IDE's ValidationUtil.
 */
package io.toro.coder.ui.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class ValidationUtil {
    private ValidationUtil() {
    }

    /**
     * An absolute http, https, ftp or file URL with a host, or a file URL with a path.
     */
    public static boolean isValidURL(String text) {
        try {
            URI uri = new URI(text);
            String scheme = uri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                return uri.getPath() != null && !uri.getPath().isEmpty();
            }
            return uri.getHost() != null && scheme != null
                && (scheme.matches("(?i)https?|ftp"));
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
    }
}
