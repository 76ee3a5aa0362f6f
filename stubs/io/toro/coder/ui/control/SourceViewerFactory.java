/*
 * Stand-in for the host IDE's SourceViewerFactory: plain source viewers that come with a document,
 * with a context menu of the usual text actions.
 */
package io.toro.coder.ui.control;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class SourceViewerFactory {
    private SourceViewerFactory() {
    }

    public static SourceViewer makeJSONSourceViewer(Composite parent, boolean lineNumbers, int style) {
        return makeSourceViewer(parent, lineNumbers, style, JFaceResources.TEXT_FONT);
    }

    public static SourceViewer makeSourceViewer(Composite parent, boolean lineNumbers, int style, String fontKey) {
        CompositeRuler ruler = null;
        if (lineNumbers) {
            ruler = new CompositeRuler();
            ruler.addDecorator(0, new LineNumberRulerColumn());
        }
        SourceViewer viewer = new SourceViewer(parent, ruler, style);
        viewer.setDocument(new Document());
        viewer.getTextWidget().setFont(JFaceResources.getFont(fontKey));
        return viewer;
    }

    public static void addBasicReadOnlySourceViewerActions(SourceViewer viewer) {
        addMenu(viewer, new String[] { "Copy", "Select All" },
            new int[] { ITextOperationTarget.COPY, ITextOperationTarget.SELECT_ALL });
    }

    public static void addBasicSourceViewerActions(SourceViewer viewer) {
        addMenu(viewer, new String[] { "Undo", "Redo", "Cut", "Copy", "Paste", "Select All" },
            new int[] { ITextOperationTarget.UNDO, ITextOperationTarget.REDO, ITextOperationTarget.CUT,
                ITextOperationTarget.COPY, ITextOperationTarget.PASTE, ITextOperationTarget.SELECT_ALL });
    }

    /**
     * Ctrl+Z and Ctrl+Y undo and redo the viewer's edits.
     */
    public static void supportUndo(SourceViewer viewer) {
        TextViewerUndoManager undoManager = new TextViewerUndoManager(100);
        viewer.setUndoManager(undoManager);
        undoManager.connect(viewer);
        viewer.getTextWidget().addKeyListener(KeyListener.keyPressedAdapter(e -> {
            if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'z' || e.keyCode == 'y')) {
                viewer.doOperation(e.keyCode == 'z' ? ITextOperationTarget.UNDO : ITextOperationTarget.REDO);
                e.doit = false;
            }
        }));
    }

    private static void addMenu(SourceViewer viewer, String[] labels, int[] operations) {
        Menu menu = new Menu(viewer.getTextWidget());
        for (int i = 0; i < labels.length; i++) {
            int operation = operations[i];
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(labels[i]);
            item.addListener(SWT.Selection, e -> viewer.doOperation(operation));
        }
        menu.addListener(SWT.Show, e -> {
            for (int i = 0; i < labels.length; i++) {
                menu.getItem(i).setEnabled(viewer.canDoOperation(operations[i]));
            }
        });
        viewer.getTextWidget().setMenu(menu);
    }
}
