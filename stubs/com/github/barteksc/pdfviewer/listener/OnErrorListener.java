// Part of the plain stand-in for the PDF renderer view (see PDFView): the load error listener.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
