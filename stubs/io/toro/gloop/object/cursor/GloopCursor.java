/*
 * Working replacement of the flat-file runtime's GloopCursor (outside library, not served): reads
 * records one at a time; getValue is the current record.
 */
package io.toro.gloop.object.cursor;

import java.io.IOException;

public interface GloopCursor {
    boolean hasNext() throws IOException;

    void nextRecord() throws IOException;

    Object getValue();
}
