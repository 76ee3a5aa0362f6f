/*
 * Looks up the wizard's localized UI text in a resource bundle that is loaded once, when the class
 * initializes. Each message is exposed twice: as a key constant and as a no-argument accessor that
 * passes that key through getMessage, so a caller can keep the key or fetch the text directly.
 */
package io.toro.coder.gloop.flatfile.ui;

import io.toro.coder.xtend.common.annotations.Messages;

import java.util.ResourceBundle;

@Messages
public class FlatFileMessages {

    /**
     * If no bundle with this base name can be found, getBundle throws MissingResourceException
     * during class initialization, so the first use of any member of this class fails.
     */
    private static final ResourceBundle resourceBundle =
            ResourceBundle.getBundle("io.toro.coder.gloop.flatfile.ui.FlatFileMessages");

    public static String getMessage(String key) {
        // The text is looked up again on each call; a key that is absent from the bundle makes
        // getString throw MissingResourceException rather than return null.
        return resourceBundle.getString(key);
    }

    ///// Accessors to each message /////////////////////////////////////////////

    public static final String SPREADSHEET_EMPTY_FILE_URL = "spreadsheet_empty_file_url";

    public static String spreadsheetEmptyFileUrl() {
        return getMessage(SPREADSHEET_EMPTY_FILE_URL);
    }

    public static final String SPREADSHEET_START_ROW = "spreadsheet_start_row";

    public static String spreadsheetStartRow() {
        return getMessage(SPREADSHEET_START_ROW);
    }

    /**
     * The key string is spelled "flatFile_" with a capital F, unlike the constant's name, and the
     * bundle entry has to match that exact casing.
     */
    public static final String FLATFILE_WIZARD_PAGE_TITLE = "flatFile_wizard_page_title";

    public static String flatfileWizardPageTitle() {
        return getMessage(FLATFILE_WIZARD_PAGE_TITLE);
    }

    public static final String GENERATING_FLATFILE_FROM_EXCEL = "generating_flatfile_from_excel";

    public static String generatingFlatfileFromExcel() {
        return getMessage(GENERATING_FLATFILE_FROM_EXCEL);
    }

    public static final String FLATFILE_WIZARD_SPREADSHEET_PAGE_DESCRIPTION = "flatFile_wizard_spreadsheet_page_description";

    public static String flatfileWizardSpreadsheetPageDescription() {
        return getMessage(FLATFILE_WIZARD_SPREADSHEET_PAGE_DESCRIPTION);
    }

    public static final String DROP_OR_BROWSE_EXCEL_SPREADSHEET_OR_ENTER_URL = "drop_or_browse_excel_spreadsheet_or_enter_url";

    public static String dropOrBrowseExcelSpreadsheetOrEnterUrl() {
        return getMessage(DROP_OR_BROWSE_EXCEL_SPREADSHEET_OR_ENTER_URL);
    }

    public static final String SPREADSHEET_NUMBER = "spreadsheet_number";

    public static String spreadsheetNumber() {
        return getMessage(SPREADSHEET_NUMBER);
    }

    public static final String FAILED_TO_GENERATE_FLATFILE_DESCRIPTOR = "failed_to_generate_flatfile_descriptor";

    public static String failedToGenerateFlatfileDescriptor() {
        return getMessage(FAILED_TO_GENERATE_FLATFILE_DESCRIPTOR);
    }

}
