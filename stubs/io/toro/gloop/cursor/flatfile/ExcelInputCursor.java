/*
 * Working replacement of the flat-file runtime's ExcelInputCursor (outside library, not served):
 * reads the rows of an .xls or .xlsx workbook with Apache POI.
 */
package io.toro.gloop.cursor.flatfile;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelInputCursor extends RecordCursor {
    private final InputStream in;
    private final int sheetNumber;
    private final int firstDataRow;

    public ExcelInputCursor(InputStream in, int sheetNumber, int firstDataRow, GloopModel model,
        GloopResolver resolver) {
        super(model);
        this.in = in;
        this.sheetNumber = sheetNumber;
        this.firstDataRow = firstDataRow;
    }

    @Override
    protected Iterator<List<String>> readRows() throws IOException {
        List<List<String>> rows = new ArrayList<>();
        try (Workbook workbook = WorkbookFactory.create(in)) {
            DataFormatter formatter = new DataFormatter();
            for (Sheet sheet : workbook) {
                if (sheetNumber != 0 && workbook.getSheetIndex(sheet) != sheetNumber - 1) {
                    continue;
                }
                for (Row row : sheet) {
                    if (row.getRowNum() < firstDataRow - 1) {
                        continue;
                    }
                    List<String> values = new ArrayList<>();
                    for (int i = 0; i < row.getLastCellNum(); i++) {
                        Cell cell = row.getCell(i);
                        values.add(cell == null ? null : formatter.formatCellValue(cell));
                    }
                    rows.add(values);
                }
            }
        }
        return rows.iterator();
    }
}
