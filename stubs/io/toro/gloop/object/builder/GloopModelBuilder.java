/*
 * Working replacement of the flat-file runtime's GloopModelBuilder (outside library, not served).
 */
package io.toro.gloop.object.builder;

import io.toro.gloop.object.property.GloopModel;

public final class GloopModelBuilder {
    private GloopModelBuilder() {
    }

    public static GloopModel New(String name) {
        return new GloopModel(name);
    }
}
