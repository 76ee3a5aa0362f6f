/*
 * Stand-in for the host IDE's multi-page editor base. MultiPageEditorPart needs the running
 * workbench, so the pages are kept in a CTabFolder of its own. It is the editor's selection
 * provider and its undo manager.
 */
package io.toro.coder.ui.editor;

import io.toro.coder.core.operation.DefaultUndoManager;
import io.toro.coder.core.operation.UndoManager;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public abstract class AbstractCoderMultipageEditor extends EditorPart
    implements ISelectionProvider, IPageChangeProvider, UndoManager {

    protected final EditorSupport editorSupport = new EditorSupport();
    private final DefaultUndoManager undoManager = new DefaultUndoManager();
    private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<>();
    private final ListenerList<IPageChangedListener> pageListeners = new ListenerList<>();
    private ISelection selection = StructuredSelection.EMPTY;
    private CTabFolder container;
    private boolean dirty;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
    }

    @Override
    public void createPartControl(Composite parent) {
        container = new CTabFolder(parent, SWT.BOTTOM | SWT.FLAT);
        container.addListener(SWT.Selection, e -> firePageChanged());
        // Unlike MultiPageEditorPart, which makes page 0 active after createPages when no page is
        // active yet, this stub selects no page itself; a subclass that wants a page shown and a
        // first page-changed event calls setActivePage.
        createPages();
    }

    protected abstract void createPages();

    public abstract IDocument getDocument();

    protected Composite getContainer() {
        return container;
    }

    protected int addPage(Control control) {
        CTabItem item = new CTabItem(container, SWT.NONE);
        item.setControl(control);
        return container.indexOf(item);
    }

    protected void setPageText(int pageIndex, String text) {
        container.getItem(pageIndex).setText(text);
    }

    protected int getActivePage() {
        return container == null ? -1 : container.getSelectionIndex();
    }

    protected void setActivePage(int pageIndex) {
        container.setSelection(pageIndex);
        firePageChanged();
    }

    @Override
    public Object getSelectedPage() {
        return container.getSelection() == null ? null : container.getSelection().getControl();
    }

    @Override
    public void addPageChangedListener(IPageChangedListener listener) {
        pageListeners.add(listener);
    }

    @Override
    public void removePageChangedListener(IPageChangedListener listener) {
        pageListeners.remove(listener);
    }

    private void firePageChanged() {
        PageChangedEvent event = new PageChangedEvent(this, getSelectedPage());
        pageListeners.forEach(listener -> listener.pageChanged(event));
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    protected void setDirty(boolean dirty) {
        if (this.dirty != dirty) {
            this.dirty = dirty;
            firePropertyChange(PROP_DIRTY);
        }
    }

    /**
     * Called before the document is written.
     */
    protected void beforeSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        beforeSave(monitor);
        try {
            editorSupport.save(getEditorInput(), getDocument());
            setDirty(false);
        } catch (CoreException e) {
            ErrorDialog.openError(getSite().getShell(), "Save", null, e.getStatus());
        }
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Called when the input's file changed or moved, with the document read anew.
     */
    protected void handleEditorInputChanged(IEditorInput input, IDocument document, boolean moved) {
    }

    /**
     * The host calls this when the editor's window is activated: a file that another program
     * changed is read anew.
     */
    public void checkEditorInput() throws CoreException {
        if (editorSupport.isChanged(getEditorInput())) {
            handleEditorInputChanged(getEditorInput(), editorSupport.createDocument(getEditorInput()), false);
        }
    }

    protected void flushUndoContext() {
        undoManager.flush();
    }

    @Override
    public void execute(IUndoableOperation operation) {
        undoManager.execute(operation);
    }

    @Override
    public void undo() {
        undoManager.undo();
    }

    @Override
    public void redo() {
        undoManager.redo();
    }

    @Override
    public ISelection getSelection() {
        return selection;
    }

    @Override
    public void setSelection(ISelection selection) {
        this.selection = selection;
        SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
        selectionListeners.forEach(listener -> listener.selectionChanged(event));
    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        selectionListeners.remove(listener);
    }
}
