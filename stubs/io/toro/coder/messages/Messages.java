/*
 * Stand-in for the host IDE's shared messages.
 */
package io.toro.coder.messages;

public final class Messages {
    private Messages() {
    }

    public static String invalidFileOrUrl() {
        return "Not an existing file or a valid URL";
    }
}
