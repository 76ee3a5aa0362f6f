/*
 * Stand-in for the host IDE's content assist adapter of a model viewer's tree: proposals open at
 * the selected row and change the viewer's model.
 */
package io.toro.coder.gloop.ui.modelviewer.contentassist;

import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.coder.ui.contentassist.ContentAssistControlAdapter;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

public class GloopModelViewerContentAssistControlAdapter implements ContentAssistControlAdapter {
    private final GloopModelViewer modelViewer;

    public GloopModelViewerContentAssistControlAdapter(GloopModelViewer modelViewer) {
        this.modelViewer = modelViewer;
    }

    @Override
    public ISelection getSelection() {
        return modelViewer.getStructuredSelection();
    }

    @Override
    public Object getTarget() {
        return modelViewer;
    }

    @Override
    public Rectangle getInsertionBounds(Control control) {
        TreeItem[] selected = modelViewer.getTree().getSelection();
        return selected.length > 0 ? selected[0].getBounds() : new Rectangle(0, 0, 0, 0);
    }

    @Override
    public String getControlContents(Control control) {
        return "";
    }

    @Override
    public int getCursorPosition(Control control) {
        return 0;
    }

    @Override
    public void setControlContents(Control control, String contents, int cursorPosition) {
    }

    @Override
    public void insertControlContents(Control control, String contents, int cursorPosition) {
    }

    @Override
    public void setCursorPosition(Control control, int index) {
    }
}
