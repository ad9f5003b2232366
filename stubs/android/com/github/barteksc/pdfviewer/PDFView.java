// Stand-in for the barteksc PDF viewer the app was built with (a native renderer, not rebuilt):
// a text view that shows the loaded file's name instead of rendering its pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Takes the viewer's options and ignores them; load() shows the file. */
    public class Configurator {

        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        /**
         * Shows the name even if the file is missing; the real viewer fails.
         */
        public void load() {
            setText(file.getName());
        }
    }
}
