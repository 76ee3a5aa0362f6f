/*
 * Working replacement of the flat-file runtime's GloopObject (outside library, not served): a typed
 * field of a model, with the conversion of a text value to its type.
 */
package io.toro.gloop.object.property;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;

public class GloopObject<T> {
    private String name;
    private String type;
    private String comments;
    private transient T value;

    public GloopObject(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getComments() {
        return comments;
    }

    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        this.value = (T) value;
    }

    public String iconName() {
        return "gloop_" + type;
    }

    public GloopObject<T> copy(String newType) {
        GloopObject<T> copy = new GloopObject<>(newType, name);
        copy.comments = comments;
        return copy;
    }

    /**
     * Converts a text value to this field's type; null stays null, a blank text is null for every
     * type but string.
     */
    public void setText(String text) {
        if (text == null || (text.isBlank() && !"string".equals(type))) {
            value = null;
            return;
        }
        String trimmed = text.trim();
        try {
            switch (type) {
            case "string":
                setValue(text);
                break;
            case "character":
                if (trimmed.length() != 1) {
                    throw new IllegalArgumentException();
                }
                setValue(trimmed.charAt(0));
                break;
            case "boolean":
                if (!"true".equalsIgnoreCase(trimmed) && !"false".equalsIgnoreCase(trimmed)) {
                    throw new IllegalArgumentException();
                }
                setValue(Boolean.valueOf(trimmed));
                break;
            case "integer":
                setValue(Integer.valueOf(trimmed));
                break;
            case "long":
                setValue(Long.valueOf(trimmed));
                break;
            case "double":
                setValue(Double.valueOf(trimmed));
                break;
            case "bigdecimal":
                setValue(new BigDecimal(trimmed));
                break;
            case "biginteger":
                setValue(new BigInteger(trimmed));
                break;
            case "date":
                setValue(LocalDate.parse(trimmed));
                break;
            default:
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(
                String.format("cannot convert \"%s\" of field [%s] to %s", text, name, type), e);
        }
    }
}
