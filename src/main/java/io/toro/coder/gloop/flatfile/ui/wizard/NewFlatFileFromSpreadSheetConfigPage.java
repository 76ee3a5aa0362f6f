/*
 * Builds a wizard page that collects an Excel spreadsheet's file path or URL, a sheet number and a
 * start row. Each value lives in an observable value that the data binding context ties to its
 * widget, and the getters read those observables. Until createPage has run, the getters return the
 * defaults: an empty path, 1 and 1. WizardPageSupport links the binding context's validation
 * status to the page, so the file/URL validator's warning or error appears on it.
 */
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class NewFlatFileFromSpreadSheetConfigPage extends AbstractCoderWizardPage {

    /**
     * The first entry puts both extensions in one filter pattern, and the second is the display
     * name shown for that filter.
     */
    private static final String[] EXCEL_EXTENSIONS = { "*.xls;*.xlsx", "Microsoft Excel 97/2000/XP (*.xlsx, *.xls)"};

    private final IObservableValue<String> filePath = new WritableValue("", String.class);
    private final IObservableValue<Integer> sheetNumber = new WritableValue(1, Integer.class);
    private final IObservableValue<Integer> startRow = new WritableValue(1, Integer.class);

    @Extension
    private final DataBindingContext dataBindingContext = new DataBindingContext();

    public NewFlatFileFromSpreadSheetConfigPage() {
        super("Flat File Descriptor from Excel Spreadsheet Page",
                FlatFileMessages.flatfileWizardPageTitle(),
                FlatFileMessages.flatfileWizardSpreadsheetPageDescription());
    }

    @Override
    protected Composite createPage(Composite parent) {
        // The two-column grid places each label in the first column and its control in the second,
        // so the order in which controls are created sets the layout.
        final Procedures.Procedure1<Composite> fillPage = (Composite page) -> {
            Controls.defaultGridLayout(page, 2);
            Controls.grabBoth(Controls.fillGridData(page));
            Controls.newLabel(page, "File/URL:");
            final Procedures.Procedure1<FileBrowseComposite> setUpFileBrowse = (FileBrowseComposite fileBrowse) -> {
                Controls.hGrab(Controls.fillGridData(fileBrowse));
                fileBrowse.setExtensionsAndNames(EXCEL_EXTENSIONS);

                fileBrowse.getTextControl().setMessage(FlatFileMessages.dropOrBrowseExcelSpreadsheetOrEnterUrl());
                // A blank path or URL gives a warning, a non-blank but invalid one gives an error,
                // and a valid one gives null.
                final Function<String, IStatus> validateFileUrl = (String url) -> {
                    IStatus status = null;
                    if (StringUtils.isBlank(url)) {
                        status = ValidationStatus.warning(FlatFileMessages.spreadsheetEmptyFileUrl());
                    } else if (!fileBrowse.isValidFileOrUrl()) {
                        status = ValidationStatus.error(Messages.invalidFileOrUrl());
                    }
                    return status;
                };
                this.dataBindingContext.bind(fileBrowse.getTextControl(), this.filePath, validateFileUrl);
            };
            // operator_doubleArrow applies setUpFileBrowse to the new composite and returns it.
            // Because the composite is created right after the "File/URL:" label, it takes the
            // second column of that row.
            ObjectExtensions.<FileBrowseComposite>operator_doubleArrow(new FileBrowseComposite(page, SWT.NONE, page.getShell()), setUpFileBrowse);
            Label sheetLabel = Controls.newLabel(page, "Sheet Number:");
            sheetLabel.setToolTipText(FlatFileMessages.spreadsheetNumber());
            final Procedures.Procedure1<Spinner> setUpSheetNumber = (Spinner spinner) -> {
                Controls.fillHGridData(spinner);
                // Limits the spinner to 1 through Integer.MAX_VALUE, which is consistent with the
                // default of 1 and keeps sheet numbers 1-based.
                Controls.max(Controls.min(spinner, 1), Integer.MAX_VALUE);
                this.dataBindingContext.bind(spinner, this.sheetNumber);
            };
            Controls.newSpinner(page, SWT.BORDER, setUpSheetNumber);
            Label label = Controls.newLabel(page, "Start Row:");
            label.setToolTipText(FlatFileMessages.spreadsheetStartRow());
            final Procedures.Procedure1<Spinner> setUpStartRow = (Spinner spinner) -> {
                Controls.fillHGridData(spinner);
                // Same range as the sheet spinner, so the start row cannot be set below 1.
                Controls.max(Controls.min(spinner, 1), Integer.MAX_VALUE);
                this.dataBindingContext.bind(spinner, this.startRow);
            };
            Controls.newSpinner(page, SWT.BORDER, setUpStartRow);
            // This runs only after all three bindings exist, so the page support sees every
            // binding's status.
            WizardPageSupport.create(this, this.dataBindingContext);
            // Refreshing at this point validates the initial empty path before the user types
            // anything.
            this.dataBindingContext.refreshValidationStatus();
        };

        return Controls.newComposite(parent, fillPage);
    }

    /**
     * Returns "" until the user has entered text into the bound field.
     */
    public String getFilePath() {
        return this.filePath.getValue();
    }

    public Integer getSheetNumber() {
        return this.sheetNumber.getValue();
    }

    public Integer getStartRow() {
        return this.startRow.getValue();
    }
}
