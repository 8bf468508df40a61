package com.galsadex.mworkstation.zbar;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator over a collection of Zbar Symbols.  This is a light-weight,
 * pure Java class result, always producing a new instance for each
 * iteration one step.
 *
 * In effect, this is a linked list of symbols.
 */
public class SymbolIterator
    implements Iterator<Symbol>
{
    /** Result of an Iterator<Symbol>.next() "step". */
    private Symbol current;
    
    /**
     * Wraps the first symbol; null gives an iterator that is empty from the start.
     */
    SymbolIterator (Symbol current)
    {
        this.current = current;
    }

    /** Test if at end of scan. */
    public boolean hasNext ()
    {
        return (current != null);
    }

    /** Produce the result of the next() "step". */
    public Symbol next ()
    {
        if (current == null)
            throw new NoSuchElementException("access past end of SymbolIterator");
        Symbol result = current;
        // A zero pointer from next() ends iteration; any other value is wrapped in a fresh Symbol
        // for the next step.
        long next_ptr = current.next();
        if (next_ptr != 0)
            current = new Symbol(next_ptr);
        else
            current = null;
        return result;
    }

    public void remove()
    {
        throw new UnsupportedOperationException("SymbolIterator is immutable");
    }
}
