/*
 * Stand-in for the flat-file runtime's GloopResolver (outside library, not served): resolves the
 * references of a model. The descriptors of this plug-in hold no references, so it has no members.
 */
package io.toro.gloop.resolver;

public interface GloopResolver {
}
