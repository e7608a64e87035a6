/*
 * A file chooser filter that passes directories and files whose lowercased name ends with the
 * extension. The extension must therefore be given in lower case, or no file will ever match.
 */
package lbe.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files of one extension.
 */
public class CustomFileFilter extends FileFilter {
    private String extension;
    private String description;

    public CustomFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
    }

    public String getDescription() {
        return description;
    }
}
