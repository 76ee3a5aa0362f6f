/*
 * Part of the working replacement of the flat-file runtime's cursors (outside library, not
 * served): reads rows of text values lazily and turns each into a record of the model's fields.
 */
package io.toro.gloop.cursor.flatfile;

import io.toro.gloop.object.cursor.GloopCursor;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

abstract class RecordCursor implements GloopCursor {
    private final GloopModel model;
    private Iterator<List<String>> rows;
    private GloopModel record;

    RecordCursor(GloopModel model) {
        this.model = model;
    }

    /**
     * The rows after the first data row, each the text values in field order.
     */
    protected abstract Iterator<List<String>> readRows() throws IOException;

    @Override
    public boolean hasNext() throws IOException {
        if (rows == null) {
            rows = readRows();
        }
        return rows.hasNext();
    }

    @Override
    public void nextRecord() throws IOException {
        List<String> row = hasNext() ? rows.next() : List.of();
        record = model.cloneWithReference();
        List<GloopObject<?>> fields = record.getGloopProperties();
        for (int i = 0; i < fields.size() && i < row.size(); i++) {
            fields.get(i).setText(row.get(i));
        }
    }

    @Override
    public Object getValue() {
        return record;
    }
}
