package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.administration;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class OwnFilter extends FileFilter {

    /**
     * Matches the extension anywhere in the upper-cased absolute path, not only at its end.
     * Directories always pass, so the user can browse.
     */
    public boolean accept(File pathname) {
        String fileName = pathname.getAbsolutePath().toUpperCase();

        boolean retVal = fileName.indexOf(".JPG") != -1
                || fileName.indexOf(".PNG") != -1
                || fileName.indexOf(".GIF") != -1
                || fileName.indexOf(".JPEG") != -1 || pathname.isDirectory();

        return retVal;
    }

    public String getDescription() {
        return GlobalTranslation.getInstance().getElementText(
                "LOGO_FILE_DESCRIPTION");
    }

}
