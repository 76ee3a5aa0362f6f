/*
 * Stand-in for the host IDE's paste adapter of a model viewer: pastes the lines name:type of the
 * clipboard as new fields, renamed when the name is taken.
 */
package io.toro.coder.gloop.ui.modelviewer.dnd;

import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.ui.handlers.AddGloopObjectParameterValues;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.gloop.object.property.GloopObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;

public class GloopObjectPasteAdapter {
    private final GloopModelViewer modelViewer;
    private final boolean allowModels;

    /**
     * With allowModels false, model fields are not pasted.
     */
    public GloopObjectPasteAdapter(GloopModelViewer modelViewer, boolean allowModels) {
        this.modelViewer = modelViewer;
        this.allowModels = allowModels;
    }

    public void paste() {
        Clipboard clipboard = new Clipboard(modelViewer.getDisplay());
        Object text = clipboard.getContents(TextTransfer.getInstance());
        clipboard.dispose();
        List<GloopObjectObservable<?>> fields = new ArrayList<>();
        for (String line : String.valueOf(text).split("\n")) {
            String[] nameAndType = line.trim().split(":");
            if (nameAndType.length == 2 && AddGloopObjectParameterValues.values.containsValue(nameAndType[1])
                && (allowModels || !"model".equals(nameAndType[1]))) {
                String name = nameAndType[0];
                while (modelViewer.getGloopModel().getProperty(name) != null || hasName(fields, name)) {
                    name = name + "Copy";
                }
                fields.add(new GloopObjectObservable<>(new GloopObject<>(nameAndType[1], name)));
            }
        }
        if (!fields.isEmpty()) {
            modelViewer.getUndoManager().execute(modelViewer.createAddOperation(fields));
        }
    }

    private static boolean hasName(List<GloopObjectObservable<?>> fields, String name) {
        return fields.stream().anyMatch(field -> field.getName().equals(name));
    }
}
