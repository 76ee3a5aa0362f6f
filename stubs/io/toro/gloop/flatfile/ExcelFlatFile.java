/*
 * Working replacement of the flat-file runtime's ExcelFlatFile (outside library, not served): sheet
 * number 0 reads every sheet, 1 the first.
 */
package io.toro.gloop.flatfile;

public class ExcelFlatFile extends FlatFileDescriptor {
    private int sheetNumber = 1;

    public int getSheetNumber() {
        return sheetNumber;
    }

    public void setSheetNumber(int sheetNumber) {
        this.sheetNumber = sheetNumber;
    }
}
