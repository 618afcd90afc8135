// Plain stand-in for the PDF renderer view com.github.barteksc.pdfviewer.PDFView. The view that a
// registry serves (com.github.mhiew:android-pdf-viewer) renders through native pdfium, which does not
// run here; this stand-in keeps the names of the members called. It draws nothing: loading reads the
// file, calls the error listener when it is not a PDF, and else reports the default page of the page
// count found in the file.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A drawing switch: no effect on a view that draws nothing. */
    public void Z(boolean bestQuality) {
    }

    /** Starts the configuration of loading file. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageChange;
        private OnErrorListener error;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            error = listener;
            return this;
        }

        // Viewing switches: no effect on a view that draws nothing. The code calls them by letter,
        // and no use shows which switch each one is.
        public Configurator c(boolean on) {
            return this;
        }

        public Configurator i(boolean on) {
            return this;
        }

        public Configurator h(boolean on) {
            return this;
        }

        public Configurator a(boolean on) {
            return this;
        }

        public Configurator g(boolean on) {
            return this;
        }

        /** Loads the file. */
        public void load() {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                Matcher m = PAGE.matcher(text);
                int count = 0;
                while (m.find()) {
                    count++;
                }
                if (!text.startsWith("%PDF-") || count == 0) {
                    throw new IOException("not a PDF: " + file.getName());
                }
                if (pageChange != null) {
                    pageChange.onPageChanged(Math.min(defaultPage, count - 1), count);
                }
            } catch (IOException e) {
                if (error != null) {
                    error.onError(e);
                }
            }
        }
    }
}
