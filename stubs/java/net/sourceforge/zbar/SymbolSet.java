// ZBar replacement (decodes with ZXing core): the barcodes of the last scan.
package net.sourceforge.zbar;

import java.util.ArrayList;

/**
 * An ArrayList here; ZBar's SymbolSet is an AbstractCollection without indexed access.
 */
public class SymbolSet extends ArrayList<Symbol> {
}
