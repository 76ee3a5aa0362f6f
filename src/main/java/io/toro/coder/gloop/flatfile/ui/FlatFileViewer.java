/*
 * Builds an editing form for a flat file descriptor of one of three kinds (delimited, fixed width
 * or spreadsheet), plus a tree of its data model. The constructor creates every widget once, and
 * each type-specific control is tagged with the type it belongs to. setFlatFileDescriptorRoot must
 * run before the descriptor can be edited. It moves the listeners to the new descriptor, disposes
 * the old bindings, points the tree at the descriptor's model, binds the matching widgets through
 * one DataBindingContext, and then shows only the controls tagged for that type. Choosing another
 * type in the Type combo replaces the descriptor with a fresh one and runs the same path again.
 */
package io.toro.coder.gloop.flatfile.ui;

import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.operation.DefaultUndoManager;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.flatfile.core.DelimitedFlatFileObservable;
import io.toro.coder.gloop.flatfile.core.ExcelFlatFileObservable;
import io.toro.coder.gloop.flatfile.core.FfdObserableFactory;
import io.toro.coder.gloop.flatfile.core.FixedWidthFlatFileObservable;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorObservable;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorObservable.FlatFileType;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorRoot;
import io.toro.coder.gloop.flatfile.ui.fixedwidth.FixedWidthEditingSupport;
import io.toro.coder.gloop.flatfile.ui.fixedwidth.FixedWidthLabelProvider;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewerToolBar;
import io.toro.coder.gloop.ui.modelviewer.contentassist.GloopModelViewerContentAssistControlAdapter;
import io.toro.coder.gloop.ui.modelviewer.dnd.GloopObjectDropAdapter;
import io.toro.coder.gloop.ui.modelviewer.dnd.GloopObjectPasteAdapter;
import io.toro.coder.gloop.ui.modelviewer.dnd.GloopPropertyDragAdapter;
import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.ExcelFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.databinding.swt.IWidgetValueProperty;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * A four-column grid holding label and input pairs, two pairs to a row, above the model tree. The
 * field ffd is shared by all the listeners, converters and bindings, and always means the
 * descriptor being shown now.
 */
public class FlatFileViewer extends Composite {
	
	/**
	 * Labels for the quote mode combo. A combo index is turned into the label at the same
	 * position, and the model stores that label text, so the order of this list must match the
	 * combo. For example, index 1 becomes "Minimal".
	 */
	private static final List<String> QUOTE_MODE_CHARS = ImmutableList.of("All",
        "Minimal",
        "Non-Numeric",
        "None");
	
    /**
     * Maps each padding combo label to its character. Being a BiMap, its inverse turns a stored
     * character back into its label, for example ' ' to "Space ( )". An ImmutableBiMap keeps
     * insertion order, so the padding combo lists Space first and select(0) picks Space.
     */
    private static final BiMap<String, Character> DEFAULT_CHARS = ImmutableBiMap.of("Space ( )", ' ',
        "Comma (,)", ',',
        "Tab (\\t)", '\t',
        "Semicolon (;)", ';');
    
    /**
     * Selection indexes of the column delimiter combo. They must match the item order set in
     * createRulesInput, and "Other..." (4) has no character of its own.
     */
    public static final int INDEX_COL_DELIM_COMMA = 0;
    public static final int INDEX_COL_DELIM_TAB = 1;
    public static final int INDEX_COL_DELIM_SEMICOLON = 2;
    public static final int INDEX_COL_DELIM_SPACE = 3;
    public static final int INDEX_COL_DELIM_OTHER = 4;

    /**
     * Selection indexes of the text delimiter combo, in the same order as its items. Neither None
     * nor Other maps to a character.
     */
    public static final int INDEX_TEXT_DELIM_NONE = 0;
    public static final int INDEX_TEXT_DELIM_DOUBLE_QUOTE = 1;
    public static final int INDEX_TEXT_DELIM_SINGLE_QUOTE = 2;
    public static final int INDEX_TEXT_DELIM_OTHER = 3;
    
    /**
     * Maps a combo index to its column delimiter. The inverse finds the index for a stored
     * character, and any index missing here (Other, or -1) converts to null.
     */
    private static final BiMap<Integer, Character> COLUMN_CHARS = ImmutableBiMap.of(INDEX_COL_DELIM_COMMA, ',',
            INDEX_COL_DELIM_TAB, '\t',
            INDEX_COL_DELIM_SEMICOLON, ';',
            INDEX_COL_DELIM_SPACE, ' ');
    /**
     * Only the two quote indexes map to a character. Selecting None (0) therefore converts to
     * null, and that null is written to the model because this converter has no validator.
     */
    private static final BiMap<Integer, Character> TEXT_CHARS = ImmutableBiMap.of(INDEX_TEXT_DELIM_DOUBLE_QUOTE, Character.valueOf('"'),
    		INDEX_TEXT_DELIM_SINGLE_QUOTE, Character.valueOf('\''));
	/**
	 * Key under which each type-specific control stores its tag (one of the three values below).
	 * layoutControls compares the tag with the current type, and a control without a tag is never
	 * hidden by it.
	 */
	private static final String DATA_VISIBILITY = "visibility";
	private static final String SHOW_DELIMITED = "delimited";
	private static final String SHOW_SPREADSHEET = "spreadsheet";
	private static final String SHOW_FIXED_WIDTH = "fixedWidth";
	
	public static final String ID = "delimited.FlatFileEditor";
	private Text txtOtherColumnDelimiter;
	private Text txtOtherTextDelimiter;
	private Text txtEscapeCharacter;
    private Text txtNullString;
    private Text txtCommentMarker;
    private ComboViewer cmbFlatFileType;
    private Combo cmbEncoding;
    private Spinner spnFirstRow;
    private Combo cmbColumnDelimiter;
    private Combo cmbTextDelimiter;
    private Combo cmbPaddingCharacter;
    private Combo cmbRecordSeparator;
    private Button btnAllowMissingColumn;
    private Button btnIgnoreEmptyLines;
    private Button btnIgnoreSurroundingSpaces;
    private Button btnLeftJustified;
    private Button btnHeaderColumnName;
    private Button btnHeaderData;
    private Combo cmbQuoteMode;
    private Button btnGenerateGloopCode;
    private Spinner sheetNumberSp;
	private Label recordSeparatorLbl;
	/**
	 * The type last confirmed or loaded. The Type combo listener compares against it to tell a
	 * real change from a programmatic reselection, and restores it when the user cancels.
	 */
	private FlatFileType currentFlatFileType;
	private FlatFileDescriptorRoot ffdRoot;
	/**
	 * The descriptor being edited. It is replaced only through setFlatFileDescriptorRoot, which
	 * also moves the listeners and bindings over to it.
	 */
	private FlatFileDescriptorObservable<?> ffd;
    private DataBindingContext bindingContext;
    /**
     * Every binding made by createBindValue for the current descriptor, kept so clearBinds can
     * dispose them all at once.
     */
    private List<Binding> bindings;
    private UndoManager undoManager;
    private GloopModelViewer modelViewer;
    /**
     * The Width column of the model tree. It exists only while a fixed width descriptor is shown.
     */
    private TreeViewerColumn widthColumn;
    private TreeColumnLayout modelColumnLayout;
    private FixedWidthEditingSupport fixedWidthEditingSupport;
    private FixedWidthLabelProvider fixedWidthLabelProvider;
    /**
     * Refreshes the tree whenever the width map changes, so the Width column redraws its values.
     */
    private IMapChangeListener<? super String, ? super Integer> dataListener;
    /**
     * Keeps the width map in step with the model's properties whenever the model changes, but only
     * for a fixed width descriptor.
     */
    private ModelPropertyChangeListener modelListener;
    private ModelPropertyChangeListener changeListener;
	private ContentAssistAdapter contentProposalAdapter;

    public FlatFileViewer(Composite parent, int style) {
        super(parent, style);
        
        GridLayoutFactory.swtDefaults().numColumns(4).equalWidth(false).applyTo(this);
        
        // modelViewer is still null at this point. The lambda only reads it when an event arrives,
        // and by then createModelViewer has run.
        dataListener = e -> {
        	modelViewer.getViewer().refresh();
        };
        
        modelListener = e -> {
        	if (ffd instanceof FixedWidthFlatFileObservable) {
        		updateFixedWidthData(((FixedWidthFlatFileObservable) ffd).getDataObservable());
        	}
        };
        
        bindings = new ArrayList<>();
        bindingContext = new DataBindingContext();

        // Replaces the grid layout applied above with one that has no top or bottom margin and 5
        // pixels left and right.
        this.setLayout(GridLayoutFactory.swtDefaults().numColumns(4).margins(0, 0).extendedMargins(5, 5, 0, 0).create());
        
        // Creation order is grid order: common inputs, a separator, the type-specific rules, then
        // the tree filling the remaining space.
        createCommonInput(this);
        
        LabelBuilder.newLabel(this, SWT.SEPARATOR | SWT.HORIZONTAL)
        	.layoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).span(5, 1).create());
        
        createRulesInput(this);
        createModelViewer(this);
    }
    
    /**
     * Disposes the bindings so the widgets stop writing into the descriptor, then the viewer.
     */
    public void dispose() {
    	clearBinds();
    	super.dispose();
    }
    
    /**
     * Each call adds another listener, and the runnable runs on every press of Generate.
     */
    public void addGenerateActionListener(Runnable runnable) {
    	btnGenerateGloopCode.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> runnable.run()));
    }
    
    /**
     * contentProposalAdapter is built in the constructor, so it is never null here. The editing
     * support exists only after a Width column has been shown, and any later column takes this
     * manager from the field.
     */
    public void setUndoManager(UndoManager undoManager) {
    	this.undoManager = undoManager;
        contentProposalAdapter.setUndoManager(undoManager);
    	if (fixedWidthEditingSupport != null) {
    		fixedWidthEditingSupport.setUndoManager(undoManager);
    	}
    	if (modelViewer != null) {
    		modelViewer.setUndoManager(undoManager);
    	}
    }
    
    public void setFlatFileDescriptorRoot(FlatFileDescriptorRoot ffdRoot) {
    	// A null root throws NullPointerException before any state changes.
    	Objects.requireNonNull(ffdRoot, "null ffdRoot");
    	
    	this.ffdRoot = ffdRoot;
    	
        // The listeners are removed from the descriptor shown so far, before ffd takes the new one.
        if (modelListener != null && ffd != null) {
        	ffd.getModel().removePropertyChangeListener(modelListener);
        }
        
        if (dataListener != null && ffd instanceof FixedWidthFlatFileObservable) {
        	((FixedWidthFlatFileObservable) ffd).getDataObservable().removeMapChangeListener(dataListener);
        }
        
    	if (changeListener != null && ffd != null) {
    		ffd.removePropertyChangeListener(changeListener);
    	}
    	
    	// From here on, the bindings, the tree and the width data follow this descriptor.
    	this.ffd = ffdRoot.getFlatFileDescriptor();
    	
    	if (changeListener != null) {
    		ffd.addPropertyChangeListener(changeListener);
    	}
    	
    	prepareInitialValues();
    }
    
    /**
     * Called by layoutControls for every type other than fixed width. The name column gets the
     * full weight so it fills the tree once the width column is gone.
     */
    private void hideFixedWidthColumn() {
    	if (widthColumn != null) {
    		if (!widthColumn.getColumn().isDisposed()) {
    			widthColumn.getColumn().dispose();
    		}
    	}
    	
    	modelColumnLayout.setColumnData(modelViewer.getPropertyNameColumn().getColumn(), new ColumnWeightData(100, true));
    	modelViewer.getViewer().refresh();
    	// Laying out the tree's parent makes the TreeColumnLayout apply the new weights.
    	modelViewer.getTree().getParent().layout();
    }
    
    private void showFixedWidthColumn() {
    	TreeViewer modelTree = modelViewer.getViewer();
    	
		// Each call disposes a column that already stands and creates a new one together with its
		// label provider and editing support; hideFixedWidthColumn disposes the column.
		if (widthColumn != null && !widthColumn.getColumn().isDisposed()) {
			widthColumn.getColumn().dispose();
		}
		widthColumn = new TreeViewerColumn(modelTree, SWT.NONE);
		widthColumn.getColumn().setText("Width");
		widthColumn.setLabelProvider(fixedWidthLabelProvider = new FixedWidthLabelProvider());
		widthColumn.setEditingSupport(fixedWidthEditingSupport = new FixedWidthEditingSupport(modelTree, undoManager));
		
		// The name and width columns split the tree width equally.
		modelColumnLayout.setColumnData(modelViewer.getPropertyNameColumn().getColumn(), new ColumnWeightData(50, true));
		modelColumnLayout.setColumnData(widthColumn.getColumn(), new ColumnWeightData(50, true));
    	
    	modelViewer.getViewer().refresh();
    	modelViewer.getTree().getParent().layout();
    	
    	// Only reached from layoutControls when ffd is a fixed width descriptor, so the cast
    	// holds.
    	FixedWidthFlatFileObservable fixedWidthFlatFileObservable = (FixedWidthFlatFileObservable) ffd;
    	
    	// The editor and the label provider share the descriptor's map, so an edited width shows
    	// at once. The map listener then refreshes the tree on later changes.
    	fixedWidthEditingSupport.setFixedWidthData(fixedWidthFlatFileObservable.getDataObservable());
    	fixedWidthLabelProvider.setFixedWidthData(fixedWidthFlatFileObservable.getDataObservable());
    	fixedWidthFlatFileObservable.getDataObservable().addMapChangeListener(dataListener);
    	
    	modelViewer.getViewer().refresh();
    }
    
    /**
     * Reads the radio button rather than the descriptor. The two agree once the button listeners
     * have run.
     */
    public boolean isWriteColumnNames() {
    	return btnHeaderColumnName.getSelection();
    }
    
    public GloopModelViewer getModelViewer() {
		return modelViewer;
	}
    
    public void setSelectedChangedListener(ISelectionChangedListener selectionChangedListener) {
    	modelViewer.getViewer().addSelectionChangedListener(selectionChangedListener);
    }
    
    /**
     * Column 0 is the property name column, and the width column is edited with 1 in fixed width
     * mode. Only the first selected element is edited.
     */
    public void editSelectedElement(int column) {
    	modelViewer.getViewer().editElement(modelViewer.getStructuredSelection().getFirstElement(), column);
    }
    
    /**
     * Builds every type-specific input. Each is tagged through setData so layoutControls can show
     * only the controls for the current type.
     */
    protected void createRulesInput(Composite parent) {
    	LabelBuilder.newLabel(this, "Column Delimiter:")
    		.layoutData(createLabelGridData())
    		.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
        cmbColumnDelimiter = new Combo(parent, SWT.READ_ONLY);
        // Shows the free-text delimiter field only while "Other..." is selected. layoutControls
        // repeats this check after a descriptor is bound.
        cmbColumnDelimiter.addSelectionListener((ISelectionListener) selection -> {
        	txtOtherColumnDelimiter.setVisible(cmbColumnDelimiter.getSelectionIndex() == INDEX_COL_DELIM_OTHER);
        	
        });
        cmbColumnDelimiter.setLayoutData(createInputGridData());
        cmbColumnDelimiter.setItems(new String[]{"Comma (,)", "Tab (\\t)", "Semicolon (;)", "Space ( )", "Other..."});
		cmbColumnDelimiter.setData(DATA_VISIBILITY, SHOW_DELIMITED);
				
		// A default for before any descriptor is bound. The binding replaces it with the stored
		// delimiter.
		cmbColumnDelimiter.select(INDEX_COL_DELIM_COMMA);
				
        
        LabelBuilder.newLabel(parent, "Text Delimiter:")
        	.layoutData(createLabelGridData())
        	.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
        
        cmbTextDelimiter = new Combo(parent, SWT.READ_ONLY);
		cmbTextDelimiter.setLayoutData(createInputGridData());
		cmbTextDelimiter.setItems(new String[]{"None", "Double Quote (\")", "Single Quote (')", "Other..."});
		cmbTextDelimiter.addSelectionListener((ISelectionListener) selection -> txtOtherTextDelimiter.setVisible(cmbTextDelimiter.getSelectionIndex() == INDEX_TEXT_DELIM_OTHER));
		cmbTextDelimiter.setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
		cmbTextDelimiter.select(INDEX_TEXT_DELIM_NONE);
        
		// Empty label cells keep the two Other text fields under the input column of the grid.
		LabelBuilder.newLabel(parent)
			.layoutData(createLabelGridData())
				.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
		txtOtherColumnDelimiter = TextBuilder.newText(parent)
			.layoutData(createInputGridData())
				.build();
		
		// Hidden until "Other..." is picked.
		txtOtherColumnDelimiter.setVisible(false);
		txtOtherColumnDelimiter.setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
		LabelBuilder.newLabel(parent)
			.layoutData(createLabelGridData())
				.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
		txtOtherTextDelimiter = TextBuilder.newText(parent)
			.layoutData(createInputGridData())
				.build();
		
		txtOtherTextDelimiter.setVisible(false);
		txtOtherTextDelimiter.setData(DATA_VISIBILITY, SHOW_DELIMITED);
        
        LabelBuilder.newLabel(parent, "Escape Character:")
        	.layoutData(createLabelGridData())
        		.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
        txtEscapeCharacter = TextBuilder.newText(parent)
			.layoutData(createInputGridData())
				.build();
        txtEscapeCharacter.setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
        LabelBuilder.newLabel(parent, "Null String:")
			.layoutData(createLabelGridData())
				.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
        txtNullString = TextBuilder.newText(parent)
			.layoutData(createInputGridData())
				.build();
        txtNullString.setData(DATA_VISIBILITY, SHOW_DELIMITED);
        
		LabelBuilder.newLabel(parent, "Comment Marker:")
			.layoutData(createLabelGridData())
				.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
        txtCommentMarker = TextBuilder.newText(parent)
	        .layoutData(createInputGridData())
	        	.build();
        txtCommentMarker.setData(DATA_VISIBILITY, SHOW_DELIMITED);
        
        LabelBuilder.newLabel(parent, "Quote Mode:")
        .layoutData(createLabelGridData())
        	.build().setData(DATA_VISIBILITY, SHOW_DELIMITED);
        
        cmbQuoteMode = new Combo(parent, SWT.READ_ONLY);
        cmbQuoteMode.setItems(QUOTE_MODE_CHARS.toArray(new String[QUOTE_MODE_CHARS.size()]));
        cmbQuoteMode.setLayoutData(createInputGridData());
        // Index 3 is "None" in the quote mode list.
        cmbQuoteMode.select(3);
        cmbQuoteMode.setData(DATA_VISIBILITY, SHOW_DELIMITED);
        
        // visibility of the record separator is handled separately in layoutControls()
        recordSeparatorLbl = LabelBuilder.newLabel(this, "Record Separator:")
        	.layoutData(createLabelGridData())
        		.build();
        
        // Editable (SWT.NONE), so the user may type any separator in escaped form. The binding's
        // converters turn that text into real characters and back.
        cmbRecordSeparator = new Combo(parent, SWT.NONE);
        cmbRecordSeparator.setLayoutData(createInputGridData());
        cmbRecordSeparator.setItems(new String[]{"\\n", "\\r\\n"});
        cmbRecordSeparator.select(0);
        
        LabelBuilder.newLabel(parent, "Padding Character:")
			.layoutData(createLabelGridData())
				.build().setData(DATA_VISIBILITY, SHOW_FIXED_WIDTH);
        cmbPaddingCharacter = new Combo(parent, SWT.NONE);
        // Editable as well, so a character typed here is stored as-is when it is not one of the
        // listed labels.
        cmbPaddingCharacter.setItems(DEFAULT_CHARS.keySet().toArray(new String[DEFAULT_CHARS.size()]));
        cmbPaddingCharacter.setLayoutData(createInputGridData());
        cmbPaddingCharacter.setData(DATA_VISIBILITY, SHOW_FIXED_WIDTH);
        
        cmbPaddingCharacter.select(0);
        
		// The spinner's minimum of 0 allows the all-sheets value that the tooltip describes.
		Label lblSheetNumber = LabelBuilder.newLabel(parent, "Sheet Number:")
			.toolTipText("If the number is 0 all the sheets will be used.")
			.layoutData(createLabelGridData())
				.build();
		lblSheetNumber.setData(DATA_VISIBILITY, SHOW_SPREADSHEET);
        
        sheetNumberSp = new Spinner(parent, SWT.BORDER);
        sheetNumberSp.setData(DATA_VISIBILITY, SHOW_SPREADSHEET);
        sheetNumberSp.setMinimum(0);
        sheetNumberSp.setLayoutData(createInputGridData());
        
        sheetNumberSp.setSelection(0);
        
        // An empty filler three cells wide, shown only in spreadsheet mode.
        Label emptyLabel = LabelBuilder.newLabel(parent, "")
			.layoutData(GridDataFactory.swtDefaults()
				.span(3, 1).create())
					.build();
        emptyLabel.setData(DATA_VISIBILITY, SHOW_SPREADSHEET);
        
        createCheckInput(parent);
   }
    
	/**
	 * Builds the inputs used by every type. None of them carries a visibility tag, so they are
	 * always shown.
	 */
	protected void createCommonInput(Composite parent) {
		LabelBuilder.newLabel(parent, "Type:")
			.layoutData(createLabelGridData());
        cmbFlatFileType = new ComboViewer(parent, SWT.READ_ONLY);
        cmbFlatFileType.getCombo().setLayoutData(createInputGridData());
        cmbFlatFileType.setContentProvider(ArrayContentProvider.getInstance());
        cmbFlatFileType.setLabelProvider(new LabelProvider() {
        	@Override
        	public String getText(Object element) {
        		// Maps each enum constant to its display text, and any other value falls back to
        		// the default label.
        		switch ((FlatFileType) element) {
				case DELIMITED:
					return "Delimited";
				case FIXED_WIDTH:
                  return "Fixed Width";
				case SPREADSHEET:
					return "Spreadsheet (Excel)";
				}
        		return super.getText(element);
        	}
        });
        cmbFlatFileType.setInput(FlatFileType.values());
        // Starts as Delimited and sets currentFlatFileType in the same step, so the listener below
        // sees no change.
        cmbFlatFileType.setSelection(new StructuredSelection(currentFlatFileType = FlatFileType.DELIMITED));
        // The listener also fires on programmatic setSelection. Because it acts only when the
        // selection differs from currentFlatFileType, restoring the old type after a cancel, or
        // syncing the combo in prepareInitialValues, opens no second dialog.
        cmbFlatFileType.addSelectionChangedListener(e -> {
        	FlatFileType selectedFlatFileType = (FlatFileType) cmbFlatFileType.getStructuredSelection().getFirstElement();
        	
        	if (selectedFlatFileType != currentFlatFileType) {
	        	boolean changeType = MessageDialog.openConfirm(getShell(), null, "Changing the type of flat file will reset your configuration, are you sure you want to change?");
	        	
	        	if (changeType) {
	        		currentFlatFileType = selectedFlatFileType;
	        		// Replaces the whole descriptor, so every setting of the previous one is
	        		// discarded.
	        		updateFlatFileType(selectedFlatFileType);
	        	} else {
	        		cmbFlatFileType.setSelection(new StructuredSelection(currentFlatFileType));
	        	}
        	}
        });
		
		LabelBuilder.newLabel(parent, "Encoding:")
			.layoutData(createLabelGridData());
        // Editable, so any typed encoding name is bound as text.
        cmbEncoding = new Combo(parent, SWT.NONE);
        cmbEncoding.setItems(new String[]{"UTF-8", "UTF-16", "ISO-8859-1", "US-ASCII", "UTF-16BE","UTF-16LE"});
        cmbEncoding.setLayoutData(createInputGridData());
        
        LabelBuilder.newLabel(parent, "Input First Data Row:")
        	.layoutData(createLabelGridData());
        
        
        // The first data row is limited to 1 through 1000.
        spnFirstRow = new Spinner (parent, SWT.BORDER);
        spnFirstRow.setMaximum(1000);
        spnFirstRow.setMinimum(1);
        spnFirstRow.setIncrement(1);
        spnFirstRow.setDigits(0);
        spnFirstRow.setLayoutData(createInputGridData());
        
        LabelBuilder.newLabel(parent, "Output Header Type:")
        	.layoutData(createLabelGridData());
        
        Composite headerTypeComposite = CompositeBuilder.newComposite(parent)
        		.layout(GridLayoutFactory.swtDefaults().numColumns(2).margins(0, 0).create())
        			.build();
        
        btnHeaderColumnName = ButtonBuilder.newButton(headerTypeComposite, SWT.RADIO, "Column Names")
        	.selected(true)
        		.build();
        btnHeaderData = ButtonBuilder.newButton(headerTypeComposite, SWT.RADIO, "Data")
        	.build();
        
        // The radio buttons write directly to the descriptor instead of going through a binding.
        // The deselected button fires too, so each writes what the buttons now show.
        btnHeaderColumnName.addSelectionListener((ISelectionListener) selection -> {
        	// ffd is null until setFlatFileDescriptorRoot has run, so these listeners expect a
        	// descriptor to be set before the user clicks.
        	ffd.setWriteColumnNames(btnHeaderColumnName.getSelection());
        });
        
        btnHeaderData.addSelectionListener((ISelectionListener) selection -> {
        	ffd.setWriteColumnNames(!btnHeaderData.getSelection());
        });
        
    }

	/**
	 * Disposing a binding leaves the widget showing its last value, so stale text stays until a
	 * new binding copies the new descriptor in.
	 */
	private void clearBinds() {
		bindings.forEach(Binding::dispose);
		bindings.clear();
	}
    
	private void prepareInitialValues() {
		if (ffd == null) {
			return;
		}
		
		// This only reflects the stored header choice; the listeners above set it. setSelection
		// does not deselect the other radio button, so both are set.
		if (ffd.isWriteColumnNames()) {
			btnHeaderColumnName.setSelection(true);
			btnHeaderData.setSelection(false);
		} else {
			btnHeaderData.setSelection(true);
			btnHeaderColumnName.setSelection(false);
			
		}
		
		// The bindings of the previous descriptor are disposed before new ones are made, so the
		// widgets no longer write into it.
		clearBinds();
		
		// The tree now shows the new descriptor's model.
		modelViewer.setGloopModel(ffd.getModel());
		
        // Each branch sets currentFlatFileType before selecting it in the combo, so the combo
        // listener sees no change and does not ask to reset.
        if (ffd instanceof DelimitedFlatFileObservable) {
        	currentFlatFileType = FlatFileType.DELIMITED;
        	cmbFlatFileType.setSelection(new StructuredSelection(currentFlatFileType));
        	
			bindDelimitedFlatFile((DelimitedFlatFileObservable)ffd);
        } else if (ffd instanceof FixedWidthFlatFileObservable) {
        	currentFlatFileType = FlatFileType.FIXED_WIDTH;
        	cmbFlatFileType.setSelection(new StructuredSelection(currentFlatFileType));
        	
        	FixedWidthFlatFileObservable fixedWidthFlatFileObservable = (FixedWidthFlatFileObservable) ffd;
        	
			bindFixedWidthFlatFile(fixedWidthFlatFileObservable);
			
			// A descriptor without width data gets an empty map first, because the listener and
			// updateFixedWidthData below both read the map.
			if (fixedWidthFlatFileObservable.getData() == null) {
				fixedWidthFlatFileObservable.setDataObservable(new WritableMap<>());
			}
			
			// Whenever the model changes, for example when a property is added or renamed, the
			// widths are reconciled through modelListener.
			ffd.getModel().addModelPropertyChangeListener(modelListener);
			
			// Brings the map in line with the model right away. For example, {a=5, old=3} with
			// properties [a, b] becomes {a=5, b=1}.
			updateFixedWidthData(fixedWidthFlatFileObservable.getDataObservable());
		} else if (ffd instanceof ExcelFlatFileObservable) {
        	currentFlatFileType = FlatFileType.SPREADSHEET;
        	cmbFlatFileType.setSelection(new StructuredSelection(currentFlatFileType));
        	
			sheetNumberSp.setSelection(((ExcelFlatFileObservable)ffd).getSheetNumber());
			
			bindSpreadsheetFlatFile((ExcelFlatFileObservable)ffd);
        }
        
        layoutControls();
	}

	/**
	 * Rebuilds the width data so it holds exactly one entry per model property,
	 * keeping existing widths and defaulting new properties to 1.
	 */
	private void updateFixedWidthData(WritableMap<String, Integer> dataObservable) {
		// The entries are copied first because the clear below empties the original map. Each
		// clear and put on the WritableMap fires a change event, so dataListener refreshes the
		// tree.
		Map<String, Integer> clonedData = new WritableMap<>();
		clonedData.putAll(dataObservable);
		
		dataObservable.clear();
		
		// Only the direct properties of the model are read. Two properties with the same name
		// share a single width entry.
		List<GloopObjectObservable<?>> properties = ffd.getModel().getProperties();
		Iterator<GloopObjectObservable<?>> propertiesIterator = properties.iterator();
		
		while (propertiesIterator.hasNext()) {
			GloopObjectObservable<?> property = propertiesIterator.next();
			
			if (clonedData.containsKey(property.getName())) {
				dataObservable.put(property.getName(), clonedData.get(property.getName()));
			} else {
				dataObservable.put(property.getName(), 1);
			}
		}
	}
    
	/**
	 * Adds the delimited check boxes, the fixed width Left Justified box and the Generate button.
	 * Each row of check boxes is tagged as a single composite, so hiding it hides its buttons too.
	 */
	private void createCheckInput(Composite parent) {
		Composite checkboxComposite = CompositeBuilder.newComposite(parent)
			.layout(RowLayoutFactory.swtDefaults().type(SWT.HORIZONTAL).fill(true).create())
				.layoutData(GridDataFactory.swtDefaults()
					.align(SWT.FILL, SWT.CENTER).grab(false, false).span(3, 1).create())
						.build();
		checkboxComposite.setData(DATA_VISIBILITY, SHOW_DELIMITED);
		
        btnAllowMissingColumn = 
        	ButtonBuilder.newButton(checkboxComposite, SWT.CHECK, "Allow Missing Column Names").build();
        
        btnIgnoreEmptyLines = 
        	ButtonBuilder.newButton(checkboxComposite, SWT.CHECK, "Ignore Empty Lines").build();
        
        btnIgnoreSurroundingSpaces = 
        	ButtonBuilder.newButton(checkboxComposite, SWT.CHECK, "Ignore Surrounding Spaces")
        		.toolTipText("If selected, Gloop will not remove the surrounding spaces. If not selected, spaces will be left as is").build();
        
        
		Composite checkboxComposite2 = CompositeBuilder.newComposite(parent)
			.layout(RowLayoutFactory.swtDefaults().type(SWT.HORIZONTAL).fill(true).create())
				.layoutData(GridDataFactory.swtDefaults()
					.align(SWT.FILL, SWT.CENTER).grab(true, false).span(3, 1).create())
						.build();
		checkboxComposite2.setData(DATA_VISIBILITY, SHOW_FIXED_WIDTH);
		
		btnLeftJustified = ButtonBuilder.newButton(checkboxComposite2, SWT.CHECK, "Left Justified")
        	.selected(true)
        		.build();
        
        // Untagged, so it shows for every type. Its action is supplied through
        // addGenerateActionListener.
        btnGenerateGloopCode = ButtonBuilder.newButton(parent, "Generate")
        	.toolTipText("Generate a model and service that can be used to read and write data using the Flat File Descriptor")
        	.layoutData(GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).grab(false, false).create())
        		.build();
    }

	/**
	 * Binds the encoding and first data row, the two inputs common to every type.
	 */
	private void bindFlatFile() {
		createBindValue("encoding", cmbEncoding, ffd, WidgetProperties.text(), FlatFileDescriptorObservable.class);
        createBindValue("firstDataRow", spnFirstRow, ffd, WidgetProperties.selection(), FlatFileDescriptorObservable.class);
	}
	
	private void bindDelimitedFlatFile(DelimitedFlatFileObservable delimitedFlatFileObservable) {
		bindFlatFile();
		
        // Turns the combo index into a character, for example Tab (1) into '\t'. The Other index
        // (4) and no selection (-1) become null, and the validator below refuses that null.
        UpdateValueStrategy columnDelimiterTargetToModelStrategy = UpdateValueStrategy.create(
        	IConverter.create(Integer.class, Character.class, value -> {
        		return COLUMN_CHARS.get((Integer) value);
        	}));
        // The NUL character and the null of "Other..." are refused, so the model is not set to
        // them from the combo.
        columnDelimiterTargetToModelStrategy.setBeforeSetValidator(value -> {
        	if (value != null && ((Character) value).charValue() != '\0') {
        		return ValidationStatus.ok();
        	} else {
        		return ValidationStatus.error("Null not allowed");
        	}
        });
        
        UpdateValueStrategy textDelimiterTargetToModelStrategy = UpdateValueStrategy.create(
        		IConverter.create(Integer.class, Character.class, value -> {
        			return TEXT_CHARS.get((Integer) value);
        		}));
        
        // Turns the stored character into an index. A character not in the map, for example '|',
        // selects "Other...", and the text field prefilled below shows it.
        UpdateValueStrategy columnDelimiterModelToTargetStrategy = UpdateValueStrategy.create(
        		IConverter.create(Character.class, Integer.class, value -> {
        			Integer columnValue = COLUMN_CHARS.inverse().get(((Character) value).charValue());
        			
        			if (columnValue == null) {
        				return INDEX_COL_DELIM_OTHER;
        			}
        			
        			return columnValue;
        		}));
        
        // A null text delimiter selects None (0), '"' selects 1, and an unlisted character such as
        // '`' selects Other (3).
        UpdateValueStrategy textDelimiterModelToTargetStrategy = UpdateValueStrategy.create(
        		IConverter.create(Character.class, Integer.class, value -> {
        			if (value == null) {
        				return INDEX_TEXT_DELIM_NONE;
        			}
        			
        			Integer textValue = TEXT_CHARS.inverse().get(((Character) value).charValue());
        			
        			if (textValue == null) {
        				return INDEX_TEXT_DELIM_OTHER;
        			}
        			return textValue;
        		}));
        
		// Turns a non-negative combo index into the quote mode label stored in the model, for
		// example 0 into "All".
		UpdateValueStrategy quoteModeTargetToModelStrategy = UpdateValueStrategy.create(
				IConverter.create(Integer.class, String.class, value -> {
					if (value instanceof Integer && ((Integer) value) >= 0) {
						return QUOTE_MODE_CHARS.get((Integer) value);
					}
					
					return 0;
				}));
		
		// Looks up the stored label's position in the list. A null or unknown label gives -1.
		UpdateValueStrategy quoteModeModelToTargetStrategy = UpdateValueStrategy.create(
				IConverter.create(String.class, Integer.class, value -> {
					return QUOTE_MODE_CHARS.indexOf((String) value);
				}));
        
        // Prefills the Other field when the stored delimiter is not one of the listed characters,
        // for example '|'.
        if (delimitedFlatFileObservable.getColumnDelimiter() != null) {
        	if (!COLUMN_CHARS.inverse().containsKey(delimitedFlatFileObservable.getColumnDelimiter())) {
        		txtOtherColumnDelimiter.setText(delimitedFlatFileObservable.getColumnDelimiter().toString());
        	}
        }
        
        // Typing in the Other field writes only its first character, so "||" stores '|', and empty
        // text writes nothing. The instanceof check is made against the descriptor shown at the
        // time of typing.
        txtOtherColumnDelimiter.addModifyListener(e -> {
    		String value = txtOtherColumnDelimiter.getText();
    		
    		if (!Strings.isNullOrEmpty(value) && ffd instanceof DelimitedFlatFileObservable) {
    			((DelimitedFlatFileObservable) ffd).setColumnDelimiter(value.charAt(0));
    		}
        });
        
        // Mirrors every column delimiter change into the Other field, including the listed ones,
        // which stays hidden unless "Other..." is chosen. That setText fires the modify listener
        // above, which writes the same character back.
        delimitedFlatFileObservable.addModelPropertyChangeListener("columnDelimiter", e -> {
			txtOtherColumnDelimiter.setText(String.valueOf(e.getNewValue()));
        });
    	        
        if (delimitedFlatFileObservable.getTextDelimiter() != null) {
        	if (!TEXT_CHARS.inverse().containsKey(delimitedFlatFileObservable.getTextDelimiter())) {
        		txtOtherTextDelimiter.setText(delimitedFlatFileObservable.getTextDelimiter().toString());
        	}
        }
        
        // Same rule for the text delimiter: only the first character is stored, and empty text is
        // ignored.
        txtOtherTextDelimiter.addModifyListener(e -> {
    		String value = txtOtherTextDelimiter.getText();
    		
    		if (!Strings.isNullOrEmpty(value) && ffd instanceof DelimitedFlatFileObservable) {
    			((DelimitedFlatFileObservable) ffd).setTextDelimiter(value.charAt(0));
    		}
        });
		
        createBindValue("columnDelimiter", cmbColumnDelimiter, delimitedFlatFileObservable, WidgetProperties.singleSelectionIndex(), DelimitedFlatFileObservable.class, 
        		
        	columnDelimiterTargetToModelStrategy, columnDelimiterModelToTargetStrategy);
        createBindValue("textDelimiter", cmbTextDelimiter, delimitedFlatFileObservable, WidgetProperties.singleSelectionIndex(), DelimitedFlatFileObservable.class, 
            	textDelimiterTargetToModelStrategy, textDelimiterModelToTargetStrategy);
        // Observing Modify events lets each typed change reach the model once the delay in
        // createBindValue has passed.
        createBindValue("escapeCharacter", txtEscapeCharacter, delimitedFlatFileObservable, WidgetProperties.text(SWT.Modify), DelimitedFlatFileObservable.class);
        createBindValue("nullString", txtNullString, delimitedFlatFileObservable, WidgetProperties.text(SWT.Modify), DelimitedFlatFileObservable.class);
        createBindValue("commentMarker", txtCommentMarker, delimitedFlatFileObservable, WidgetProperties.text(SWT.Modify), DelimitedFlatFileObservable.class);
        createBindValue("quoteMode", cmbQuoteMode, delimitedFlatFileObservable, WidgetProperties.singleSelectionIndex(), DelimitedFlatFileObservable.class,
        		quoteModeTargetToModelStrategy, quoteModeModelToTargetStrategy);
        // the combo shows escaped separators such as "\n", the model holds the real characters
        UpdateValueStrategy recordSeparatorTargetToModelStrategy = UpdateValueStrategy.create(
        		IConverter.create(String.class, String.class, (s) -> {
	    	    	// Unescapes what the user typed, so the text backslash-r-backslash-n becomes
	    	    	// CR LF. Empty text becomes null.
	    	    	if(s instanceof String && !Strings.isNullOrEmpty((String)s)){
	    	    		return StringEscapeUtils.unescapeJava(String.valueOf(s));
	    	    	}
	    	    	return null;
	    	    }));
        
        UpdateValueStrategy recordSeparatorModelToTargetStrategy = UpdateValueStrategy.create(
        		IConverter.create(String.class, String.class, (s) -> {
	    	    	if(s instanceof String && !Strings.isNullOrEmpty((String)s)){
	    	    		// Escapes the stored value, so a CR LF separator shows as "\r\n". A null
	    	    		// or empty value shows as empty text.
	    	    		return StringEscapeUtils.escapeJava(String.valueOf(s));
	    	    	}
	    	    	return "";
	    	    }));
        // Here ffd is the same object as delimitedFlatFileObservable, and its record separator is
        // read through the delimited class.
        createBindValue("recordSeparator", cmbRecordSeparator, ffd, WidgetProperties.text(), DelimitedFlatFileObservable.class,
        		recordSeparatorTargetToModelStrategy, recordSeparatorModelToTargetStrategy);
        
        createBindValue("allowMissingColumnNames", btnAllowMissingColumn, delimitedFlatFileObservable, WidgetProperties.selection(), DelimitedFlatFileObservable.class);
        createBindValue("ignoreEmptyLines", btnIgnoreEmptyLines, delimitedFlatFileObservable, WidgetProperties.selection(), DelimitedFlatFileObservable.class);
        createBindValue("ignoreSurroundingSpaces", btnIgnoreSurroundingSpaces, delimitedFlatFileObservable, WidgetProperties.selection(), DelimitedFlatFileObservable.class);
        
	}
	
	/**
	 * Uses the same escaping rules for the record separator as the delimited form.
	 */
	private void bindFixedWidthFlatFile(FixedWidthFlatFileObservable fixedWidthFlatFileObservable) {
		bindFlatFile();
		
	       UpdateValueStrategy recordSeparatorTargetToModelStrategy = UpdateValueStrategy.create(
	        		IConverter.create(String.class, String.class, (s) -> {
		    	    	if(s instanceof String && !Strings.isNullOrEmpty((String)s)){
		    	    		return StringEscapeUtils.unescapeJava(String.valueOf(s));
		    	    	}
		    	    	return null;
		    	    }));
	        
	        UpdateValueStrategy recordSeparatorModelToTargetStrategy = UpdateValueStrategy.create(
	        		IConverter.create(String.class, String.class, (s) -> {
		    	    	if(s instanceof String && !Strings.isNullOrEmpty((String)s)){
		    	    		return StringEscapeUtils.escapeJava(String.valueOf(s));
		    	    	}
		    	    	return "";
		    	    }));
	        createBindValue("recordSeparator", cmbRecordSeparator, fixedWidthFlatFileObservable, WidgetProperties.text(), FixedWidthFlatFileObservable.class,
	        		recordSeparatorTargetToModelStrategy, recordSeparatorModelToTargetStrategy);
	        
	        // A listed label becomes its character, for example "Tab (\t)" becomes '\t'. Other
	        // text gives its first character, so "*" stores '*' and "ab" stores 'a', and empty
	        // text gives null.
	        UpdateValueStrategy paddingTargetToModelStrategy = UpdateValueStrategy.create(
	            	IConverter.create(String.class, Character.class, (s) -> {
		    	    	if(DEFAULT_CHARS.containsKey(s)) {
		    	    		return DEFAULT_CHARS.get(s);
		    	    	} else if(s instanceof String && !Strings.isNullOrEmpty((String)s)){
		    	    		return String.valueOf(s).charAt(0);
		    	    	}
		    	    	return null;
		    	    }));
	        
	        // A listed character shows as its label, for example ',' as "Comma (,)". Any other
	        // character shows as itself.
	        UpdateValueStrategy paddingModelToTargetStrategy = UpdateValueStrategy.create(
	            	IConverter.create(Character.class, String.class, (c) -> {
		    	    	if(DEFAULT_CHARS.inverse().containsKey(c)) {
		    	    		return DEFAULT_CHARS.inverse().get(c);
		    	    	} 
		    	    	return String.valueOf(c);
		    	    }));
	        	        				
	        createBindValue("paddingCharacter", cmbPaddingCharacter, fixedWidthFlatFileObservable, WidgetProperties.text(), FixedWidthFlatFileObservable.class,
	        	paddingTargetToModelStrategy, paddingModelToTargetStrategy);
	        createBindValue("encoding", cmbEncoding, fixedWidthFlatFileObservable, WidgetProperties.text(), FixedWidthFlatFileObservable.class);
	        createBindValue("firstDataRow", spnFirstRow, fixedWidthFlatFileObservable, WidgetProperties.selection(), FixedWidthFlatFileObservable.class);
	        createBindValue("leftJustified", btnLeftJustified, fixedWidthFlatFileObservable, WidgetProperties.selection(), FixedWidthFlatFileObservable.class);
	}
	
	/**
	 * A spreadsheet descriptor binds the common inputs plus the sheet number.
	 */
	private void bindSpreadsheetFlatFile(ExcelFlatFileObservable excelFlatFileObservable) {
		bindFlatFile();
		
		createBindValue("sheetNumber", sheetNumberSp, ffd, WidgetProperties.selection(), ExcelFlatFileObservable.class);
	}
	
	/**
	 * Binds without converters. Null strategies let DataBindingContext use its default update
	 * strategies in both directions.
	 */
	private <T> Binding createBindValue(String propertyName,
        Widget widget,
        FlatFileDescriptorObservable<?> model,
        IWidgetValueProperty valueProperty,
        Class<?> clazz) {
        return createBindValue(propertyName, widget, model, valueProperty, clazz, null, null);
    }

	private <T> Binding createBindValue(String propertyName,
        Widget widget,
        FlatFileDescriptorObservable<?> model,
        IWidgetValueProperty valueProperty,
        Class<?> clazz,
        UpdateValueStrategy targetToModel,
        UpdateValueStrategy modelToTarget) {
        // The delayed observable passes a widget change on only after 200 milliseconds without
        // another change, so rapid typing writes to the descriptor once rather than on every
        // keystroke.
        IObservableValue<T> targetObservable = valueProperty.observeDelayed(200, widget);
		// Observes the named bean property of the descriptor through its getter and setter,
		// reading it as the given class.
		IObservableValue<T> modelObservable = BeanProperties.value(clazz, propertyName)
            .observe(model);
        // bindValue copies the model value into the widget straight away. Keeping the binding in
        // the list lets clearBinds dispose it on the next rebind or on dispose.
        Binding binding = bindingContext.bindValue(targetObservable, modelObservable, targetToModel, modelToTarget);
        bindings.add(binding);
        return binding;
    }
    
    /**
     * Input cells fill and take the spare horizontal space, while label cells stay right-aligned
     * at their natural width.
     */
    private GridData createInputGridData() {
        return GridDataFactory.swtDefaults()
            .align(SWT.FILL, SWT.CENTER)
            .grab(true, false)
            .span(1, 1)
            .create();
    }
    
    private GridData createLabelGridData() {
        return GridDataFactory.swtDefaults()
            .align(SWT.END, SWT.CENTER)
            .grab(false, false)
            .span(1, 1)
            .create();
    }
    
    /**
     * Builds an empty descriptor of the chosen type and wraps it through the factory into the
     * root. setFlatFileDescriptorRoot then rebinds everything to it.
     */
    private void updateFlatFileType(FlatFileType flatFileType) {
    	FlatFileDescriptor newFlatFileDescriptor = null;
    	switch (flatFileType) {
		case DELIMITED:
			newFlatFileDescriptor = new DelimitedFlatFile();
			break;
		case FIXED_WIDTH:
			newFlatFileDescriptor = new FixedWidthFlatFile();
			break;
		case SPREADSHEET:
			// A new spreadsheet starts at sheet 0, which the tooltip describes as all sheets.
			newFlatFileDescriptor = new ExcelFlatFile();
			((ExcelFlatFile) newFlatFileDescriptor).setSheetNumber(0);
			break;
		}
    	
    	if (newFlatFileDescriptor != null) {
	    	ffdRoot.setFlatFileDescriptor(FfdObserableFactory.make(newFlatFileDescriptor));
	    	setFlatFileDescriptorRoot(ffdRoot);
    	}
    	
    	// Selects the new model's root in the tree.
    	modelViewer.getViewer().setSelection(new StructuredSelection(ffd.getModel()));
    }
    
    /**
     * Shows only the controls tagged for the current flat file type and
     * toggles the fixed width column of the model tree.
     */
    private void layoutControls() {
    	// For a type not handled in the switch the tag stays null, so every tagged control is
    	// hidden.
    	Object showControlData = null;
    	switch(ffd.getFlatFileType()) {
		case DELIMITED:
	    	showControlData = SHOW_DELIMITED;
			break;
		case FIXED_WIDTH:
	    	showControlData = SHOW_FIXED_WIDTH;
			break;
		case SPREADSHEET:
	    	showControlData = SHOW_SPREADSHEET;
			break;
    	}
    	
    	// Only direct children of this composite are checked. The check box rows are tagged as
    	// whole composites for that reason.
    	for (Control control : getChildren()) {
    		GridData gridData = (GridData) control.getLayoutData();
    		Object controlData = control.getData(DATA_VISIBILITY);
    		
    		if (gridData != null && controlData != null) {
    			// Excluding a hidden control from the grid keeps it from leaving an empty gap.
    			gridData.exclude = !Objects.equals(controlData, showControlData);
    			control.setVisible(!gridData.exclude);
    		}
    	}
    	
    	// The record separator is untagged, so it is shown here for delimited and fixed width and
    	// hidden for spreadsheets. The Other fields are checked again because the loop made them
    	// visible whatever the combos select.
    	if (ffd.getFlatFileType() == FlatFileType.DELIMITED) {
    		((GridData)recordSeparatorLbl.getLayoutData()).exclude = false;
    		recordSeparatorLbl.setVisible(true);
    		((GridData)cmbRecordSeparator.getLayoutData()).exclude = false;
    		cmbRecordSeparator.setVisible(true);
    		txtOtherColumnDelimiter.setVisible(cmbColumnDelimiter.getSelectionIndex() == INDEX_COL_DELIM_OTHER);
    		txtOtherTextDelimiter.setVisible(cmbTextDelimiter.getSelectionIndex() == INDEX_TEXT_DELIM_OTHER);
    	} else if (ffd.getFlatFileType() == FlatFileType.FIXED_WIDTH) {
    		((GridData)recordSeparatorLbl.getLayoutData()).exclude = false;
    		recordSeparatorLbl.setVisible(true);
    		((GridData)cmbRecordSeparator.getLayoutData()).exclude = false;
    		cmbRecordSeparator.setVisible(true);
    	} else if (ffd.getFlatFileType() == FlatFileType.SPREADSHEET) {
    		((GridData)recordSeparatorLbl.getLayoutData()).exclude = true;
    		recordSeparatorLbl.setVisible(false);
    		((GridData)cmbRecordSeparator.getLayoutData()).exclude = true;
    		cmbRecordSeparator.setVisible(false);
    	}
    	
    	// Passing true flushes cached sizes, so the grid is recomputed after controls were shown
    	// or hidden.
    	layout(true);
    	
    	// The tree column is switched after the form layout, and it reads the width map set up in
    	// prepareInitialValues.
    	if (ffd instanceof FixedWidthFlatFileObservable) {
    		showFixedWidthColumn();
    	} else {
    		hideFixedWidthColumn();
    	}
    }
    
    /**
     * Builds the toolbar and model tree below the form, and sets up drag, drop, paste, key
     * editing, cell editor activation and content assist on it.
     */
    private GloopModelViewer createModelViewer(Composite parent) {
    	Composite viewerComposite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).span(4, 1).applyTo(viewerComposite);
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0).applyTo(viewerComposite);
		
		GloopModelViewerToolBar toolBar = new GloopModelViewerToolBar(viewerComposite, 80);
		
		modelViewer = new GloopModelViewer(viewerComposite, CoderGloopResolver.empty(), 6144);
		
		modelViewer.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		// undoManager is still null during construction. setUndoManager hands the real one to the
		// viewer later.
		modelViewer.setUndoManager(undoManager);
		GloopPropertyDragAdapter.support(modelViewer);
		GloopObjectDropAdapter.support(modelViewer, false);
		modelViewer.addPasteAdapter(new GloopObjectPasteAdapter(modelViewer, false));
		modelViewer.setToolBar(toolBar);
		modelViewer.getTree().getColumn(1).dispose();
		
		// The TreeColumnLayout goes on the tree's parent, so the weights set in
		// showFixedWidthColumn and hideFixedWidthColumn size the columns.
		modelViewer.getViewer().getTree().getParent().setLayout(
			modelColumnLayout = new TreeColumnLayout());
		
		// F2 in delimited mode edits the name column 0, and Enter in fixed width mode edits the width
		// column 1. Setting doit to false stops the tree from also handling the key.
		modelViewer.getTree().addKeyListener(KeyListener.keyPressedAdapter(e -> {
			if (!modelViewer.getStructuredSelection().isEmpty()) {
				if (e.keyCode == SWT.F2 && ffd instanceof DelimitedFlatFileObservable) {
					editSelectedElement(0);
					e.doit = false;
				} else if (e.keyCode == SWT.CR && ffd instanceof FixedWidthFlatFileObservable) {
					editSelectedElement(1);
					e.doit = false;
				}
			}
		}));
		
		// cell editors open only on key presses or programmatic requests, never on mouse clicks
		ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(modelViewer.getViewer()) {
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				if (event.eventType != ColumnViewerEditorActivationEvent.PROGRAMMATIC && 
					event.eventType != ColumnViewerEditorActivationEvent.KEY_PRESSED) {
					return false;
				}

				return true;
			}
		};
		// Tab moves between columns and rows of cell editors, cycling within a row.
		TreeViewerEditor.create(modelViewer.getViewer(), activationSupport,
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_VERTICAL
						| ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);
		
		// Typing '.' in the tree opens proposals. The adapter starts with its own undo manager
		// until setUndoManager passes another.
		contentProposalAdapter = new ContentAssistAdapter(modelViewer.getTree(), new DefaultUndoManager(), new GloopModelViewerContentAssistControlAdapter(modelViewer),
				ImmutableSet.of(new FlatFilePropertyContentProposalProvider()), KeyStroke.getInstance('.'));
		
		return modelViewer;
    }
}
