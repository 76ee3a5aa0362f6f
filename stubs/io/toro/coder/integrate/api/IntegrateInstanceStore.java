/*
 * Stand-in for the host IDE's IntegrateInstanceStore: the instance named by a workspace path's first
 * segment, with its URL from the system property coder.instance.<name>.
 */
package io.toro.coder.integrate.api;

import java.util.Optional;

import org.eclipse.core.runtime.Path;

public class IntegrateInstanceStore {
    public Optional<IntegrateInstance> getInstanceByLocation(String location) {
        String name = new Path(location).segment(0);
        return Optional.ofNullable(name == null ? null : System.getProperty("coder.instance." + name))
                .map(url -> new IntegrateInstance(name, url));
    }
}
