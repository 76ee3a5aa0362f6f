/*
 * Stand-in for the host IDE's toolbar of a model viewer: the viewer puts its actions on it.
 */
package io.toro.coder.gloop.ui.modelviewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public class GloopModelViewerToolBar {
    private final ToolBarManager manager;

    public GloopModelViewerToolBar(Composite parent, int style) {
        manager = new ToolBarManager(style);
        manager.createControl(parent);
    }

    public void add(IAction action) {
        manager.add(action);
        manager.update(true);
    }
}
