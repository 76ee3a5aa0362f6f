/*
 * Tests the new flat-file wizard by building it in a WizardDialog over a folder of the per-test
 * workspace that SwtTestSupport provides. One test finishes the wizard once per descriptor type
 * and reads each written .ffd file back. The test expects i down-arrow presses in the name field
 * to pick the i-th type. Another test walks the config page's error messages from a fresh page to
 * a valid one. A third drives the spreadsheet page inside a bare wizard, first with no file, then
 * a missing file, then an existing one.
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.filesystem.resources.Workspace;
import io.toro.coder.gloop.flatfile.ui.wizard.NewFlatFileConfigPage;
import io.toro.coder.gloop.flatfile.ui.wizard.NewFlatFileFromSpreadSheetConfigPage;
import io.toro.coder.gloop.flatfile.ui.wizard.NewFlatFileWizard;
import io.toro.coder.messages.Messages;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.ExcelFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class NewFlatFileWizardTest extends SwtTestSupport {

    /**
     * Creates the code folder on disk first so the selected folder exists for the page. The wizard
     * is then initialised with that folder selected, so the location field starts there. create()
     * builds the page controls without opening the dialog, which lets the tests type into them
     * directly.
     */
    private NewFlatFileConfigPage openWizard() throws Exception {
        Files.createDirectories(workspace.resolve("local/orders/code/acme"));
        NewFlatFileWizard wizard = new NewFlatFileWizard();
        wizard.init(null, new StructuredSelection(Workspace.folder(new Path("/local/orders/code/acme"))));
        new WizardDialog(shell, wizard).create();
        // The cast assumes the first page is the flat-file config page and throws
        // ClassCastException if the page order changes.
        return (NewFlatFileConfigPage) wizard.getPages()[0];
    }

    @Test
    void finishWritesTheDescriptorOfTheChosenType() throws Exception {
        // Index i is both the file-name suffix and the number of down presses, so this list must
        // follow the order in which the page offers the types. For example, i = 2 sends two
        // presses and expects an ExcelFlatFile in type2.ffd.
        List<Class<?>> types = List.of(DelimitedFlatFile.class, FixedWidthFlatFile.class, ExcelFlatFile.class);
        for (int i = 0; i < types.size(); i++) {
            // Each pass builds a fresh wizard and dialog, so the passes share no page state.
            NewFlatFileConfigPage page = openWizard();
            assertEquals("/local/orders/code/acme", page.getLocationText().getText());
            page.getNameText().setText("type" + i);
            // One Event is reused for every press; notifyListeners only hands it to the name
            // field's KeyDown listeners, so no real key goes through the OS.
            Event down = new Event();
            down.keyCode = SWT.ARROW_DOWN;
            for (int press = 0; press < i; press++) {
                page.getNameText().notifyListeners(SWT.KeyDown, down);
            }
            assertTrue(page.getWizard().canFinish());
            assertTrue(page.getWizard().performFinish());
            // The file is read right after performFinish returns, so the test relies on the
            // descriptor being written before finish returns; its path is the location plus the
            // name plus .ffd.
            FlatFileDescriptor ffd = FlatFileDescriptor.unmarshall(
                Files.readString(workspace.resolve("local/orders/code/acme/type" + i + ".ffd")));
            assertInstanceOf(types.get(i), ffd);
            assertEquals("type" + i, ffd.getModel().getName());
            // Only the Excel type is checked for a sheet number, which must start at 0 on a new
            // descriptor; the other types pass this line trivially.
            assertTrue(!(ffd instanceof ExcelFlatFile) || ((ExcelFlatFile) ffd).getSheetNumber() == 0);
        }
    }

    @Test
    void pageChecksLocationThenName() throws Exception {
        NewFlatFileConfigPage page = openWizard();
        assertEquals("Name cannot be blank", page.getErrorMessage());
        page.getLocationText().setText(" ");
        assertEquals("Location cannot be blank", page.getErrorMessage());
        page.getLocationText().setText("/local/orders");
        assertEquals("Not a valid location, must be inside a code folder", page.getErrorMessage());
        page.getLocationText().setText("/local/orders/code/acme");
        // A colon makes the name invalid, and the message quotes the name exactly as typed.
        page.getNameText().setText("a:b");
        assertEquals("\"a:b\" cannot be a file name", page.getErrorMessage());
        assertFalse(page.getWizard().canFinish());
        page.getNameText().setText("orders");
        assertNull(page.getErrorMessage());
        assertTrue(page.getWizard().canFinish());
    }

    @Test
    void spreadsheetPageWarnsThenRefusesThenTakesTheFile() throws Exception {
        // The page sits in an anonymous wizard whose finish does nothing, so only the page's own
        // checks are exercised.
        NewFlatFileFromSpreadSheetConfigPage page = new NewFlatFileFromSpreadSheetConfigPage();
        Wizard wizard = new Wizard() {
            @Override
            public boolean performFinish() {
                return true;
            }
        };
        wizard.addPage(page);
        new WizardDialog(shell, wizard).create();
        assertEquals(FlatFileMessages.spreadsheetEmptyFileUrl(), page.getMessage());
        assertEquals(IMessageProvider.WARNING, page.getMessageType());

        // The first Text found under the page control is taken as the file field, so a text field
        // placed ahead of it would make the test type into the wrong widget.
        Text file = find((Composite) page.getControl(), Text.class, t -> true);
        file.setText("no such file");
        assertEquals(Messages.invalidFileOrUrl(), page.getErrorMessage());
        // An empty book.xlsx at the workspace root is enough to clear the error.
        String sheet = write("/book.xlsx", "").toString();
        file.setText(sheet);
        assertNull(page.getErrorMessage());
        // Each spinner is set to 3 and then sent a Selection event, because SWT's setSelection
        // fires no event by itself. The final assertion expects the sheet number and start row
        // both to read 3.
        findAll((Composite) page.getControl(), Spinner.class).forEach(spinner -> {
            spinner.setSelection(3);
            select(spinner);
        });
        assertEquals(List.of(sheet, 3, 3), List.of(page.getFilePath(), page.getSheetNumber(), page.getStartRow()));
    }
}
