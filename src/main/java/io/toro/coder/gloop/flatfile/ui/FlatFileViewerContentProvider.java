/*
 * Supplies a GloopModel's properties as rows, in property-list order. Any other input gives no
 * rows.
 */
package io.toro.coder.gloop.flatfile.ui;

import io.toro.gloop.object.property.GloopModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class FlatFileViewerContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof GloopModel) {
			return ((GloopModel) inputElement).getGloopProperties().toArray();
		}
		return new Object[0];
	}
}
