/*
 * Holds the help context ids for the flat file descriptor wizard, the editor and navigator files,
 * under the plugin id given in the annotation. It is a constants holder only and is never
 * instantiated.
 */
package io.toro.coder.gloop.flatfile.ui.help;

import io.toro.coder.help.HelpContextConstants;

@HelpContextConstants(pluginId = "io.toro.coder.gloop.flatfile.ui")
@SuppressWarnings("all")
public abstract class FfdHelpContexts {

    public static final String FFD_WIZARD = "io.toro.coder.gloop.flatfile.ui.ffd_wizard"; //$NON-NLS-1$
    public static final String FFD_EDITOR = "io.toro.coder.gloop.flatfile.ui.ffd_editor"; //$NON-NLS-1$
    public static final String NAVIGATOR_FFD_FILE = "io.toro.coder.gloop.flatfile.ui.navigator_ffd_file"; //$NON-NLS-1$


    /**
     * Prevents initialization.
     */
    private FfdHelpContexts() {
        // Throwing here, rather than leaving the body empty, also makes instantiation through
        // reflection fail.
        throw new UnsupportedOperationException();
    }
}
