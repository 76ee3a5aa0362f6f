/*
 * Builds a panel that runs sample data, either typed text or a file or URL, through the current
 * flat-file descriptor and shows up to a chosen number of parsed records in a table. The
 * constructor stacks a source area (radio buttons, record spinner, and a stacked text editor and
 * file chooser) above the table made by createPreviewTable. setFlatFileDescriptorRoot must be
 * given a root before a preview is generated: it rebuilds the columns from the descriptor's model,
 * subscribes to its "changed" events and limits spreadsheets to file input. Generate Preview
 * starts a background job that opens a stream, picks a cursor by descriptor class and hands
 * records and errors back to the UI thread through updateRecords.
 */
package io.toro.coder.gloop.flatfile.ui;

import com.google.common.primitives.Ints;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorObservable;
import io.toro.coder.gloop.flatfile.core.FlatFileDescriptorRoot;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.util.DocumentListener;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.gloop.cursor.flatfile.DelimitedInputCursor;
import io.toro.gloop.cursor.flatfile.ExcelInputCursor;
import io.toro.gloop.cursor.flatfile.FixedWidthInputCursor;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.ExcelFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.object.cursor.GloopCursor;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableColumn;

public class FlatFilePreviewViewer extends Composite {

	/**
	 * Chooses where the preview reads from. The radio button listeners set it, and both
	 * updateGenPrevBtn and openInputStream branch on it.
	 */
	enum PreviewSource {
		FILE, TEXT
	}

	private FileBrowseComposite fileBrowse;
	private TableViewer previewTableViewer;
	private TableColumnLayout previewColumnLayout;
	private FlatFileDescriptorRoot ffdRoot;
	/**
	 * Starts as TEXT to match the Text radio button, which is selected initially, and the text
	 * viewer, which is the first stack page shown.
	 */
	private PreviewSource previewSource = PreviewSource.TEXT;
	/**
	 * Copied from the file/URL field on every edit and read later by the job's openInputStream.
	 */
	private String sourceFile;
	/**
	 * Held in a field so that setFlatFileDescriptorRoot can remove this same listener instance
	 * from the previous root.
	 */
	private ModelPropertyChangeListener flatFileDescChangedListener = this::handleFlatFileDescChanged;
	private Document textDataDoc;
	/**
	 * Upper bound on the records one job reads. The spinner keeps it within 1 to 100.
	 */
	private int maxRecords = 5;
	/**
	 * Input of the table. Clearing or refilling it refreshes the rows through
	 * ObservableListContentProvider, and it is changed only on the UI thread.
	 */
	private IObservableList<GloopModel> previewRecords = new WritableList<>();
	/**
	 * Given to every GeneratePreviewJob of this viewer through setSchedulingRule.
	 */
	private MutexSchedulingRule previewJobRule = new MutexSchedulingRule(this);
	/**
	 * Kept as fields because setFlatFileDescriptorRoot hides the Text option and selects File for
	 * spreadsheet descriptors.
	 */
	private Button textSourceBtn;
	private Button fileSourceBtn;

	/**
	 * Create the composite.
	 */
	public FlatFilePreviewViewer(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutFactory.swtDefaults().create());

		SashForm sashForm = new SashForm(this, SWT.VERTICAL);
		sashForm.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		Composite sourceComposite = CompositeBuilder.newComposite(sashForm)
				.layout(GridLayoutFactory.fillDefaults().numColumns(1).create())
				.build();

		Composite previewConfigComposite = CompositeBuilder.newComposite(sourceComposite)
				.layout(GridLayoutFactory.fillDefaults().numColumns(6).create())
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();

		LabelBuilder.newLabel(previewConfigComposite, "Source:").build();

		textSourceBtn = ButtonBuilder.newButton(previewConfigComposite, SWT.RADIO, "Text")
				.selected(true)
				.layoutData(GridDataFactory.swtDefaults().create())
				.build();

		fileSourceBtn = ButtonBuilder.newButton(previewConfigComposite, SWT.RADIO, "File")
				.build();

		LabelBuilder.newLabel(previewConfigComposite, "Max Records:");
		Spinner maxRecordSpinner = new Spinner(previewConfigComposite, SWT.BORDER);
		GridDataFactory.swtDefaults().applyTo(maxRecordSpinner);
		maxRecordSpinner.setMinimum(1);
		maxRecordSpinner.setMaximum(100);
		maxRecordSpinner.setSelection(maxRecords);
		// The job reads maxRecords when it runs, so the value in effect is the spinner value at
		// that moment, not the value when the job was created.
		maxRecordSpinner.addModifyListener(e -> maxRecords = maxRecordSpinner.getSelection());

		// Starts disabled because the text document is empty at first. updateGenPrevBtn enables it
		// once the active source has input.
		Button genPreviewBtn = ButtonBuilder.newButton(previewConfigComposite, SWT.PUSH, "Generate Preview")
				.selectionListener(SelectionListener.widgetSelectedAdapter(e -> generatePreview()))
				.enabled(false)
				.layoutData(GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).grab(true, false).create())
				.build();

		// Enables the button only when the active source is usable: non-empty text for TEXT, or a
		// valid file or URL for FILE. It runs after text edits, file field edits and source
		// switches.
		Runnable updateGenPrevBtn = () -> {
			if (previewSource == PreviewSource.TEXT && textDataDoc.getLength() == 0) {
				genPreviewBtn.setEnabled(false);
			} else if (previewSource == PreviewSource.FILE && !fileBrowse.isValidFileOrUrl()) {
				genPreviewBtn.setEnabled(false);
			} else {
				genPreviewBtn.setEnabled(true);
			}
		};

		// The StackLayout shows one page at a time, either the text editor or the file chooser.
		// The radio listeners swap topControl and then re-layout.
		Composite sourceStackComposite = CompositeBuilder.newComposite(sourceComposite)
				.layoutData(GridDataFactory.fillDefaults().grab(true, true).create())
				.build();
		StackLayout sourceStackLayout = new StackLayout();
		sourceStackComposite.setLayout(sourceStackLayout);

		// Text Data
		Composite textViewerComposite = CompositeBuilder.newComposite(sourceStackComposite, SWT.BORDER)
				.layout(GridLayoutFactory.fillDefaults().numColumns(1).create())
				.build();

		SourceViewer textViewer = SourceViewerFactory.makeSourceViewer(textViewerComposite, true, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, "org.eclipse.jface.textfont");
		// textDataDoc is assigned here because updateGenPrevBtn, generatePreview and
		// openInputStream all read it.
		textViewer.setDocument(textDataDoc = new Document());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(textViewer.getControl());

		SourceViewerFactory.supportUndo(textViewer);
		SourceViewerFactory.addBasicSourceViewerActions(textViewer);

		// The cast selects the project's DocumentListener type so the lambda can be registered as
		// a document listener.
		textDataDoc.addDocumentListener((DocumentListener) e -> updateGenPrevBtn.run());

		// File Source
		Composite fileBrowseComposite = CompositeBuilder.newComposite(sourceStackComposite)
				.layout(GridLayoutFactory.fillDefaults().numColumns(2).create())
				.build();

		LabelBuilder.newLabel(fileBrowseComposite, "File/URL:");
		fileBrowse = new FileBrowseComposite(fileBrowseComposite, SWT.NONE, getShell());
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(fileBrowse);

		// Shows an error marker next to the field while the entered text is not a valid file or
		// URL.
		ControlDecoration fileBrowseDeco = new ControlDecoration(fileBrowse.getTextControl(), SWT.LEFT | SWT.TOP);
		fileBrowseDeco.hide();
		fileBrowseDeco.setImage(CoderUIPlugin.getImage(Images.ERROR_OVERLAY));
		fileBrowseDeco.setDescriptionText("Invalid file or URL");
		fileBrowse.getTextControl().addModifyListener(e -> {
			sourceFile = fileBrowse.getText();
			if (!fileBrowse.isValidFileOrUrl()) {
				fileBrowseDeco.show();
			} else {
				fileBrowseDeco.hide();
			}
			updateGenPrevBtn.run();
		});

		sourceStackLayout.topControl = textViewerComposite;

		textSourceBtn.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			// SWT sends Selection to the radio button being deselected as well as to the one being
			// selected, so this check reacts only to the button that becomes selected.
			if (((Button) e.widget).getSelection()) {
				previewSource = PreviewSource.TEXT;
				sourceStackLayout.topControl = textViewerComposite;
				sourceStackComposite.layout();
				updateGenPrevBtn.run();
			}
		}));

		fileSourceBtn.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			if (((Button) e.widget).getSelection()) {
				previewSource = PreviewSource.FILE;
				sourceStackLayout.topControl = fileBrowseComposite;
				sourceStackComposite.layout();
				updateGenPrevBtn.run();
			}
		}));

		// The table fills the lower pane, and the weights then split the sash evenly between
		// source and preview.
		createPreviewTable(sashForm);

		sashForm.setWeights(new int[] { 1, 1 });
	}

	/**
	 * Swaps the observed root and reapplies all root-dependent setup. handleFlatFileDescChanged
	 * also calls it with the same root to rebuild, and removing the listener first stops a second
	 * registration in that case.
	 */
	public void setFlatFileDescriptorRoot(FlatFileDescriptorRoot ffdRoot) {
		if (this.ffdRoot != null) {
			this.ffdRoot.removePropertyChangeListener("changed", flatFileDescChangedListener);
		}

		this.ffdRoot = ffdRoot;
		updateTableColumns();

		if (this.ffdRoot != null) {
			this.ffdRoot.addPropertyChangeListener("changed", flatFileDescChangedListener);
		}

		// For spreadsheet descriptors the chooser is limited to .xls and .xlsx and the Text option
		// is excluded from the grid. setSelection fires no Selection event, so the event is sent
		// by hand to make the File listener switch previewSource and the stack page.
		if (ffdRoot != null && ffdRoot.getFlatFileDescriptor() != null
				&& ffdRoot.getFlatFileDescriptor().getFlatFileType() == FlatFileDescriptorObservable.FlatFileType.SPREADSHEET) {
			fileBrowse.setExtensionsAndNames(new String[] { "*.xls", "Excel Spreadsheet (*.xls)", "*.xlsx", "Excel Spreadsheet (*.xlsx)" });
			GridUtil.exclude(textSourceBtn);
			textSourceBtn.getParent().layout();
			fileSourceBtn.setSelection(true);
			Event selectionEvent = new Event();
			// The File listener casts e.widget, so the event must carry the button.
			selectionEvent.widget = fileSourceBtn;
			fileSourceBtn.notifyListeners(SWT.Selection, selectionEvent);
		} else {
			// This branch restores the Text button but leaves the current source as it is. If File
			// was forced earlier, File stays selected.
			GridUtil.include(textSourceBtn);
			textSourceBtn.getParent().layout();
			fileBrowse.setExtensionsAndNames(new String[] { "*.csv", "CSV (*.csv)", "*.txt", "Text (*.txt)", "*.*", "All (*.*)" });
		}
	}

	/**
	 * Disposes every column, then creates one per model property in property order, so column i
	 * shows property i through PreviewTableLabelProvider. With no descriptor the table is left
	 * without columns.
	 */
	private void updateTableColumns() {
		for (TableColumn column : previewTableViewer.getTable().getColumns()) {
			column.dispose();
		}

		if (ffdRoot == null || ffdRoot.getFlatFileDescriptor() == null) {
			return;
		}

		GloopModelObservable model = ffdRoot.getFlatFileDescriptor().getModel();
		// Splits 100 evenly, rounding down: 3 properties get 33 each and 7 get 14. With no
		// properties, 100 is used so the division by zero is avoided, although no column is
		// created then.
		int columnWeight = model.getProperties().isEmpty() ? 100 : (100 / model.getProperties().size());
		int index = 0;
		for (GloopObjectObservable<?> property : model.getProperties()) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(previewTableViewer, SWT.NONE);
			tableViewerColumn.setLabelProvider(new PreviewTableLabelProvider(index++));
			TableColumn tableColumn = tableViewerColumn.getColumn();
			previewColumnLayout.setColumnData(tableColumn, new ColumnWeightData(columnWeight, true));
			tableColumn.setText(property.getName());
			tableColumn.setImage(GloopUIPlugin.getObjectTypeImage(property.getType()));
			tableColumn.setToolTipText(property.getComments());
		}

		// Re-layout makes the TableColumnLayout apply the weights of the new columns.
		previewTableViewer.getTable().getParent().layout();
	}

	/**
	 * Called from the job thread. asyncExec moves the work to the UI thread, and the disposed
	 * check covers a viewer that closed while the job ran. New records replace the old preview
	 * completely, and any errors appear together in one dialog.
	 */
	private void updateRecords(List<GloopModel> records, List<IStatus> errors) {
		getDisplay().asyncExec(() -> {
			if (previewTableViewer.getTable().isDisposed()) {
				return;
			}

			previewRecords.clear();
			previewRecords.addAll(records);

			if (!errors.isEmpty()) {
				MultiStatus status = new MultiStatus("io.toro.coder.gloop.ui", IStatus.OK, errors.toArray(new IStatus[0]), "Parsing the data generated some errors.", null);
				ErrorDialog.openError(getShell(), "Completed With Errors", null, status);
			}
		});
	}

	/**
	 * TableColumnLayout is set on a wrapper composite that holds only the table. The input is set
	 * once, and later changes arrive through previewRecords.
	 */
	private void createPreviewTable(Composite parent) {
		Composite viewerComposite = new Composite(parent, SWT.NONE);
		previewColumnLayout = new TableColumnLayout();
		viewerComposite.setLayout(previewColumnLayout);
		previewTableViewer = new TableViewer(viewerComposite, SWT.BORDER);
		previewTableViewer.setContentProvider(new ObservableListContentProvider());
		previewTableViewer.setInput(previewRecords);
		previewTableViewer.getTable().setHeaderVisible(true);
		previewTableViewer.getTable().setLinesVisible(false);
	}

	/**
	 * Repeats the button-enable checks and explains a failure in a dialog, because the button
	 * state can lag behind the input. On success it passes the root's underlying
	 * FlatFileDescriptor to a new job.
	 */
	private void generatePreview() {
		if (previewSource == PreviewSource.TEXT && textDataDoc.getLength() == 0) {
			MessageDialog.openError(getShell(), "Cannot Generate Preview", "Cannot generate a preview with empty text data.");
			return;
		} else if (previewSource == PreviewSource.FILE && !fileBrowse.isValidFileOrUrl()) {
			MessageDialog.openError(getShell(), "Cannot Generate Preview", "Cannot generate a preview with an invalid file or URL.");
			return;
		}

		CoderUIJobRunner.getInstance().runUIJob("Generating Preview", getShell(), new GeneratePreviewJob(ffdRoot.getFlatFileDescriptor().getFlatFileDescriptor()));
	}

	/**
	 * A "flatFileDescriptor" change replaces the descriptor itself, so the full root setup is
	 * reapplied: columns, listener, file filters and source buttons. A change raised by a property
	 * observable only rebuilds the columns. Both paths clear the old rows, which may no longer
	 * match the columns.
	 */
	private void handleFlatFileDescChanged(ModelPropertyChangeEvent e) {
		if ("flatFileDescriptor".equals(e.getSourcePropertyName())) {
			previewRecords.clear();
			setFlatFileDescriptorRoot(ffdRoot);
		} else if (e.getSource() instanceof GloopObjectObservable<?>) {
			previewRecords.clear();
			updateTableColumns();
		}
	}

	/**
	 * Built on the UI thread with the descriptor captured at that moment. When it runs, it reads
	 * previewSource, sourceFile, textDataDoc and maxRecords from the viewer.
	 */
	private class GeneratePreviewJob extends AbstractCoderJob<Void> {

		private GloopModel model;
		private FlatFileDescriptor ffd;

		public GeneratePreviewJob(FlatFileDescriptor ffd) {
			setSchedulingRule(previewJobRule);
			this.ffd = ffd;
			// The cursors receive this copy of the descriptor's model, not the model itself.
			this.model = ffd.getModel().cloneWithReference();
		}

		@Override
		public Void executeJob(IProgressMonitor monitor) throws Exception {
			// A failure in one row is recorded and the loop moves on. A failure to open the stream
			// or build the cursor becomes a single status. updateRecords is always called, even
			// when nothing was read.
			List<IStatus> errors = new ArrayList<>();
			List<GloopModel> records = new ArrayList<>();

			try (InputStream in = openInputStream();) {
				GloopCursor cursor = makeInputCursor(in);
				int count = 0;
				// hasNext is checked first, so count is not incremented at end of data. With
				// maxRecords 5, the checks 0<5 through 4<5 pass and 5<5 stops, so at most 5 rows
				// are read. The incremented count is also the 1-based row number in error
				// messages.
				while (cursor.hasNext() && count++ < maxRecords) {
					try {
						cursor.nextRecord();
						Object value = cursor.getValue();
						// Values that are not GloopModel instances are skipped without an error.
						if (value instanceof GloopModel) {
							records.add((GloopModel) value);
						}
					} catch (Exception e) {
						errors.add(new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", "At row " + count + ": " + e.getLocalizedMessage()));
					}
				}
			} catch (UnknownHostException e) {
				errors.add(new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", "Failed to read data, unknown host: " + e.getLocalizedMessage()));
			} catch (FileNotFoundException e) {
				errors.add(new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", "Failed to read data, file not found: " + e.getLocalizedMessage()));
			} catch (Exception e) {
				errors.add(new Status(IStatus.ERROR, "io.toro.coder.gloop.ui", "Failed to read data", e));
			}

			updateRecords(records, errors);
			return null;
		}

		private InputStream openInputStream() throws MalformedURLException, IOException {
			// Typed text is used for TEXT. Otherwise sourceFile is opened as a URL if
			// ValidationUtil accepts it, or as a local file path if not.
			if (previewSource == PreviewSource.TEXT) {
				// The text is encoded in the descriptor's encoding, the one the cursor decodes with.
				return new ByteArrayInputStream(textDataDoc.get().getBytes(ffd.getEncoding()));
			} else if (ValidationUtil.isValidURL(sourceFile)) {
				return new URL(sourceFile).openStream();
			} else {
				return new FileInputStream(new File(sourceFile));
			}
		}

		/**
		 * Builds a cursor for the descriptor's class, passing that descriptor's settings and the
		 * copied model. For any other class it returns null, and the later cursor.hasNext call in
		 * executeJob throws, which ends up as the generic "Failed to read data" status.
		 */
		private GloopCursor makeInputCursor(InputStream in) {
			GloopCursor cursor = null;
			if (ffd instanceof DelimitedFlatFile) {
				DelimitedFlatFile delimitedFfd = (DelimitedFlatFile) ffd;
				cursor = new DelimitedInputCursor(
						in,
						delimitedFfd.getEncoding(),
						delimitedFfd.getColumnDelimiter(),
						delimitedFfd.getTextDelimiter(),
						delimitedFfd.getCommentMarker(),
						delimitedFfd.getEscapeCharacter(),
						delimitedFfd.getFirstDataRow(),
						delimitedFfd.isIgnoreSurroundingSpaces(),
						delimitedFfd.isAllowMissingColumnNames(),
						delimitedFfd.isIgnoreEmptyLines(),
						delimitedFfd.getNullString(),
						model,
						delimitedFfd.getRecordSeparator(),
						null);

			} else if (ffd instanceof FixedWidthFlatFile) {
				FixedWidthFlatFile fixedFfd = (FixedWidthFlatFile) ffd;
				// The column widths are the values of getData in the map's iteration order.
				cursor = new FixedWidthInputCursor(
						in,
						fixedFfd.getEncoding(),
						fixedFfd.getRecordSeparator(),
						fixedFfd.getPaddingCharacter(),
						fixedFfd.isLeftJustified(),
						Ints.toArray(fixedFfd.getData().values()),
						fixedFfd.getFirstDataRow(),
						model,
						null);
			} else if (ffd instanceof ExcelFlatFile) {
				ExcelFlatFile excelFfd = (ExcelFlatFile) ffd;
				cursor = new ExcelInputCursor(
						in,
						excelFfd.getSheetNumber(),
						excelFfd.getFirstDataRow(),
						model,
						null);
			}
			return cursor;
		}
	}

	/**
	 * Shows the record's property at the column index. An index past the record's properties, or a
	 * null value, gives an empty cell.
	 */
	private class PreviewTableLabelProvider extends ColumnLabelProvider {
		private int columnIndex;

		public PreviewTableLabelProvider(int columnIndex) {
			this.columnIndex = columnIndex;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof GloopModel) {
				GloopModel model = (GloopModel) element;
				if (columnIndex < model.getGloopProperties().size()) {
					GloopObject<?> property = model.getGloopProperties().get(columnIndex);
					Object value = property.getValue();
					if (value != null) {
						return String.valueOf(value);
					}
				}
			}
			return null;
		}
	}
}
