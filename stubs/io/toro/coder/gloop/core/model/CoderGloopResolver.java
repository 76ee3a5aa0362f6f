/*
 * Stand-in for the host IDE's CoderGloopResolver: the resolver of the package that a workspace
 * file belongs to. This plug-in's models hold no references, so it only keeps its location.
 */
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public class CoderGloopResolver implements GloopResolver {
    private IPath from;

    private CoderGloopResolver(IPath from) {
        this.from = from;
    }

    public static CoderGloopResolver from(IFile file) {
        return new CoderGloopResolver(file.getFullPath());
    }

    public static CoderGloopResolver empty() {
        return new CoderGloopResolver(null);
    }

    public void setFrom(IPath from) {
        this.from = from;
    }
}
