/*
 * The start: a plain stand-in of the IDE that loads this plug-in, with the workspace folder given
 * by the system property coder.workspace. Its argument chooses what it opens:
 *   editor <workspace path of a .ffd>   FlatFileEditor in a window
 *   wizard <workspace path of a folder> NewFlatFileWizard, the folder selected
 *   spreadsheet                         NewFlatFileFromSpreadSheetConfigPage
 * In the editor's window Ctrl+S saves, Ctrl+Z and Ctrl+Y undo and redo the editor's changes.
 */
package io.toro.coder.start;

import io.toro.coder.filesystem.resources.Workspace;
import io.toro.coder.gloop.flatfile.ui.FlatFileEditor;
import io.toro.coder.gloop.flatfile.ui.wizard.NewFlatFileFromSpreadSheetConfigPage;
import io.toro.coder.gloop.flatfile.ui.wizard.NewFlatFileWizard;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.FileEditorInput;

public final class CoderStart {
    private CoderStart() {
    }

    public static void main(String[] args) {
        Display display = new Display();
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            Shell shell = new Shell(display);
            switch (args.length > 0 ? args[0] : "") {
            case "editor":
                if (openEditor(shell, args[1]) != null) {
                    shell.open();
                    while (!shell.isDisposed()) {
                        if (!display.readAndDispatch()) {
                            display.sleep();
                        }
                    }
                }
                break;
            case "wizard":
                NewFlatFileWizard wizard = new NewFlatFileWizard();
                wizard.init(null, new StructuredSelection(Workspace.resource(new Path(args[1]))));
                new WizardDialog(shell, wizard).open();
                break;
            case "spreadsheet":
                new WizardDialog(shell, new SpreadsheetWizard()).open();
                break;
            default:
                System.err.println("Usage: editor <.ffd path> | wizard <folder path> | spreadsheet");
            }
        });
        display.dispose();
    }

    /**
     * Opens the workspace file in FlatFileEditor in the shell; null, after an error dialog, when
     * the editor refuses it.
     */
    public static FlatFileEditor openEditor(Shell shell, String workspacePath) {
        FlatFileEditor editor = new FlatFileEditor();
        HostSite host = new HostSite(shell, editor);
        // The editor's memento is kept in this one workspace file, shared by every input, rather
        // than in the Eclipse workbench's saved state.
        java.nio.file.Path state = Workspace.root().resolve(".metadata/flatFileEditor.xml");
        try {
            editor.init(host.getSite(), new FileEditorInput(Workspace.file(new Path(workspacePath))));
            if (Files.exists(state)) {
                try (Reader reader = Files.newBufferedReader(state)) {
                    editor.restoreState(XMLMemento.createReadRoot(reader));
                }
            }
        } catch (IOException | CoreException | RuntimeException e) {
            MessageDialog.openError(shell, "Cannot open " + workspacePath, e.getMessage());
            return null;
        }
        shell.setLayout(new FillLayout());
        editor.createPartControl(shell);
        shell.setSize(900, 700);
        Runnable title = () -> shell.setText((editor.isDirty() ? "*" : "") + editor.getPartName());
        title.run();
        editor.addPropertyListener((source, property) -> title.run());
        shell.addListener(SWT.Activate, e -> {
            try {
                editor.checkEditorInput();
            } catch (CoreException ex) {
                MessageDialog.openError(shell, "Cannot read " + workspacePath, ex.getMessage());
            }
        });
        shell.getDisplay().addFilter(SWT.KeyDown, e -> {
            if (shell.isDisposed() || shell.getDisplay().getActiveShell() != shell || (e.stateMask & SWT.MOD1) == 0) {
                return;
            }
            boolean inText = e.widget instanceof Text || e.widget instanceof StyledText;
            if (e.keyCode == 's') {
                editor.doSave(new NullProgressMonitor());
            } else if (e.keyCode == 'z' && !inText) {
                editor.undo();
            } else if (e.keyCode == 'y' && !inText) {
                editor.redo();
            }
        });
        shell.addListener(SWT.Close, e -> {
            XMLMemento memento = XMLMemento.createWriteRoot("editor");
            editor.saveState(memento);
            try {
                Files.createDirectories(state.getParent());
                try (Writer writer = Files.newBufferedWriter(state)) {
                    memento.save(writer);
                }
            } catch (IOException ex) {
                MessageDialog.openError(shell, "Cannot keep the editor's state", ex.getMessage());
            }
            editor.dispose();
        });
        return editor;
    }

    /**
     * A wizard of the spreadsheet page alone; Finish prints what was entered.
     */
    private static final class SpreadsheetWizard extends Wizard {
        private final NewFlatFileFromSpreadSheetConfigPage page = new NewFlatFileFromSpreadSheetConfigPage();

        SpreadsheetWizard() {
            setWindowTitle("New Flat File Descriptor from a Spreadsheet");
        }

        @Override
        public void addPages() {
            addPage(page);
        }

        @Override
        public boolean performFinish() {
            System.out.printf("file: %s, sheet: %d, start row: %d%n", page.getFilePath(), page.getSheetNumber(),
                page.getStartRow());
            return true;
        }
    }
}
