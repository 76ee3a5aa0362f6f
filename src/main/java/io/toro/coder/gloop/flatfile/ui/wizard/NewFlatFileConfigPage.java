/*
 * Builds the single wizard page that collects a target folder, a file name and one of three
 * descriptor types for a new flat file descriptor, and reports bad input through the page's error
 * message. The Text and radio-button fields are assigned only in createPage, so it must run before
 * any getter or type query is called. Every edit of the location or name text reruns validate, and
 * validate also runs once at the end of page construction. The wizard reads the chosen values back
 * through the location, filename, extension and type accessors.
 */
package io.toro.coder.gloop.flatfile.ui.wizard;

import io.toro.coder.integrate.ui.resource.AbstractNewFileWizardPage;
import io.toro.coder.ui.control.UpDownFocusKeyListener;
import io.toro.coder.ui.control.UpDownText;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.navigator.NavigatorUtil;
import io.toro.coder.ui.util.ISelectionListener;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class NewFlatFileConfigPage extends AbstractNewFileWizardPage {
	/**
	 * Returned by getFileExtension; the wizard passes it alongside the name when it creates the
	 * file.
	 */
	private static final String FILE_EXTENSION = "ffd";
	private Button delimitedTypeButton;
	private Button fixedWidthTypeButton;
	private Button spreadsheetTypeButton;
	private Text locationText;
	private Text nameText;

	public NewFlatFileConfigPage() {
		super("Configuration Page", "New Flat File Descriptor", "Enter name");
	}

	@Override
	protected Composite createPage(Composite parent) {
		// Three columns, so the location row lays out as label, stretching text field and Browse
		// button.
		Composite container = CompositeBuilder.newComposite(parent)
				.layout(GridLayoutFactory.fillDefaults().numColumns(3).create()).build();

		LabelBuilder.newLabel(container, "Location:").build();
		// Prefilled with the full workspace path of the folder selected when the wizard opened, or
		// empty if there is none, in which case validate reports a blank location.
		locationText = TextBuilder.newText(container)
				.text(getCoderWizard().getSelectedFolder().map(f -> f.getFullPath().toString()).orElse(""))
				.modifyListener(e -> validate())
				.layoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
						.grab(true, false).create())
				.build();
		// Browse passes an empty filter array; the chosen resource's full path replaces the
		// location text, which fires the modify listener and revalidates.
		ButtonBuilder.newButton(container, "Browse...").selectionListener((ISelectionListener) e -> NavigatorUtil
				.browseWorkspace(getContainer().getShell(), new String[0]).ifPresent(resource -> locationText.setText(resource.getFullPath().toString())))
				.build();

		UpDownText upDownNameText = new UpDownText(container, "Name:",
				"Pressing Up or Down arrows while editing the name changes the type", true);
		// The cast assumes UpDownText wraps a Text widget; any other control type throws
		// ClassCastException here.
		nameText = (Text) upDownNameText.getControl();
        nameText.addModifyListener(e -> validate());
        
		// Up/Down in the name field cycles through the type options
		Consumer<KeyEvent> upDownListener = e -> {
			// Cycle order is Delimited, Fixed Width, Spreadsheet, then back to Delimited.
			// setSelection does not deselect the other radio buttons, so the current one is
			// deselected first.
			if (delimitedTypeButton.getSelection()) {
				delimitedTypeButton.setSelection(false);
				fixedWidthTypeButton.setSelection(true);
			} else if (fixedWidthTypeButton.getSelection()) {
				fixedWidthTypeButton.setSelection(false);
				spreadsheetTypeButton.setSelection(true);
			} else if (spreadsheetTypeButton.getSelection()) {
				spreadsheetTypeButton.setSelection(false);
				delimitedTypeButton.setSelection(true);
			}
		};
		// The same listener serves both keys, so Up and Down both step forward through the cycle.
		// It is registered before the buttons exist, which works because it only reads them on a
		// key press, after createPage has assigned them.
		upDownNameText.addUpListener(upDownListener);
		upDownNameText.addDownListener(upDownListener);

		LabelBuilder.newLabel(container, "Type: ").layoutData(
				GridDataFactory.swtDefaults().align(SWT.LEFT, SWT.TOP).indent(0, 5).create());
		Composite typeComposite = CompositeBuilder.newComposite(container)
				.layout(GridLayoutFactory.swtDefaults().create()).build();

		// Delimited starts selected so that a type is set from the start, giving the key cycle a
		// current button to move from.
		delimitedTypeButton = ButtonBuilder.newButton(typeComposite, SWT.RADIO, "Delimited").selected(true).build();
		fixedWidthTypeButton = ButtonBuilder.newButton(typeComposite, SWT.RADIO, "Fixed Width").build();
		spreadsheetTypeButton = ButtonBuilder.newButton(typeComposite, SWT.RADIO, "Spreadsheet (Excel)").build();

		nameText.addKeyListener(new UpDownFocusKeyListener(delimitedTypeButton));

		// Initial check, so an empty location shows its error before the user types anything.
		validate();
		
		return container;
	}

	public String getLocation() {
		return locationText.getText();
	}

	public String getFilename() {
        return nameText.getText();
    }

	@Override
	public String getFileExtension() {
		return FILE_EXTENSION;
	}

	public Text getLocationText() {
		return locationText;
	}
	
	public Text getNameText() {
		return nameText;
	}
	
	
	/**
	 * Checks run in order and only the first failing one sets the message: blank location,
	 * location rejected by isValidLocation, blank name, then the name check. The message is
	 * cleared only when isValidateName returns true.
	 */
	private void validate() {
		if (StringUtils.isBlank(locationText.getText())) {
			updateErrorMessage("Location cannot be blank");
		} else if (!isValidLocation(locationText.getText())) {
			updateErrorMessage("Not a valid location, must be inside a code folder");
		} else if (StringUtils.isBlank(nameText.getText())) {
			updateErrorMessage("Name cannot be blank");
        } else if (isValidateName(nameText.getText())) {
        	updateErrorMessage(null);
        }
	}

	/**
	 * Read by the wizard when it chooses which descriptor class to create.
	 */
	public boolean isDelimited() {
		return delimitedTypeButton.getSelection();
	}
	
	public boolean isFixedWidth() {
		return fixedWidthTypeButton.getSelection();
	}
	
	public boolean isSpreadsheet() {
		return spreadsheetTypeButton.getSelection();
	}
}
