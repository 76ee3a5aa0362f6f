/*
 * Stand-in for the host IDE's CoderServiceUtil: the bundle services, one instance of each class,
 * made on first use.
 */
package io.toro.coder.core.inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoderServiceUtil {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private CoderServiceUtil() {
    }

    public static Object getBundleService(Class<?> serviceClass) {
        return SERVICES.computeIfAbsent(serviceClass, c -> {
            try {
                return c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No service " + c.getName(), e);
            }
        });
    }
}
