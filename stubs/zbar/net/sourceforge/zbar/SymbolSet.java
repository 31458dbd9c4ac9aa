/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar), whose native library is not to be had
 * here: only the members that ReadQR calls.
 */
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/** The symbols of one scan. */
public class SymbolSet extends AbstractCollection<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
