/*
 * Working replacement of the flat-file runtime's DelimitedFlatFile (outside library, not served).
 */
package io.toro.gloop.flatfile;

public class DelimitedFlatFile extends FlatFileDescriptor {
    private Character columnDelimiter = ',';
    private Character textDelimiter = '"';
    private Character escapeCharacter;
    private Character commentMarker;
    private String nullString;
    private String recordSeparator = "\n";
    private String quoteMode = "Minimal";
    private boolean allowMissingColumnNames;
    private boolean ignoreEmptyLines = true;
    private boolean ignoreSurroundingSpaces;

    public Character getColumnDelimiter() {
        return columnDelimiter;
    }

    public void setColumnDelimiter(Character columnDelimiter) {
        this.columnDelimiter = columnDelimiter;
    }

    public Character getTextDelimiter() {
        return textDelimiter;
    }

    public void setTextDelimiter(Character textDelimiter) {
        this.textDelimiter = textDelimiter;
    }

    public Character getEscapeCharacter() {
        return escapeCharacter;
    }

    public void setEscapeCharacter(Character escapeCharacter) {
        this.escapeCharacter = escapeCharacter;
    }

    public Character getCommentMarker() {
        return commentMarker;
    }

    public void setCommentMarker(Character commentMarker) {
        this.commentMarker = commentMarker;
    }

    public String getNullString() {
        return nullString;
    }

    public void setNullString(String nullString) {
        this.nullString = nullString;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    public boolean isAllowMissingColumnNames() {
        return allowMissingColumnNames;
    }

    public void setAllowMissingColumnNames(boolean allowMissingColumnNames) {
        this.allowMissingColumnNames = allowMissingColumnNames;
    }

    public boolean isIgnoreEmptyLines() {
        return ignoreEmptyLines;
    }

    public void setIgnoreEmptyLines(boolean ignoreEmptyLines) {
        this.ignoreEmptyLines = ignoreEmptyLines;
    }

    public boolean isIgnoreSurroundingSpaces() {
        return ignoreSurroundingSpaces;
    }

    public void setIgnoreSurroundingSpaces(boolean ignoreSurroundingSpaces) {
        this.ignoreSurroundingSpaces = ignoreSurroundingSpaces;
    }
}
