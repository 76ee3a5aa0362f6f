/*
 * Stand-in for the host IDE's GloopModelViewer: a tree of a model, the model as its root and the
 * fields as its children, with a name column and a type column. Names are edited in place (F2);
 * fields are added, converted, moved, pasted and deleted through undoable operations.
 */
package io.toro.coder.gloop.ui.modelviewer;

import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.operation.DefaultUndoManager;
import io.toro.coder.core.operation.RunnableOperation;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.gloop.ui.handlers.AddGloopObjectParameterValues;
import io.toro.coder.gloop.ui.modelviewer.dnd.GloopObjectPasteAdapter;
import io.toro.gloop.object.property.GloopObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class GloopModelViewer extends Composite {
    private final TreeViewer viewer;
    private final TreeViewerColumn nameColumn;
    private final List<GloopObjectPasteAdapter> pasteAdapters = new ArrayList<>();
    private final ModelPropertyChangeListener modelListener = e -> {
        getViewer().refresh();
        getViewer().expandToLevel(2);
    };
    private final IAction deleteAction = action("Delete", this::deleteSelection);
    private GloopModelObservable model;
    private UndoManager undoManager = new DefaultUndoManager();

    /**
     * The resolver is for references between models; the fields of this host's models hold none.
     */
    public GloopModelViewer(Composite parent, CoderGloopResolver resolver, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        viewer = new TreeViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.getTree().setHeaderVisible(true);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return (Object[]) input;
            }

            @Override
            public Object[] getChildren(Object parent) {
                return parent instanceof GloopModelObservable ? ((GloopModelObservable) parent).getProperties().toArray()
                    : new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return element instanceof GloopObjectObservable ? model : null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return getChildren(element).length > 0;
            }
        });
        nameColumn = column("Name", new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof GloopModelObservable ? ((GloopModelObservable) element).getName()
                    : ((GloopObjectObservable<?>) element).getName();
            }

            @Override
            public Image getImage(Object element) {
                return GloopUIPlugin.getObjectTypeImage(typeOf(element));
            }
        });
        TextCellEditor nameEditor = new TextCellEditor(viewer.getTree());
        nameColumn.setEditingSupport(new EditingSupport(viewer) {
            @Override
            protected boolean canEdit(Object element) {
                return element instanceof GloopObjectObservable;
            }

            @Override
            protected TextCellEditor getCellEditor(Object element) {
                return nameEditor;
            }

            @Override
            protected Object getValue(Object element) {
                return ((GloopObjectObservable<?>) element).getName();
            }

            @Override
            protected void setValue(Object element, Object value) {
                rename((GloopObjectObservable<?>) element, ((String) value).trim());
            }
        });
        column("Type", new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return AddGloopObjectParameterValues.label(typeOf(element));
            }
        });
        viewer.getTree().addKeyListener(KeyListener.keyPressedAdapter(e -> {
            boolean ctrl = (e.stateMask & SWT.MOD1) != 0;
            if (e.keyCode == SWT.F2 && getSelectedFields().size() == 1) {
                viewer.editElement(getSelectedFields().get(0), 0);
            } else if (e.keyCode == SWT.DEL) {
                deleteSelection();
            } else if (ctrl && e.keyCode == 'c') {
                copySelection();
            } else if (ctrl && e.keyCode == 'v') {
                pasteAdapters.forEach(GloopObjectPasteAdapter::paste);
            }
        }));
    }

    private TreeViewerColumn column(String title, ColumnLabelProvider labelProvider) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(200);
        column.setLabelProvider(labelProvider);
        return column;
    }

    private static String typeOf(Object element) {
        return element instanceof GloopObjectObservable ? ((GloopObjectObservable<?>) element).getType() : "model";
    }

    private static IAction action(String text, Runnable runnable) {
        return new Action(text) {
            @Override
            public void run() {
                runnable.run();
            }
        };
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public Tree getTree() {
        return viewer.getTree();
    }

    public TreeViewerColumn getPropertyNameColumn() {
        return nameColumn;
    }

    public IStructuredSelection getStructuredSelection() {
        return viewer.getStructuredSelection();
    }

    public GloopModelObservable getGloopModel() {
        return model;
    }

    public void setGloopModel(GloopModelObservable model) {
        if (this.model != null) {
            this.model.removePropertyChangeListener(modelListener);
        }
        this.model = model;
        model.addPropertyChangeListener(modelListener);
        viewer.setInput(new Object[] { model });
        viewer.expandToLevel(2);
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * A null manager keeps the viewer's own.
     */
    public void setUndoManager(UndoManager undoManager) {
        if (undoManager != null) {
            this.undoManager = undoManager;
        }
    }

    public void setToolBar(GloopModelViewerToolBar toolBar) {
        toolBar.add(deleteAction);
    }

    public void addPasteAdapter(GloopObjectPasteAdapter pasteAdapter) {
        pasteAdapters.add(pasteAdapter);
    }

    /**
     * The menu of the tree: with readOnly false the edit actions, then the given items.
     */
    public MenuManager createMenu(boolean readOnly, IContributionItem[] items) {
        MenuManager menuManager = new MenuManager();
        if (!readOnly) {
            menuManager.add(action("Copy", this::copySelection));
            menuManager.add(action("Paste", () -> pasteAdapters.forEach(GloopObjectPasteAdapter::paste)));
            menuManager.add(deleteAction);
        }
        for (IContributionItem item : items) {
            menuManager.add(item);
        }
        getTree().setMenu(menuManager.createContextMenu(getTree()));
        return menuManager;
    }

    public List<GloopObjectObservable<?>> getSelectedFields() {
        return ((List<?>) getStructuredSelection().toList()).stream().filter(GloopObjectObservable.class::isInstance)
            .map(o -> (GloopObjectObservable<?>) o).collect(Collectors.toList());
    }

    /**
     * Adds new fields after the selected field, or at the end of the model.
     */
    public IUndoableOperation createAddOperation(List<GloopObjectObservable<?>> fields) {
        List<GloopObjectObservable<?>> selected = getSelectedFields();
        int index = selected.isEmpty() ? model.getProperties().size()
            : model.getProperties().indexOf(selected.get(selected.size() - 1)) + 1;
        return new RunnableOperation("Add", () -> {
            for (int i = 0; i < fields.size(); i++) {
                model.addProperty(index + i, fields.get(i));
            }
            viewer.setSelection(new StructuredSelection(fields));
        }, () -> fields.forEach(model::removeProperty));
    }

    public IUndoableOperation createAddOperation(String type) {
        int count = 1;
        while (model.getProperty(type + count) != null) {
            count++;
        }
        return createAddOperation(List.of(new GloopObjectObservable<>(new GloopObject<>(type, type + count))));
    }

    /**
     * Turns each selected field into a field of the type with the same name and comments.
     */
    public IUndoableOperation createConvertOperation(String type) {
        List<GloopObjectObservable<?>> fields = getSelectedFields();
        List<GloopObjectObservable<?>> converted = fields.stream()
            .map(field -> new GloopObjectObservable<>(field.getGloopObject().copy(type))).collect(Collectors.toList());
        return new RunnableOperation("Convert", () -> replace(fields, converted), () -> replace(converted, fields));
    }

    private void replace(List<GloopObjectObservable<?>> fields, List<GloopObjectObservable<?>> replacements) {
        for (int i = 0; i < fields.size(); i++) {
            model.replaceProperty(fields.get(i), replacements.get(i));
        }
        viewer.setSelection(new StructuredSelection(replacements));
    }

    /**
     * Moves the fields to the position of the target field, or to the end for the model.
     */
    public void move(List<GloopObjectObservable<?>> fields, Object target) {
        List<GloopObjectObservable<?>> before = new ArrayList<>(model.getProperties());
        List<GloopObjectObservable<?>> after = new ArrayList<>(before);
        after.removeAll(fields);
        int index = target instanceof GloopObjectObservable && after.contains(target) ? after.indexOf(target) : after.size();
        after.addAll(index, fields);
        undoManager.execute(new RunnableOperation("Move", () -> model.setProperties(after), () -> model.setProperties(before)));
    }

    private void rename(GloopObjectObservable<?> field, String name) {
        String oldName = field.getName();
        if (!name.isEmpty() && model.getProperty(name) == null) {
            undoManager.execute(new RunnableOperation("Rename", () -> field.setName(name), () -> field.setName(oldName)));
        }
    }

    private void deleteSelection() {
        List<GloopObjectObservable<?>> fields = getSelectedFields();
        List<Integer> indexes = fields.stream().map(model.getProperties()::indexOf).collect(Collectors.toList());
        if (!fields.isEmpty()) {
            undoManager.execute(new RunnableOperation("Delete", () -> fields.forEach(model::removeProperty), () -> {
                for (int i = 0; i < fields.size(); i++) {
                    model.addProperty(indexes.get(i), fields.get(i));
                }
            }));
        }
    }

    /**
     * Puts the selected fields on the clipboard as lines of name:type.
     */
    private void copySelection() {
        String text = getSelectedFields().stream().map(f -> f.getName() + ":" + f.getType())
            .collect(Collectors.joining("\n"));
        if (!text.isEmpty()) {
            Clipboard clipboard = new Clipboard(getDisplay());
            clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
            clipboard.dispose();
        }
    }
}
