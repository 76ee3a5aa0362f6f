/*
 * Stand-in for the host IDE's FileBrowseComposite: a path or URL text with a Browse... button that
 * opens a file dialog with the given filters.
 */
package io.toro.coder.ui.control;

import io.toro.coder.ui.util.ValidationUtil;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FileBrowseComposite extends Composite {
    private final Text text;
    private String[] extensions = new String[0];
    private String[] names = new String[0];

    public FileBrowseComposite(Composite parent, int style, Shell shell) {
        super(parent, style);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
        text = new Text(this, SWT.BORDER | SWT.SINGLE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
        Button browse = new Button(this, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            FileDialog dialog = new FileDialog(shell, SWT.OPEN);
            dialog.setFilterExtensions(extensions);
            dialog.setFilterNames(names);
            String path = dialog.open();
            if (path != null) {
                text.setText(path);
            }
        });
    }

    /**
     * Pairs of a filter pattern and its name.
     */
    public void setExtensionsAndNames(String[] extensionsAndNames) {
        extensions = new String[extensionsAndNames.length / 2];
        names = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            extensions[i] = extensionsAndNames[2 * i];
            names[i] = extensionsAndNames[2 * i + 1];
        }
    }

    public Text getTextControl() {
        return text;
    }

    public String getText() {
        return text.getText();
    }

    public boolean isValidFileOrUrl() {
        return new File(getText()).isFile() || ValidationUtil.isValidURL(getText());
    }
}
