/*
 * Hosts a multi-page editor for .ffd flat file descriptor files: the file's text is parsed into an
 * observable descriptor tree, which a read-only Source page, an editable Design tree and a Preview
 * page all show. Each "changed" event from the model schedules a short-delay background job. That
 * job marshals the model on the UI thread, compares it with the editor document to set the dirty
 * flag, and refreshes the source viewer. On save, beforeSave copies the marshalled model into the
 * document, and doSave then starts generation of a Gloop service and model from the file. init
 * must run before createPages, because the pages read the document and ffdRoot that init sets up.
 */
package io.toro.coder.gloop.flatfile.ui;

import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.flatfile.core.FfdObserableFactory;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorRoot;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.coder.gloop.ui.util.ContextActivatingFocusListener;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.ui.control.MenuFilter;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.tab.TabbedPropertySheetPage;
import io.toro.coder.ui.editor.AbstractCoderMultipageEditor;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Objects;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class FlatFileEditor extends AbstractCoderMultipageEditor
    implements IPersistableEditor, ITabbedPropertySheetPageContributor
{
    /**
     * Memento key for the active page index; saveState writes it and getStoredActivePage reads it
     * back.
     */
    private static final String KEY_ACTIVE_PAGE = "activePage";
    public static final String COMMAND_FLAT_FILE_SERVICE = "genServiceFromFlatFileDescriptor";

    /**
     * Relies on the order in createPages, which adds Source (0), Design (1) and Preview (2);
     * reordering the pages changes what this index points at.
     */
    private static final int DESIGN_PAGE_INDEX = 1;

    private IFile ffdFile;
    private CoderGloopResolver gloopResolver;
    private IDocument document;
    /**
     * Holds the most recently scheduled update job, so a newer model change can cancel a pending
     * one.
     */
    private UpdateDocumentJob updateDocumentJob;
    /**
     * Mutex rule scoped to this editor, so two UpdateDocumentJobs never run at the same time.
     */
    private ISchedulingRule updateDocumentRule =
        new MutexSchedulingRule(this);
    /**
     * Kept in a field so that setupFlatFileDescriptor can remove this same instance from an old
     * root before attaching it to a new one.
     */
    private ModelPropertyChangeListener modelChangeListener =
        e -> scheduleDocumentUpdate();
    private FlatFileDescriptorRoot ffdRoot;
    /**
     * Set only by restoreState and read once when createPages picks the starting page; it stays
     * null when nothing was restored.
     */
    private IMemento memento;
    private FlatFileViewer flatFileViewer;
    private FlatFilePreviewViewer flatFilePreviewViewer;
    private SourceViewer sourceViewer;

    @Override
    public void init(IEditorSite site, IEditorInput input)
        throws PartInitException
    {
        // Checked before super.init, so a non-file input is rejected before any editor state is
        // set.
        if (!(input instanceof IFileEditorInput))
        {
            throw new PartInitException(
                "input must be an existing .fdd file");
        }

        super.init(site, input);

        IFile file = ResourceUtil.getFile(input);
        // The extension comparison is case-sensitive, so a file named "data.FFD" is rejected here.
        if (file == null || !file.exists()
            || !"ffd".equals(file.getFileExtension()))
        {
            throw new PartInitException(
                "input must be an existing .fdd file");
        }

        ffdFile = file;

        // A CoreException from creating the document is rethrown as a PartInitException carrying
        // the same status, so opening fails with that message.
        try
        {
            CoderGloopResolver.from(ffdFile);
            document = editorSupport.createDocument(input);
        }
        catch (CoreException e)
        {
            throw new PartInitException(e.getStatus());
        }

        gloopResolver = CoderGloopResolver.from(file);
        // Must follow createDocument, because parsing reads the text of the document assigned just
        // above.
        setupFlatFileDescriptor();

        // The editor itself acts as the site's selection provider, so setSelection calls here
        // reach the property sheet.
        site.setSelectionProvider(this);

        // The title drops the extension, e.g. "orders.ffd" is shown as "orders"; after a move,
        // handleEditorInputChanged uses the full name instead.
        setPartName(FilenameUtils.getBaseName(file.getName()));
    }

    public IDocument getDocument()
    {
        return document;
    }

    @Override
    public void setFocus()
    {
        // Focus is pushed only into the design tree; the Source and Preview pages keep the default
        // behaviour.
        if (getActivePage() == DESIGN_PAGE_INDEX)
        {
            if (flatFileViewer != null)
            {
                flatFileViewer.getModelViewer().getTree().setFocus();
            }
        }
    }

    @Override
    protected void beforeSave(IProgressMonitor monitor)
    {
        // The model is the source of truth, so the document is overwritten with the marshalled
        // descriptor, even if the delayed update job has not yet run.
        document
            .set(ffdRoot.getFlatFileDescriptor().getFlatFileDescriptor().marshall());
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
        super.doSave(monitor);

        // Generation follows every save, including the save started by the generate action when
        // the editor is dirty.
        generateFfdFiles();
    }

    @Override
    public void saveState(IMemento memento)
    {
        memento.putInteger(KEY_ACTIVE_PAGE, getActivePage());
    }

    @Override
    public void restoreState(IMemento memento)
    {
        // Only stored here; getStoredActivePage uses it later, when the pages exist.
        this.memento = memento;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T> T getAdapter(Class<T> adapter)
    {
        if (adapter == IPropertySheetPage.class)
        {
            // A new tabbed property sheet page is built on every request, using this editor as the
            // contributor.
            return (T) new TabbedPropertySheetPage(this);
        }

        if (adapter == GloopResolver.class)
        {
            return (T) gloopResolver;
        }

        if (adapter == GloopModelViewer.class)
        {
            return (T) flatFileViewer.getModelViewer();
        }

        return super.getAdapter(adapter);
    }

    @Override
    public void dispose()
    {
        // The viewer is null if the pages were never created, e.g. when init failed.
        if (flatFileViewer != null)
        {
            flatFileViewer.dispose();
        }

        super.dispose();
    }

    @Override
    public String getContributorId()
    {
        return "io.toro.coder.gloop.ui.property.GloopPropertyContributor";
    }

    @Override
    protected void createPages()
    {
        createSourcePage();
        createDesignPage();
        createPreviewPage();

        // Must come after all three pages are added, since the stored index refers to their
        // positions.
        setActivePage(getStoredActivePage());

        // The read-only source page is otherwise refreshed only by updateDocument, so it is
        // brought in line with the model each time it is shown.
        addPageChangedListener(event ->
        {
            Object selectedPage = event.getSelectedPage();

            if (selectedPage == sourceViewer.getControl())
            {
                updateSourcePage();
            }
        });
    }

    @Override
    protected void handleEditorInputChanged(IEditorInput input,
        IDocument document, boolean moved)
    {
        setInput(input);

        // Adopts the document supplied with the new input, so later dirty checks compare against
        // it.
        this.document = document;

        // When the input was not moved, the document is reparsed into a new root, undo history is
        // dropped, dirty is cleared and both viewers are rebound; the source viewer catches up on
        // the next switch to its page.
        if (!moved)
        {
            setupFlatFileDescriptor();
            flushUndoContext();
            setDirty(false);
            if (flatFileViewer != null)
            {
                flatFileViewer.setFlatFileDescriptorRoot(ffdRoot);
            }
            if (flatFilePreviewViewer != null)
            {
                flatFilePreviewViewer.setFlatFileDescriptorRoot(ffdRoot);
            }
        }
        else
        {
            // On a move the model is kept; only the file reference, the resolver path and the
            // title follow the new location.
            ffdFile = ResourceUtil.getFile(input);
            gloopResolver.setFrom(ffdFile.getFullPath());
            setPartName(ffdFile.getName());
        }
    }

    private void updateSourcePage()
    {
        String flatFileData =
            ffdRoot.getFlatFileDescriptor().getFlatFileDescriptor().marshall();
        // The text is replaced only when it differs, which avoids resetting the viewer's caret and
        // scroll position needlessly.
        if (!Objects.equals(flatFileData,
            sourceViewer.getDocument().get()))
        {
            sourceViewer.getDocument().set(flatFileData);
        }
    }

    private void generateFfdFiles()
    {
        // Generation runs through the UI job runner with the editor's shell, and the job gets the
        // workspace path of the descriptor file.
        CoderUIJobRunner.getInstance()
            .runUIJob("Generating Gloop Service and Model", getContainer().getShell(),
                new GenerateGloopServiceFlatFileJob(ffdFile.getFullPath()), false);
    }

    private void createPreviewPage()
    {
        flatFilePreviewViewer = new FlatFilePreviewViewer(getContainer(), SWT.NONE);
        flatFilePreviewViewer.setFlatFileDescriptorRoot(ffdRoot);
        setPageText(addPage(flatFilePreviewViewer), "Preview");
    }

    private void createSourcePage()
    {
        // The source viewer has its own document, separate from the editor's, seeded with a copy
        // of the file text just below.
        sourceViewer = SourceViewerFactory.makeJSONSourceViewer(getContainer(),
            true,
            SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);

        sourceViewer.getDocument().set(document.get());

        SourceViewerFactory.addBasicReadOnlySourceViewerActions(sourceViewer);
        setPageText(addPage(sourceViewer.getControl()), "Source");
    }

    private void createDesignPage()
    {
        flatFileViewer = new FlatFileViewer(getContainer(), SWT.NONE);
        // The editor acts as undo manager, and tree selections are routed through
        // setSelectionChanged so an empty selection falls back to the root model.
        flatFileViewer.setUndoManager(this);
        flatFileViewer.setSelectedChangedListener(this::setSelectionChanged);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(flatFileViewer);
        flatFileViewer.setFlatFileDescriptorRoot(ffdRoot);

        // Activates the Coder and Gloop editing contexts while the design tree has focus, enabling
        // their key bindings and commands.
        flatFileViewer.getModelViewer()
            .getTree()
            .addFocusListener(new ContextActivatingFocusListener(
                getSite().getService(IContextService.class),
                new String[] {
                    "io.toro.coder.ui.contexts.CoderContext",
                    "io.toro.coder.gloop.ui.contexts.GloopContext",
                    "io.toro.coder.gloop.ui.contexts.EditingGloopModelContext" }));

        // Losing focus clears the editor selection; the next listener republishes the tree's
        // selection when focus returns.
        flatFileViewer.getModelViewer().getTree().addFocusListener(FocusListener.focusLostAdapter(
            e -> setSelection(StructuredSelection.EMPTY)));

        flatFileViewer.getModelViewer().getTree().addFocusListener(FocusListener.focusGainedAdapter(
            e -> setSelectionChanged(
                new SelectionChangedEvent(flatFileViewer.getModelViewer().getViewer(),
                    flatFileViewer.getModelViewer().getStructuredSelection()))));

        // When dirty, saving calls doSave, which already generates, so generation is not started
        // twice; if the user cancels the save prompt, nothing is generated.
        flatFileViewer.addGenerateActionListener(() ->
        {
            if (isDirty())
            {
                IDE.saveAllEditors(new IResource[] { ffdFile }, true);
            }
            else
            {
                generateFfdFiles();
            }
        });

        createDesignMenu();

        setPageText(addPage(flatFileViewer), "Design");

        // Selecting the root model at start lets the property sheet show the descriptor's own
        // properties.
        setSelection(new StructuredSelection(
            ffdRoot.getFlatFileDescriptor().getModel()));
    }

    private void setSelectionChanged(SelectionChangedEvent e)
    {
        // An empty selection is replaced by the root model, so the property sheet always has
        // something to show.
        if (e.getSelection().isEmpty())
        {
            setSelection(new StructuredSelection(
                ffdRoot.getFlatFileDescriptor().getModel()));
        }
        else
        {
            setSelection(e.getSelection());
        }
    }

    private void createDesignMenu()
    {
        MenuManager menuManager = flatFileViewer.getModelViewer()
            .createMenu(false, new IContributionItem[] { new GroupMarker(
                "gloopModelViewer.edit") });

        getSite().registerContextMenu(menuManager, this);

        // Hide validation and launch entries from the design context menu
        MenuFilter.filter(menuManager, new String[] { "ValidationAction",
            "org.eclipse.debug.ui.contextualLaunch.run.submenu",
            "org.eclipse.debug.ui.contextualLaunch.debug.submenu" });
    }

    private FlatFileDescriptorRoot createFlatFileDescriptor()
    {
        FlatFileDescriptorRoot ffdRoot = null;
        String documentContent = document.get();

        // A blank document gives an empty delimited descriptor without reporting any error.
        if (StringUtils.isNotBlank(documentContent))
        {
            try
            {
                FlatFileDescriptor ffd =
                    FlatFileDescriptor.unmarshall(documentContent);

                ffdRoot = new FlatFileDescriptorRoot(FfdObserableFactory.make(ffd));
            }
            catch (Exception e)
            {
                // On a parse failure the editor still opens, on an empty delimited descriptor, and
                // the error is both logged and shown.
                ffdRoot = new FlatFileDescriptorRoot(
                    FfdObserableFactory.make(new DelimitedFlatFile()));

                StatusManager.getManager()
                    .handle(ExceptionUtil.createMultiStatus("Failed to parse ffd file", e),
                        StatusManager.LOG | StatusManager.SHOW);
            }
        }
        else
        {
            ffdRoot = new FlatFileDescriptorRoot(
                FfdObserableFactory.make(new DelimitedFlatFile()));
        }

        return ffdRoot;
    }

    private void setupFlatFileDescriptor()
    {
        // The listener is detached from the old root so that old model stops scheduling document
        // updates.
        if (ffdRoot != null)
        {
            ffdRoot.removePropertyChangeListener("changed",
                modelChangeListener);
        }

        ffdRoot = createFlatFileDescriptor();

        if (ffdRoot != null)
        {
            ffdRoot.addPropertyChangeListener("changed",
                modelChangeListener);
        }
    }

    private int getStoredActivePage()
    {
        if (memento == null)
        {
            return DESIGN_PAGE_INDEX;
        }
        Integer index = memento.getInteger(KEY_ACTIVE_PAGE);
        // Falls back to the Design page when there is no memento or the key is missing.
        return index == null ? DESIGN_PAGE_INDEX : index;
    }

    private void scheduleDocumentUpdate()
    {
        // Each change cancels the pending job and restarts the 200 ms delay, e.g. three edits 50
        // ms apart lead to one update about 200 ms after the last edit.
        if (updateDocumentJob != null)
        {
            updateDocumentJob.cancel();
        }

        updateDocumentJob = new UpdateDocumentJob();
        updateDocumentJob.schedule(200);
    }

    private void updateDocument()
    {
        // The job runs off the UI thread, so model and viewer access is moved to the display
        // thread; run returns before this block executes.
        Display.getDefault().asyncExec(() ->
        {
            String content = ffdRoot.getFlatFileDescriptor()
                .getFlatFileDescriptor()
                .marshall();

            // Dirty state is derived by comparing the model with the editor document, which holds
            // the last loaded or saved text, so undoing back to that text clears dirty.
            if (!Objects.equals(content, document.get()))
            {
                setDirty(true);

                // Selection and top line are saved and restored around the text replacement, so
                // the view does not jump while the user edits the design.
                ISelection oldSelection = sourceViewer.getSelection();
                int oldIndex = sourceViewer.getTopIndex();

                sourceViewer.getDocument().set(content);
                sourceViewer.setSelection(oldSelection);
                sourceViewer.setTopIndex(oldIndex);
            }
            else
            {
                setDirty(false);
            }
        });
    }

    private class UpdateDocumentJob extends Job
    {
        public UpdateDocumentJob()
        {
            super("Updating document " + getEditorInput().getName());
            // As a system job, it is kept out of the progress view.
            setSystem(true);
            setRule(updateDocumentRule);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor)
        {
            updateDocument();
            updateDocumentJob = null;
            return Status.OK_STATUS;
        }
    }
}
