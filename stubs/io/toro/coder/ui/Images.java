/*
 * Stand-in for the host IDE's image keys.
 */
package io.toro.coder.ui;

public final class Images {
    public static final String ERROR_OVERLAY = "error_overlay";
    public static final String FLATFILE_WIZARD = "flatfile_wizard";

    private Images() {
    }
}
