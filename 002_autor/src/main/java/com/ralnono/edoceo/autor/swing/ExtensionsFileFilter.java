package com.ralnono.edoceo.autor.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser filter that shows directories and files with one of the given extensions, e.g.
 * new ExtensionsFileFilter("Kurz", new String[] {"xml"}).
 */
public class ExtensionsFileFilter extends FileFilter {

    private FileNameExtensionFilter filter;

    public ExtensionsFileFilter(String description, String[] extensions) {
        filter = new FileNameExtensionFilter(description, extensions);
    }

    public boolean accept(File f) {
        return filter.accept(f);
    }

    public String getDescription() {
        return filter.getDescription();
    }
}
