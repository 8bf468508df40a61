package com.galsadex.mworkstation.zbar;

/**
 * A symbol decoded by the native ZBar scanner, known by its native peer. Symbols of one scan
 * form a list that SymbolIterator walks.
 */
public class Symbol {

    private final long peer;

    Symbol(long peer) {
        this.peer = peer;
    }

    /** Native peer of the next symbol in the list, 0 at the end. */
    native long next();
}
