/*
 * Tests the preview pane. A preview viewer is bound to a descriptor with the fields id (integer)
 * and name (string). Sample text, or a spreadsheet path, is entered, and Generate Preview is
 * pressed. The first two table columns of each row are read back as "id|name".
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.gloop.flatfile.core.FfdObserableFactory;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorRoot;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.ExcelFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class FlatFilePreviewViewerTest extends SwtTestSupport {
    private FlatFilePreviewViewer viewer;

    private void show(FlatFileDescriptor ffd) {
        viewer = new FlatFilePreviewViewer(shell, SWT.NONE);
        viewer.setFlatFileDescriptorRoot(
            new FlatFileDescriptorRoot(FfdObserableFactory.make(withFields(ffd, "integer:id", "string:name"))));
        shell.open();
    }

    private List<String> preview(String text) {
        find(viewer, StyledText.class, t -> true).setText(text);
        return generate();
    }

    private List<String> generate() {
        Button generate = find(viewer, Button.class, b -> b.getText().equals("Generate Preview"));
        assertTrue(generate.isEnabled());
        select(generate);
        Table table = find(viewer, Table.class, t -> true);
        // Waiting for a dialog too keeps a failed parse from hanging the test.
        waitUntil(() -> table.getItemCount() > 0 || !dialogs.isEmpty());
        List<String> rows = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            rows.add(item.getText(0) + "|" + item.getText(1));
        }
        return rows;
    }

    @Test
    void delimitedTextIsParsedWithTheSettings() {
        DelimitedFlatFile ffd = new DelimitedFlatFile();
        ffd.setColumnDelimiter(';');
        ffd.setTextDelimiter('\'');
        ffd.setCommentMarker('#');
        ffd.setFirstDataRow(2);
        ffd.setNullString("-");
        show(ffd);
        // The first data row is 2, so the header line is skipped. The quoted 'a;b' keeps its ';'.
        // "# note" is a comment, "-" is the null string and gives an empty cell, and the blank
        // line gives no row. " c" keeps its leading space.
        assertEquals(List.of("1|a;b", "2|", "3| c"), preview("id;name\n1;'a;b'\n# note\n2;-\n\n3; c\n"));
    }

    @Test
    void fixedWidthTextIsCutByTheWidths() {
        FixedWidthFlatFile ffd = new FixedWidthFlatFile();
        ffd.getData().put("id", 3);
        ffd.getData().put("name", 4);
        ffd.setPaddingCharacter('_');
        ffd.setLeftJustified(false);
        ffd.setRecordSeparator("\r\n");
        show(ffd);
        // The widths 3 and 4 cut "_12" and "__ab". Since the text is right-justified, only leading
        // '_' is stripped, so "__c_" gives "c_".
        assertEquals(List.of("12|ab", "7|c_"), preview("_12__ab\r\n__7__c_\r\n"));
    }

    @Test
    void spreadsheetRowsAreReadFromTheFile() throws Exception {
        Path xlsx = workspace.resolve("orders.xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(xlsx)) {
            for (String name : new String[] { "first", "second" }) {
                Sheet sheet = workbook.createSheet(name);
                Row row = sheet.createRow(0);
                // The first cell holds the length of the sheet name, 5 for "first" and 6 for
                // "second". A row "6|second" therefore shows that sheet number 2 reads the second
                // sheet.
                row.createCell(0).setCellValue(sheet.getSheetName().length());
                row.createCell(1).setCellValue(name);
            }
            workbook.write(out);
        }
        ExcelFlatFile ffd = new ExcelFlatFile();
        ffd.setSheetNumber(2);
        show(ffd);
        // For a spreadsheet the Text source toggle is hidden, and the only Text is the file path.
        assertFalse(find(viewer, Button.class, b -> b.getText().equals("Text")).isVisible());
        find(viewer, Text.class, t -> true).setText(xlsx.toString());
        assertEquals(List.of("6|second"), generate());
    }

    @Test
    void unreadableRowsAreListedAndTheOthersShown() {
        show(new DelimitedFlatFile());
        // "abc" is not an integer, so row 2 fails. Rows 1 and 3 are still shown, and the error is
        // listed as "At row 2: " together with a summary dialog.
        assertEquals(List.of("1|a", "3|c"), preview("1,a\nabc,b\n3,c"));
        waitUntil(() -> dialogs.stream().anyMatch(d -> d.startsWith("At row 2: ")));
        assertTrue(dialogs.contains("Completed With Errors: Parsing the data generated some errors."));
    }
}
