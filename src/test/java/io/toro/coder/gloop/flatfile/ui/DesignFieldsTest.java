/*
 * Tests editing the field tree of the flat file editor. Each test writes a descriptor with the
 * given fields to the workspace, opens it and takes the editor's GloopModelViewer and its live
 * model. It then drives the tree with synthetic key events, context menu selections and in-place
 * cell edits. The results are checked both on the live model through fields() and on the
 * descriptor read back from disk after save().
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class DesignFieldsTest extends SwtTestSupport {
    /**
     * Workspace path that open writes to and opens; save reads the same file back through the file
     * field.
     */
    private static final String FFD = "/local/orders/code/orders.ffd";

    private FlatFileEditor editor;
    private GloopModelViewer viewer;
    private GloopModelObservable model;
    private Path file;

    private void open(FlatFileDescriptor ffd, String... fields) throws Exception {
        // withFields adds the listed "type:name" fields before the descriptor is marshalled and
        // written.
        file = write(FFD, withFields(ffd, fields).marshall());
        editor = open(FFD);
        viewer = editor.getAdapter(GloopModelViewer.class);
        model = viewer.getGloopModel();
    }

    private FlatFileDescriptor save() throws Exception {
        return saveAndRead(editor, file);
    }

    /**
     * Gives "name:type" pairs in model order joined by commas, for example
     * "id:string,string1:string".
     */
    private String fields() {
        return model.getProperties().stream().map(f -> f.getName() + ":" + f.getType()).collect(Collectors.joining(","));
    }

    private void key(int keyCode) {
        Event event = new Event();
        // Both character and keyCode are set, so a listener that checks either one reacts. The
        // event goes straight to the tree and not through the OS event queue.
        event.character = (char) keyCode;
        event.keyCode = keyCode;
        viewer.getTree().notifyListeners(SWT.KeyDown, event);
    }

    private void click(Menu menu, String text) {
        // Show is fired first so that menus which fill their items when shown have them. Submenus
        // are searched recursively, and every leaf with a matching text is selected.
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            if (item.getMenu() != null) {
                click(item.getMenu(), text);
            } else if (item.getText().equals(text)) {
                select(item);
            }
        }
    }

    @Test
    void proposalAddsAFieldOfItsType() throws Exception {
        open(new DelimitedFlatFile(), "string:id");
        viewer.getViewer().setSelection(new StructuredSelection(model));
        // Typing '.' on the model and pressing Enter accepts the proposal; the assertion expects a
        // second field, string1, of the same string type as id.
        key('.');
        key('\r');
        assertEquals("id:string,string1:string", fields());
        assertEquals("string1", save().getModel().getGloopProperties().get(1).getName());
    }

    @Test
    void f2EditsTheNameInPlace() throws Exception {
        open(new DelimitedFlatFile(), "string:id");
        viewer.getViewer().setSelection(new StructuredSelection(model.getProperties().get(0)));
        key(SWT.F2);
        // The visible Text in the tree is the in-place editor that F2 opened, and DefaultSelection
        // commits its text.
        Text cell = find(viewer.getTree(), Text.class, Text::isVisible);
        cell.setText("qty");
        cell.notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals("qty", save().getModel().getGloopProperties().get(0).getName());
    }

    @Test
    void menuItemsRunTheAddAndConvertCommands() throws Exception {
        open(new DelimitedFlatFile(), "string:id");
        viewer.getViewer().setSelection(new StructuredSelection(model.getProperties().get(0)));
        click(viewer.getTree().getMenu(), "Add Integer");
        assertEquals("id:string,integer1:integer", fields());
        // The conversion applies to integer1, so after Add the new field is the selected one.
        click(viewer.getTree().getMenu(), "Boolean");
        assertEquals("id:string,integer1:boolean", fields());
        assertEquals("boolean", save().getModel().getGloopProperties().get(1).getType());
    }

    @Test
    void widthEditUndoesAndRedoes() throws Exception {
        FixedWidthFlatFile ffd = new FixedWidthFlatFile();
        ffd.getData().put("id", 3);
        open(ffd, "string:id");
        viewer.getViewer().setSelection(new StructuredSelection(model.getProperties().get(0)));
        // On a fixed width field, Enter opens the width cell, which is column 1 of the field's
        // row.
        key('\r');
        Text cell = find(viewer.getTree(), Text.class, Text::isVisible);
        cell.setText("7");
        cell.notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals(Map.of("id", 7), ((FixedWidthFlatFile) save()).getData());
        editor.undo();
        // Undo must restore the saved width as well as the cell; redo is then checked on the row's
        // width column.
        assertEquals(Map.of("id", 3), ((FixedWidthFlatFile) save()).getData());
        editor.redo();
        assertEquals("7", viewer.getTree().getItem(0).getItem(0).getText(1));
    }

    @Test
    void moveAndItsUndoKeepTheWidths() throws Exception {
        FixedWidthFlatFile ffd = new FixedWidthFlatFile();
        ffd.getData().put("code", 4);
        ffd.getData().put("rate", 6);
        open(ffd, "string:code", "string:rate");
        // Moving rate before code must reorder the widths, and undo must put them back, as the
        // string form of the map shows.
        viewer.move(List.of(model.getProperty("rate")), model.getProperty("code"));
        assertEquals("{rate=6, code=4}", ((FixedWidthFlatFile) save()).getData().toString());
        editor.undo();
        assertEquals("{code=4, rate=6}", ((FixedWidthFlatFile) save()).getData().toString());
    }

    @Test
    void widthsFollowTheFields() throws Exception {
        FixedWidthFlatFile ffd = new FixedWidthFlatFile();
        ffd.getData().put("a", 2);
        ffd.getData().put("b", 5);
        open(ffd, "string:a", "string:b");
        viewer.getViewer().setSelection(new StructuredSelection(model.getProperties().get(0)));
        click(viewer.getTree().getMenu(), "Add Long");
        GloopObjectObservable<?> b = model.getProperty("b");
        model.removeProperty(b);
        FixedWidthFlatFile saved = (FixedWidthFlatFile) save();
        assertEquals("[a, long1]", saved.getData().keySet().toString());
        // The added field long1 gets width 1, and the width of the removed field b is dropped.
        assertEquals("[2, 1]", saved.getData().values().toString());
    }
}
