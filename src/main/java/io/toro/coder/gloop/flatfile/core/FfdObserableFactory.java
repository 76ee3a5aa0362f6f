/*
 * Chooses the observable subclass by the descriptor's runtime type: fixed width first, then
 * spreadsheet, and anything else is treated as delimited.
 */
package io.toro.coder.gloop.flatfile.core;

import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.ExcelFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;

/**
 * Makes the observable of the descriptor's own type.
 */
public final class FfdObserableFactory {

    /**
     * Only the static make is meant to be used.
     */
    private FfdObserableFactory() {
    }

    public static FlatFileDescriptorObservable<?> make(FlatFileDescriptor ffd) {
        if (ffd instanceof FixedWidthFlatFile) {
            return new FixedWidthFlatFileObservable((FixedWidthFlatFile) ffd);
        } else if (ffd instanceof ExcelFlatFile) {
            return new ExcelFlatFileObservable((ExcelFlatFile) ffd);
        }
        // A descriptor of some other type makes this cast throw ClassCastException. A null
        // descriptor passes the cast and then fails with NullPointerException when the base
        // constructor calls getModel().
        return new DelimitedFlatFileObservable((DelimitedFlatFile) ffd);
    }
}
