/*
 * Labels rows of a flat-file field table whose elements are GloopObject properties. Column 0, or
 * -1 for single-column use, shows the icon and name, and column 1 shows the fixed width stored
 * under the property name.
 */
package io.toro.coder.gloop.flatfile.ui;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.gloop.object.property.GloopObject;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class FlatFileViewerColumnLabelProvider extends ColumnLabelProvider {

	/**
	 * -1 marks use without a column index; it is treated like column 0.
	 */
	private int columnIndex = -1;
	private Map<String, Integer> fixedWidthData;

	public FlatFileViewerColumnLabelProvider(int columnIndex) {
		this(columnIndex, Collections.emptyMap());
	}

	public FlatFileViewerColumnLabelProvider(int columnIndex, Map<String, Integer> fixedWidthData) {
		this.columnIndex = columnIndex;
		this.fixedWidthData = fixedWidthData;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof GloopObject && (columnIndex == -1 || columnIndex == 0)) {
			return CoderUIPlugin.getImage(((GloopObject<?>) element).iconName());
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (!(element instanceof GloopObject)) {
			return "";
		}

		GloopObject<?> object = (GloopObject<?>) element;

		if (columnIndex == 0 || columnIndex == -1) {
			return object.getName();
		} else if (columnIndex == 1) {
			// A property with no width gets 1, which is written into the map as well as shown.
			// This records a default for each such property the first time it is rendered.
			if (fixedWidthData.containsKey(object.getName())) {
				return String.valueOf(fixedWidthData.get(object.getName()));
			} else {
				fixedWidthData.put(object.getName(), 1);
				return "1";
			}
		}

		return "";
	}
}
