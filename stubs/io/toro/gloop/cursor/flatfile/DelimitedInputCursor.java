/*
 * Working replacement of the flat-file runtime's DelimitedInputCursor (outside library, not
 * served): parses delimited text with commons-csv.
 */
package io.toro.gloop.cursor.flatfile;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.StreamSupport;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class DelimitedInputCursor extends RecordCursor {
    private final InputStream in;
    private final String encoding;
    private final CSVFormat format;
    private final int firstDataRow;
    private final String recordSeparator;

    public DelimitedInputCursor(InputStream in, String encoding, Character columnDelimiter, Character textDelimiter,
        Character commentMarker, Character escapeCharacter, int firstDataRow, boolean ignoreSurroundingSpaces,
        boolean allowMissingColumnNames, boolean ignoreEmptyLines, String nullString, GloopModel model,
        String recordSeparator, GloopResolver resolver) {
        super(model);
        this.in = in;
        this.encoding = encoding;
        this.firstDataRow = firstDataRow;
        this.recordSeparator = recordSeparator;
        format = CSVFormat.DEFAULT.builder()
            .setDelimiter(columnDelimiter)
            .setQuote(textDelimiter)
            .setCommentMarker(commentMarker)
            .setEscape(escapeCharacter)
            .setIgnoreSurroundingSpaces(ignoreSurroundingSpaces)
            .setAllowMissingColumnNames(allowMissingColumnNames)
            .setIgnoreEmptyLines(ignoreEmptyLines)
            .setNullString(nullString)
            .setRecordSeparator(recordSeparator)
            .build();
    }

    @Override
    protected Iterator<List<String>> readRows() throws IOException {
        String text = new String(in.readAllBytes(), encoding);
        // commons-csv splits records at line breaks only, so another separator becomes one
        if (recordSeparator != null && !Set.of("\n", "\r\n", "\r").contains(recordSeparator)) {
            text = text.replace(recordSeparator, "\n");
        }
        return StreamSupport.stream(format.parse(new StringReader(text)).spliterator(), false)
            .skip(Math.max(firstDataRow - 1, 0))
            .map(CSVRecord::toList)
            .iterator();
    }
}
