// Part of the plain stand-in for the PDF renderer view (see PDFView): the page change listener.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
