/*
 * Collects the absolute paths of files that a FileFilter accepts, walking a directory and, while
 * subFolderSearching is true, all of its subdirectories. Results pile up in fileNames across
 * traverse calls until clearFileList empties them, and getFilenames returns a copy in the order
 * the files were found.
 */
package de.ixsavio.tools.filehandling;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class DirectoryVisitor
{
    private FileFilter fileFilter;

    /**
     * Holds String paths, appended only by addIfAccepted.
     */
    ArrayList fileNames = new ArrayList();
    String[] appendixes = new String[0];
    String[] suffixes = new String[0];

    public DirectoryVisitor(FileFilter fileFilter)
    {
        super();
        this.fileFilter = fileFilter;
    }

    public String[] getFilenames()
    {
        // Copies into a fresh array, so callers cannot change the internal list.
        String[] retVal = new String[fileNames.size()];
        for (int i = 0; i < retVal.length; i++)
        {
            retVal[i] = (String) fileNames.get(i);
        }

        return retVal;
    }

    public void setAppendixes(String[] newAppendixes)
    {
        // Copies the given array, so later edits to the caller's array do not reach it; a null
        // argument throws NullPointerException.
        appendixes = new String[newAppendixes.length];
        System.arraycopy(newAppendixes, 0, appendixes, 0, newAppendixes.length);
    }

    public void setSuffixes(String[] newSuffixes)
    {
        suffixes = new String[newSuffixes.length];
        System.arraycopy(newSuffixes, 0, suffixes, 0, newSuffixes.length);
    }

    public void traverse(File dir)
    {
        // A plain file passed in is not added; only directory contents are examined.
        if (! dir.isDirectory()) return;

        // All entries are listed and the filter is applied to files only, so subdirectories are
        // entered whatever the filter says. listFiles returns null if the directory cannot be read,
        // and that directory is then skipped.
        File[] entries = dir.listFiles();

        if (entries != null)
        {
            for (int i = 0; i < entries.length; i++)
            {
                if (entries[i].isDirectory())
                {
                    // The flag is read at each level, so it governs the whole recursion.
                    if (subFolderSearching) traverse(entries[i]);
                }
                else
                    addIfAccepted(entries[i]);
            }
        }
    }

    public boolean subFolderSearching = true;

    private void addIfAccepted(File file)
    {
        // Re-checks isFile so entries that are neither directories nor regular files are skipped.
        if (file.isFile() && fileFilter.accept(file))
        {
            fileNames.add(file.getAbsolutePath());
        }
    }

    public void clearFileList()
    {
        fileNames.clear();
    }

    public void enableSubFolderSearching(boolean searchSubFolder)
    {
        subFolderSearching = searchSubFolder;
    }
}
