/*
 * Checks that each listed message accessor gives non-blank text. It also checks that the navigator
 * help provider returns the ffd file context only for a workspace file with a lower-case ".ffd"
 * extension. An upper-case extension, another extension, a folder or a plain string all get null.
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.toro.coder.filesystem.resources.Workspace;
import io.toro.coder.gloop.flatfile.ui.help.FfdHelpContexts;
import io.toro.coder.gloop.flatfile.ui.help.FfdNavigatorHelpContextProvider;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

class FlatFileMessagesTest {

    @Test
    void everyMessageIsInTheBundle() {
        List<Supplier<String>> messages = List.of(FlatFileMessages::spreadsheetEmptyFileUrl,
            FlatFileMessages::spreadsheetStartRow, FlatFileMessages::flatfileWizardPageTitle,
            FlatFileMessages::generatingFlatfileFromExcel, FlatFileMessages::flatfileWizardSpreadsheetPageDescription,
            FlatFileMessages::dropOrBrowseExcelSpreadsheetOrEnterUrl, FlatFileMessages::spreadsheetNumber,
            FlatFileMessages::failedToGenerateFlatfileDescriptor);
        // A null message would fail here with NullPointerException rather than with an assertion.
        messages.forEach(message -> assertFalse(message.get().isBlank()));
    }

    @Test
    void navigatorHelpIsForFfdFilesOnly() {
        FfdNavigatorHelpContextProvider provider = new FfdNavigatorHelpContextProvider();
        Object ffd = Workspace.file(new Path("/local/orders/code/a.ffd"));
        assertEquals(FfdHelpContexts.NAVIGATOR_FFD_FILE, provider.getContextId(ffd, new StructuredSelection(ffd)));
        for (Object other : new Object[] { Workspace.file(new Path("/local/orders/code/a.FFD")),
            Workspace.file(new Path("/local/orders/code/a.txt")), Workspace.folder(new Path("/local/orders/code")),
            "a.ffd" }) {
            assertNull(provider.getContextId(other, new StructuredSelection(other)));
        }
    }
}
