// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.PageEject: in a J2FlowPrinter, what follows starts on a
// new page.
package com.wildcrest.j2printerworks;

import java.util.Collections;
import java.util.List;

public class PageEject extends Flowable {

    List<Piece> layout(double width, double firstAvailable, double pageHeight) {
        return Collections.emptyList();
    }
}
