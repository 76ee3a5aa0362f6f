/*
 * Working replacement of the flat-file runtime's GloopModel (outside library, not served): a named
 * list of fields; as a record, the fields hold the row's values.
 */
package io.toro.gloop.object.property;

import java.util.ArrayList;
import java.util.List;

public class GloopModel {
    private String name;
    private List<GloopObject<?>> fields = new ArrayList<>();

    public GloopModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<GloopObject<?>> getGloopProperties() {
        return fields;
    }

    /**
     * A model of the same fields, names, types and comments, with no values.
     */
    public GloopModel cloneWithReference() {
        GloopModel clone = new GloopModel(name);
        fields.forEach(field -> clone.fields.add(field.copy(field.getType())));
        return clone;
    }
}
