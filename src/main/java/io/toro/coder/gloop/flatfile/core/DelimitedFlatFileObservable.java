/*
 * Exposes each setting of a delimited descriptor as an observable property for the design
 * controls. Each getter reads straight from the wrapped descriptor. Each setter reads the current
 * value first and then hands old value, new value and the descriptor's own setter to the inherited
 * set. That method always writes the new value through and fires a change only when the two values
 * differ. The property name string passed to set is what listeners see as the source property
 * name, so renaming one changes what they receive. Null Character and String values are written
 * through as they are; a null text delimiter is how the controls show "None".
 */
package io.toro.coder.gloop.flatfile.core;

import io.toro.gloop.flatfile.DelimitedFlatFile;

/**
 * Observable settings of a delimited descriptor.
 */
public class DelimitedFlatFileObservable extends FlatFileDescriptorObservable<DelimitedFlatFile> {

    /**
     * The base constructor gives the descriptor an empty model when it has none, so getModel()
     * never returns null here.
     */
    public DelimitedFlatFileObservable(DelimitedFlatFile ffd) {
        super(ffd);
    }

    @Override
    public FlatFileType getFlatFileType() {
        return FlatFileType.DELIMITED;
    }

    public Character getColumnDelimiter() {
        return ffd.getColumnDelimiter();
    }

    /**
     * The getter runs before the write, so the old value compared in set is the state before this
     * call; writing first would make old and new equal and suppress the event.
     */
    public void setColumnDelimiter(Character columnDelimiter) {
        set("columnDelimiter", getColumnDelimiter(), columnDelimiter, ffd::setColumnDelimiter);
    }

    public Character getTextDelimiter() {
        return ffd.getTextDelimiter();
    }

    public void setTextDelimiter(Character textDelimiter) {
        set("textDelimiter", getTextDelimiter(), textDelimiter, ffd::setTextDelimiter);
    }

    public Character getEscapeCharacter() {
        return ffd.getEscapeCharacter();
    }

    public void setEscapeCharacter(Character escapeCharacter) {
        set("escapeCharacter", getEscapeCharacter(), escapeCharacter, ffd::setEscapeCharacter);
    }

    public Character getCommentMarker() {
        return ffd.getCommentMarker();
    }

    public void setCommentMarker(Character commentMarker) {
        set("commentMarker", getCommentMarker(), commentMarker, ffd::setCommentMarker);
    }

    public String getNullString() {
        return ffd.getNullString();
    }

    public void setNullString(String nullString) {
        set("nullString", getNullString(), nullString, ffd::setNullString);
    }

    public String getRecordSeparator() {
        return ffd.getRecordSeparator();
    }

    public void setRecordSeparator(String recordSeparator) {
        set("recordSeparator", getRecordSeparator(), recordSeparator, ffd::setRecordSeparator);
    }

    public String getQuoteMode() {
        return ffd.getQuoteMode();
    }

    public void setQuoteMode(String quoteMode) {
        set("quoteMode", getQuoteMode(), quoteMode, ffd::setQuoteMode);
    }

    public boolean isAllowMissingColumnNames() {
        return ffd.isAllowMissingColumnNames();
    }

    /**
     * Both booleans are boxed for set, and Objects.equals compares the boxed values, so setting
     * the same flag twice fires only once.
     */
    public void setAllowMissingColumnNames(boolean allowMissingColumnNames) {
        set("allowMissingColumnNames", isAllowMissingColumnNames(), allowMissingColumnNames,
            ffd::setAllowMissingColumnNames);
    }

    public boolean isIgnoreEmptyLines() {
        return ffd.isIgnoreEmptyLines();
    }

    public void setIgnoreEmptyLines(boolean ignoreEmptyLines) {
        set("ignoreEmptyLines", isIgnoreEmptyLines(), ignoreEmptyLines, ffd::setIgnoreEmptyLines);
    }

    public boolean isIgnoreSurroundingSpaces() {
        return ffd.isIgnoreSurroundingSpaces();
    }

    public void setIgnoreSurroundingSpaces(boolean ignoreSurroundingSpaces) {
        set("ignoreSurroundingSpaces", isIgnoreSurroundingSpaces(), ignoreSurroundingSpaces,
            ffd::setIgnoreSurroundingSpaces);
    }
}
