/*
 * Stand-in for the host IDE's GloopPropertyObservable: a named property of an observable model.
 */
package io.toro.coder.gloop.core.model;

public interface GloopPropertyObservable {
    String getName();
}
