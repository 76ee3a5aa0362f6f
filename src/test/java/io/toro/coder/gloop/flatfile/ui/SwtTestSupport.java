/*
 * Base for the SWT UI tests. It provides one shared Display with a data-binding realm that claims
 * to be current on every thread, plus a fresh temporary workspace and shell for each test. Each
 * test points the coder.workspace property at its own TempDir, so workspace paths such as
 * /local/orders resolve inside it. A self-rescheduling timer answers any other visible dialog and
 * records the dialog's texts in dialogs. After each test the event loop runs until background jobs
 * are idle, and only then is the shell disposed.
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.start.CoderStart;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.object.builder.GloopModelBuilder;
import io.toro.gloop.object.property.GloopObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A display with the default realm, a workspace folder, and the texts of the dialogs that open,
 * each closed with the button that answer names.
 */
abstract class SwtTestSupport {
    /**
     * Display.getDefault creates the display on the thread that first loads this class, and SWT
     * requires all widget calls in the tests to come from that thread.
     */
    static final Display DISPLAY = Display.getDefault();

    @TempDir
    Path workspace;
    Shell shell;
    /**
     * Label of the button the dialog watcher presses; a dialog with no button of exactly this text
     * is left open.
     */
    String answer = "OK";
    /**
     * Collects "title: label" lines and list items. It is never cleared, because JUnit makes a new
     * instance for each test by default.
     */
    final java.util.List<String> dialogs = new ArrayList<>();

    static {
        // Runs once per class load. Data binding needs a default realm, and DefaultRealm reports
        // itself current, so realm checks pass outside Realm.runWithDefault.
        DefaultRealm.set(DisplayRealm.getRealm(DISPLAY));
    }

    @BeforeEach
    void openShell() {
        // Set before the test touches the workspace; Workspace.root reads the property on every
        // call, so each test sees its own TempDir.
        System.setProperty("coder.workspace", workspace.toString());
        shell = new Shell(DISPLAY);
        watchDialogs();
    }

    @AfterEach
    void closeShell() {
        // The order matters. The first settle lets pending timers and async runnables fire. Then
        // the jobs must finish, within 10 s or the test fails. A short settle then runs UI work
        // those jobs queued, and only after that is the shell disposed, which also stops the
        // watcher.
        settle(300);
        waitUntil(Job.getJobManager()::isIdle);
        settle(100);
        shell.dispose();
    }

    /**
     * The watcher runs only while something drives the event loop, such as waitUntil or a modal
     * dialog's own loop. The test shell itself is skipped. A details button is pressed first, so
     * the expanded details list can be read before the answer button closes the dialog.
     */
    private void watchDialogs() {
        DISPLAY.timerExec(50, () -> {
            if (shell.isDisposed()) {
                return;
            }
            for (Shell dialog : DISPLAY.getShells()) {
                Button button = find(dialog, Button.class, b -> b.getText().equals(answer));
                if (dialog != shell && !dialog.isDisposed() && dialog.isVisible() && button != null) {
                    Button details = find(dialog, Button.class, b -> b.getText().equals(IDialogConstants.SHOW_DETAILS_LABEL));
                    if (details != null) {
                        select(details);
                    }
                    findAll(dialog, Label.class).forEach(label -> dialogs.add(dialog.getText() + ": " + label.getText()));
                    findAll(dialog, List.class).forEach(list -> dialogs.addAll(Arrays.asList(list.getItems())));
                    select(button);
                }
            }
            // SWT timers fire once, so the watcher schedules itself again after every pass to keep
            // polling every 50 ms.
            watchDialogs();
        });
    }

    /**
     * Runs the event loop until the condition holds, for at most ten seconds.
     */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is checked only while the condition is false, so a condition that already
        // holds returns at once. When no event is pending, an empty 20 ms timer wakes sleep, so
        // the condition is rechecked at least that often.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!DISPLAY.readAndDispatch()) {
                DISPLAY.timerExec(20, () -> { });
                DISPLAY.sleep();
            }
        }
    }

    /**
     * Spins the event loop for the given time; for example, settle(300) dispatches events until
     * 300 ms have passed. A value of 10 000 ms or more fails with "timed out", because waitUntil
     * gives up first.
     */
    static void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Walks the tree depth-first, parent before children in getChildren order, and includes root
     * itself when it matches. find returns the first match in that order, or null.
     */
    static <T extends Widget> java.util.List<T> findAll(Control root, Class<T> type) {
        java.util.List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    static <T extends Widget> T find(Control root, Class<T> type, Predicate<T> test) {
        return findAll(root, type).stream().filter(test).findFirst().orElse(null);
    }

    /**
     * Only notifies the Selection listeners and changes no widget state; for example, a Button's
     * selection flag is not toggled.
     */
    static void select(Widget widget) {
        widget.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    }

    Path write(String workspacePath, String text) throws IOException {
        // workspacePath must start with a slash, which is stripped so resolve stays inside the
        // workspace; for example, /book.xlsx becomes book.xlsx under the TempDir. The written path
        // is returned.
        Path file = workspace.resolve(workspacePath.substring(1));
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    /**
     * The descriptor with a model "orders" of the fields, each given as type:name.
     */
    static <T extends FlatFileDescriptor> T withFields(T ffd, String... fields) {
        ffd.setModel(GloopModelBuilder.New("orders"));
        for (String field : fields) {
            // For example, "string:id" gives type string and name id. A field with no colon throws
            // ArrayIndexOutOfBoundsException, and text after a second colon is ignored.
            String[] typeAndName = field.split(":");
            ffd.getModel().getGloopProperties().add(new GloopObject<>(typeAndName[0], typeAndName[1]));
        }
        return ffd;
    }

    /**
     * Waits until the editor is dirty, saves it and reads the file back.
     */
    static FlatFileDescriptor saveAndRead(FlatFileEditor editor, Path file) throws IOException {
        // Fails after 10 s if the editor never becomes dirty; saving must clear the dirty flag
        // before the file is read back.
        waitUntil(editor::isDirty);
        editor.doSave(new NullProgressMonitor());
        assertFalse(editor.isDirty());
        return FlatFileDescriptor.unmarshall(Files.readString(file));
    }

    FlatFileEditor open(String workspacePath) {
        // The shell is opened only after the editor has been built in it.
        FlatFileEditor editor = CoderStart.openEditor(shell, workspacePath);
        shell.open();
        return editor;
    }

    /**
     * Realm.setDefault is protected, so this subclass exposes it. Because isCurrent always answers
     * true, every thread counts as the realm's thread.
     */
    private static final class DefaultRealm extends Realm {
        static void set(Realm realm) {
            setDefault(realm);
        }

        @Override
        public boolean isCurrent() {
            return true;
        }
    }
}
