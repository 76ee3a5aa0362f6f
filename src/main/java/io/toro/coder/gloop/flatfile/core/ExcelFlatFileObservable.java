/*
 * Adds the sheet number to the shared descriptor settings, written through to the descriptor with
 * a change event when the value differs.
 */
package io.toro.coder.gloop.flatfile.core;

import io.toro.gloop.flatfile.ExcelFlatFile;

/**
 * Observable settings of a spreadsheet descriptor.
 */
public class ExcelFlatFileObservable extends FlatFileDescriptorObservable<ExcelFlatFile> {

    public ExcelFlatFileObservable(ExcelFlatFile ffd) {
        super(ffd);
    }

    @Override
    public FlatFileType getFlatFileType() {
        return FlatFileType.SPREADSHEET;
    }

    public int getSheetNumber() {
        return ffd.getSheetNumber();
    }

    /**
     * The preview test sets 2 and expects rows from the second sheet of the workbook.
     */
    public void setSheetNumber(int sheetNumber) {
        set("sheetNumber", getSheetNumber(), sheetNumber, ffd::setSheetNumber);
    }
}
