/*
 * Tests the design page of the flat file editor. Each test writes a descriptor with one integer
 * field "id", opens it, changes controls the way a user would and saves. It then reads the file
 * back and checks the descriptor's settings. Combos are found by one of their items, not by their
 * current text, so "Comma (,)" names the column delimiter combo whatever it shows. The last two
 * tests bind viewers and roots directly to check that events and bindings go to the current
 * descriptor only.
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.flatfile.core.DelimitedFlatFileObservable;
import io.toro.coder.gloop.flatfile.core.FfdObserableFactory;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorRoot;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.object.property.GloopObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

class FlatFileEditorTest extends SwtTestSupport {
    private static final String FFD = "/local/orders/code/acme/orders.ffd";

    private FlatFileEditor editor;
    private Path file;

    private void open(FlatFileDescriptor ffd) throws Exception {
        withFields(ffd, "integer:id");
        if (ffd instanceof FixedWidthFlatFile) {
            ((FixedWidthFlatFile) ffd).getData().put("id", 1);
        }
        file = write(FFD, ffd.marshall());
        editor = open(FFD);
    }

    private Combo combo(String item) {
        // Only visible combos count, so a combo of another descriptor type that is hidden is not
        // found.
        return find(shell, Combo.class, c -> c.isVisible() && Arrays.asList(c.getItems()).contains(item));
    }

    private void choose(String comboItem, String item) {
        Combo combo = combo(comboItem);
        combo.select(combo.indexOf(item));
        // Changing the selection in code sends no event, so select() fires the selection the
        // binding listens to.
        select(combo);
    }

    private <T extends FlatFileDescriptor> T saved(Class<T> type) throws Exception {
        return type.cast(saveAndRead(editor, file));
    }

    @Test
    void designEditTurnsDirtyAndSaveWritesTheJson() throws Exception {
        open(new DelimitedFlatFile());
        choose("Comma (,)", "Semicolon (;)");
        assertEquals(';', saved(DelimitedFlatFile.class).getColumnDelimiter());
        // The saved file must equal the editor's document text exactly.
        assertEquals(editor.getDocument().get(), Files.readString(file));

        choose("Comma (,)", "Comma (,)");
        waitUntil(editor::isDirty);
        // Choosing Comma makes the editor dirty, and choosing Semicolon again makes it clean.
        // Dirtiness therefore follows the content compared with what was saved, not the count of
        // edits.
        choose("Comma (,)", "Semicolon (;)");
        waitUntil(() -> !editor.isDirty());
    }

    @Test
    void typeSwitchAsksFirstAndStartsANewDescriptor() throws Exception {
        open(new DelimitedFlatFile());
        // answer is the reply the test support gives the confirmation dialog. After Cancel there
        // is nothing to wait for, so settle gives any wrong change time to show.
        answer = "Cancel";
        choose("Fixed Width", "Fixed Width");
        settle(500);
        assertFalse(editor.isDirty());
        assertEquals("Delimited", combo("Fixed Width").getText());

        answer = "OK";
        choose("Fixed Width", "Fixed Width");
        assertNotNull(combo("Space ( )"));
        // The fixed width page shows a padding combo, and the delimited combos with "Other..." are
        // no longer visible.
        assertNull(combo("Other..."));
        FixedWidthFlatFile saved = saved(FixedWidthFlatFile.class);
        assertTrue(saved.getModel().getGloopProperties().isEmpty());
        assertTrue(dialogs.stream().anyMatch(d -> d.contains("Changing the type of flat file")));
    }

    /**
     * Settings with no matching combo entry must show both ways. '|' shows as "Other..." with a
     * visible text holding "|", and a null text delimiter shows as "None". The separator CR LF
     * shows escaped as the four characters backslash r backslash n.
     */
    @Test
    void delimitedSettingsConvertBothWays() throws Exception {
        DelimitedFlatFile ffd = new DelimitedFlatFile();
        ffd.setColumnDelimiter('|');
        ffd.setTextDelimiter(null);
        ffd.setQuoteMode("Non-Numeric");
        ffd.setRecordSeparator("\r\n");
        ffd.setWriteColumnNames(false);
        open(ffd);
        assertFalse(find(shell, Button.class, b -> b.getText().equals("Column Names")).getSelection());
        assertEquals("Other...", combo("Comma (,)").getText());
        assertTrue(find(shell, Text.class, t -> t.getText().equals("|")).isVisible());
        assertEquals("None", combo("Double Quote (\")").getText());
        assertEquals("Non-Numeric", combo("Minimal").getText());
        assertEquals("\\r\\n", combo("\\n").getText());

        choose("Comma (,)", "Tab (\\t)");
        choose("Single Quote (')", "Single Quote (')");
        choose("Minimal", "None");
        // Typing backslash and r as text must be saved as the single carriage return character.
        combo("\\n").setText("\\r");
        DelimitedFlatFile saved = saved(DelimitedFlatFile.class);
        assertEquals('\t', saved.getColumnDelimiter());
        assertEquals('\'', saved.getTextDelimiter());
        assertEquals("None", saved.getQuoteMode());
        assertEquals("\r", saved.getRecordSeparator());
    }

    @Test
    void paddingCharacterShowsItsLabelAndTakesTheFirstCharacter() throws Exception {
        FixedWidthFlatFile ffd = new FixedWidthFlatFile();
        ffd.setPaddingCharacter('\t');
        open(ffd);
        assertEquals("Tab (\\t)", combo("Space ( )").getText());

        // Free text keeps only its first character, so "xyz" saves 'x'. A label typed in full maps
        // back to its character, so "Comma (,)" saves ','.
        combo("Space ( )").setText("xyz");
        assertEquals('x', saved(FixedWidthFlatFile.class).getPaddingCharacter());
        combo("Space ( )").setText("Comma (,)");
        assertEquals(',', saved(FixedWidthFlatFile.class).getPaddingCharacter());
    }

    @Test
    void reloadFromDiskLeavesOneWidthColumn() throws Exception {
        FixedWidthFlatFile ffd = new FixedWidthFlatFile();
        open(ffd);
        ffd.setPaddingCharacter('0');
        // The file is changed behind the editor, and Activate makes the editor notice and reload
        // it.
        write(FFD, ffd.marshall());
        shell.notifyListeners(SWT.Activate, new Event());
        assertEquals("0", combo("Space ( )").getText());
        Tree tree = find(shell, Tree.class, t -> true);
        // After the reload the fixed width tree must still have exactly two columns, and one after
        // switching to spreadsheet, so the width column is not added twice.
        assertEquals(2, tree.getColumnCount());

        choose("Fixed Width", "Spreadsheet (Excel)");
        assertEquals(1, tree.getColumnCount());
    }

    @Test
    void aNewRootTakesTheControlsFromTheOldDescriptor() {
        FlatFileViewer viewer = new FlatFileViewer(shell, SWT.NONE);
        FlatFileDescriptorRoot old = new FlatFileDescriptorRoot(FfdObserableFactory.make(new DelimitedFlatFile()));
        viewer.setFlatFileDescriptorRoot(old);
        // The second root replaces the first; the edit must reach only the new descriptor, and the
        // old one keeps its ',' delimiter.
        viewer.setFlatFileDescriptorRoot(new FlatFileDescriptorRoot(FfdObserableFactory.make(new DelimitedFlatFile())));
        shell.open();
        choose("Comma (,)", "Semicolon (;)");
        settle(300);
        assertEquals(',', ((DelimitedFlatFile) old.getFlatFileDescriptor().getFlatFileDescriptor()).getColumnDelimiter());
    }

    @Test
    void changedEventCarriesItsOrigin() {
        DelimitedFlatFileObservable ffd = (DelimitedFlatFileObservable) FfdObserableFactory.make(new DelimitedFlatFile());
        FlatFileDescriptorRoot root = new FlatFileDescriptorRoot(ffd);
        List<ModelPropertyChangeEvent> events = new ArrayList<>();
        root.addPropertyChangeListener("changed", (ModelPropertyChangeListener) events::add);

        // Produces four "changed" events in order: the null string on the descriptor, the field
        // added to the model (source is the field, name "properties"), and its rename. The fourth
        // is the replaced descriptor. The last setNullString goes to the detached descriptor, so
        // it adds nothing and the count stays 4.
        ffd.setNullString("NULL");
        GloopObjectObservable<?> field = new GloopObjectObservable<>(new GloopObject<>("string", "a"));
        ffd.getModel().addProperty(0, field);
        field.setName("b");
        root.setFlatFileDescriptor(FfdObserableFactory.make(new FixedWidthFlatFile()));
        ffd.setNullString("none");

        assertEquals(4, events.size());
        assertSame(ffd, events.get(0).getSource());
        assertEquals("nullString", events.get(0).getSourcePropertyName());
        assertSame(field, events.get(1).getSource());
        assertEquals("properties", events.get(1).getSourcePropertyName());
        assertSame(field, events.get(2).getSource());
        assertEquals("name", events.get(2).getSourcePropertyName());
        assertEquals("flatFileDescriptor", events.get(3).getSourcePropertyName());
        assertInstanceOf(FixedWidthFlatFile.class, root.getFlatFileDescriptor().getFlatFileDescriptor());
    }
}
