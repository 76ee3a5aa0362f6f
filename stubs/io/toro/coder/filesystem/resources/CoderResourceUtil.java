/* Stand-in for the host IDE's CoderResourceUtil: reads workspace paths /<instance>/<package>/code/<folders>/<name>. */
package io.toro.coder.filesystem.resources;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;

public final class CoderResourceUtil {
    private CoderResourceUtil() {
    }

    public static String getInstanceName(IPath path) {
        return path.segment(0);
    }

    public static String getIntegratePackageName(IPath path) {
        return path.segment(1);
    }

    /** /local/orders/code/acme/io/orders.ffd: acme.io.orders */
    public static String getNamespace(IPath path) {
        String[] s = path.removeFileExtension().segments();
        int i = 2;
        while (i < s.length && !"code".equals(s[i])) {
            i++;
        }
        return i < s.length ? String.join(".", Arrays.copyOfRange(s, i + 1, s.length)) : "";
    }
}
