package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.administration;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class OwnFilter extends FileFilter {

    /**
     * Matches the extension at the end of the upper-cased absolute path.
     * Directories always pass, so the user can browse.
     */
    public boolean accept(File pathname) {
        String fileName = pathname.getAbsolutePath().toUpperCase();

        boolean retVal = fileName.endsWith(".JPG")
                || fileName.endsWith(".PNG")
                || fileName.endsWith(".GIF")
                || fileName.endsWith(".JPEG") || pathname.isDirectory();

        return retVal;
    }

    public String getDescription() {
        return GlobalTranslation.getInstance().getElementText(
                "LOGO_FILE_DESCRIPTION");
    }

}
