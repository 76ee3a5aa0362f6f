package io.toro.coder.gloop.flatfile.ui.wizard;

import io.toro.coder.gloop.flatfile.ui.FlatFileMessages;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class NewFlatFileFromSpreadSheetConfigPage extends AbstractCoderWizardPage {

    /**
     * Filter pattern first, then its label. The semicolon makes one filter entry match both .xls
     * and .xlsx.
     */
    private static final String[] EXCEL_EXTENSIONS = { "*.xls;*.xlsx", "Microsoft Excel 97/2000/XP (*.xlsx, *.xls)"};

    private final IObservableValue<String> filePath = new WritableValue("", String.class);
    /**
     * Starts at 1 to match the spinner minimum below, so the initial value is already in range.
     */
    private final IObservableValue<Integer> sheetNumber = new WritableValue(1, Integer.class);
    private final IObservableValue<Integer> startRow = new WritableValue(1, Integer.class);

    @Extension
    private final DataBindingContext dataBindingContext = new DataBindingContext();

    /**
     * The first argument is the internal page name; the title and description come from the
     * message bundle.
     */
    public NewFlatFileFromSpreadSheetConfigPage() {
        super("Flat File Descriptor from Excel Spreadsheet Page",
                FlatFileMessages.flatfileWizardPageTitle(),
                FlatFileMessages.flatfileWizardSpreadsheetPageDescription());
    }

    @Override
    protected Composite createPage(Composite parent) {
        final Procedures.Procedure1<Composite> _function = (Composite it) -> {
            Controls.defaultGridLayout(it, 2);
            Controls.grabBoth(Controls.fillGridData(it));
            Controls.newLabel(it, "File/URL:");
            final Procedures.Procedure1<FileBrowseComposite> _function_1 = (FileBrowseComposite fileBrowse) -> {
                Controls.hGrab(Controls.fillGridData(fileBrowse));
                fileBrowse.setExtensionsAndNames(EXCEL_EXTENSIONS);

                Text _textControl = fileBrowse.getTextControl();
                _textControl.setMessage(FlatFileMessages.dropOrBrowseExcelSpreadsheetOrEnterUrl());
                // A blank path gives only a warning, while a non-blank path the composite rejects
                // gives an error. A valid path leaves the status null.
                final Function<String, IStatus> _function_2 = (String url) -> {
                    IStatus status = null;
                    boolean _isBlank = StringUtils.isBlank(url);
                    if (_isBlank) {
                        status = ValidationStatus.warning(FlatFileMessages.spreadsheetEmptyFileUrl());
                    } else {
                        IStatus stringStatus = null;
                        boolean _isValidFileOrUrl = fileBrowse.isValidFileOrUrl();
                        boolean _not = !_isValidFileOrUrl;
                        if (_not) {
                            stringStatus = ValidationStatus.error(Messages.invalidFileOrUrl());
                        }
                        status = stringStatus;
                    }
                    return status;
                };
                this.dataBindingContext.bind(fileBrowse.getTextControl(), this.filePath, _function_2);
            };
            Shell _shell = it.getShell();
            ObjectExtensions.<FileBrowseComposite>operator_doubleArrow(new FileBrowseComposite(it, SWT.NONE, _shell), _function_1);
            Label sheetLabel = Controls.newLabel(it, "Sheet Number:");
            sheetLabel.setToolTipText(FlatFileMessages.spreadsheetNumber());
            final Procedures.Procedure1<Spinner> _function_2 = (Spinner it_1) -> {
                Controls.fillHGridData(it_1);
                // The minimum of 1 rules out zero and negative values. The explicit maximum lifts
                // SWT's default spinner cap of 100.
                Controls.max(Controls.min(it_1, 1), Integer.MAX_VALUE);
                this.dataBindingContext.bind(it_1, this.sheetNumber);
            };
            Controls.newSpinner(it, SWT.BORDER, _function_2);
            Label label = Controls.newLabel(it, "Start Row:");
            label.setToolTipText(FlatFileMessages.spreadsheetStartRow());
            final Procedures.Procedure1<Spinner> _function_3 = (Spinner it_1) -> {
                Controls.fillHGridData(it_1);
                Controls.max(Controls.min(it_1, 1), Integer.MAX_VALUE);
                this.dataBindingContext.bind(it_1, this.startRow);
            };
            Controls.newSpinner(it, SWT.BORDER, _function_3);
            // This runs after all three bindings exist. The refresh then pushes the initial
            // status, such as the blank-path warning, onto the page before the user types
            // anything.
            WizardPageSupport.create(this, this.dataBindingContext);
            this.dataBindingContext.refreshValidationStatus();
        };

        return Controls.newComposite(parent, _function);
    }

    /**
     * Reads the bound value, so it reflects the last text synced from the control. It starts as
     * "", never null.
     */
    public String getFilePath() {
        Object _value = this.filePath.getValue();
        return ((String) _value);
    }

    public Integer getSheetNumber() {
        Object _value = this.sheetNumber.getValue();
        return ((Integer) _value);
    }

    public Integer getStartRow() {
        Object _value = this.startRow.getValue();
        return ((Integer) _value);
    }
}
