/*
 * Stand-in for the host IDE's values of the type parameter of the AddGloopObject command: each
 * field type's label and its type id.
 */
package io.toro.coder.gloop.ui.handlers;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public class AddGloopObjectParameterValues implements IParameterValues {
    public static final Map<String, String> values = ImmutableMap.<String, String>builder()
        .put("String", "string")
        .put("Character", "character")
        .put("Boolean", "boolean")
        .put("Integer", "integer")
        .put("Long", "long")
        .put("Double", "double")
        .put("BigDecimal", "bigdecimal")
        .put("BigInteger", "biginteger")
        .put("Date", "date")
        .put("Model", "model")
        .build();

    /**
     * The label of a type id.
     */
    public static String label(String type) {
        return values.entrySet().stream().filter(e -> e.getValue().equals(type)).map(Map.Entry::getKey).findFirst()
            .orElse(type);
    }

    @Override
    public Map<String, String> getParameterValues() {
        return values;
    }
}
