/*
 * Working replacement of the flat-file runtime's FixedWidthFlatFile (outside library, not served):
 * getData holds the width of each field by name, in field order.
 */
package io.toro.gloop.flatfile;

import java.util.LinkedHashMap;

public class FixedWidthFlatFile extends FlatFileDescriptor {
    private String recordSeparator = "\n";
    private Character paddingCharacter = ' ';
    private boolean leftJustified = true;
    private LinkedHashMap<String, Integer> data = new LinkedHashMap<>();

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public Character getPaddingCharacter() {
        return paddingCharacter;
    }

    public void setPaddingCharacter(Character paddingCharacter) {
        this.paddingCharacter = paddingCharacter;
    }

    public boolean isLeftJustified() {
        return leftJustified;
    }

    public void setLeftJustified(boolean leftJustified) {
        this.leftJustified = leftJustified;
    }

    public LinkedHashMap<String, Integer> getData() {
        return data;
    }

    public void setData(LinkedHashMap<String, Integer> data) {
        this.data = data;
    }
}
