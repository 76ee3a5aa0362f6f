/*
 * Wizard that creates a new flat file descriptor from its single configuration page. On finish it
 * builds a descriptor of the selected type, gives it a model named after the file name, marshalls
 * it to a string, and passes that with the name, extension and location to createFile. Finish is
 * enabled only while the page reports itself complete.
 */
package io.toro.coder.gloop.flatfile.ui.wizard;

import io.toro.coder.integrate.ui.resource.AbstractNewFileWizard;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.ExcelFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.object.builder.GloopModelBuilder;

public class NewFlatFileWizard extends AbstractNewFileWizard {

	private NewFlatFileConfigPage configPage;

	public NewFlatFileWizard() {
		super("New Flat File Descriptor", CoderUIPlugin.getImageDescriptor(Images.FLATFILE_WIZARD));
	}

	@Override
	public void addPages() {
        addPage(configPage = new NewFlatFileConfigPage());
    }

	@Override
	public boolean canFinish() {
		return configPage.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		// The boolean returned by createFile becomes performFinish's result, which decides whether
		// the wizard closes.
		return createFile(createFlatFile(), configPage.getFilename(), configPage.getFileExtension(), configPage.getLocation());
	}

	/**
	 * Types are tested in the page's order. Spreadsheet descriptors get sheet number 0 set
	 * explicitly, while the other two types are used exactly as constructed.
	 */
	private String createFlatFile() {
		FlatFileDescriptor flatFileDescriptor = null;
		if (configPage.isDelimited()) {
			flatFileDescriptor = new DelimitedFlatFile();
		} else if (configPage.isFixedWidth()) {
			flatFileDescriptor = new FixedWidthFlatFile();
		} else if (configPage.isSpreadsheet()) {
			flatFileDescriptor = new ExcelFlatFile();
			((ExcelFlatFile) flatFileDescriptor).setSheetNumber(0);
		}
        // The model is named after the file name entered on the page.
        flatFileDescriptor.setModel(GloopModelBuilder.New(configPage.getFilename()));
        return flatFileDescriptor.marshall();
	}

}
