/*
 * Working replacement of the flat-file runtime's FixedWidthInputCursor (outside library, not
 * served): cuts each record by the widths in field order and strips the padding.
 */
package io.toro.gloop.cursor.flatfile;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FixedWidthInputCursor extends RecordCursor {
    private final InputStream in;
    private final String encoding;
    private final String recordSeparator;
    private final Character paddingCharacter;
    private final boolean leftJustified;
    private final int[] widths;
    private final int firstDataRow;

    public FixedWidthInputCursor(InputStream in, String encoding, String recordSeparator, Character paddingCharacter,
        boolean leftJustified, int[] widths, int firstDataRow, GloopModel model, GloopResolver resolver) {
        super(model);
        this.in = in;
        this.encoding = encoding;
        this.recordSeparator = recordSeparator == null ? "\n" : recordSeparator;
        this.paddingCharacter = paddingCharacter;
        this.leftJustified = leftJustified;
        this.widths = widths;
        this.firstDataRow = firstDataRow;
    }

    @Override
    protected Iterator<List<String>> readRows() throws IOException {
        String text = StringUtils.removeEnd(new String(in.readAllBytes(), encoding), recordSeparator);
        return Arrays.stream(text.split(Pattern.quote(recordSeparator), -1))
            .skip(Math.max(firstDataRow - 1, 0))
            .map(this::cut)
            .iterator();
    }

    private List<String> cut(String line) {
        List<String> values = new ArrayList<>();
        int start = 0;
        for (int width : widths) {
            String value = line.substring(Math.min(start, line.length()), Math.min(start + width, line.length()));
            if (paddingCharacter != null) {
                String padding = String.valueOf(paddingCharacter);
                value = leftJustified ? StringUtils.stripEnd(value, padding) : StringUtils.stripStart(value, padding);
            }
            values.add(value);
            start += width;
        }
        return values;
    }
}
