/*
 * Runs Archive against four fixed Windows paths and prints its results to standard output, started
 * through main. It lists which files match their copy in C:\Temp and which do not, then copies all
 * four and prints those whose copy failed.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.archivedownload;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Test class for Archive
 */
public class TestArchiveDownload {
    Archive archive;

    public TestArchiveDownload() {

        LinkedList<String> downloadFiles = new LinkedList<String>();

        downloadFiles.add("C:\\Download\\stored_ng.xml");
        downloadFiles.add("C:\\Download\\config.xml");
        downloadFiles.add("C:\\Download\\download_ng.xml");
        downloadFiles.add("C:\\Download\\storedNotAvail.xml");

        // Archive appends a backslash to both paths, so each destination is C:\Temp\ plus the part
        // after the last backslash, e.g. C:\Temp\config.xml.
        archive = new Archive("C:\\Download", "C:\\Temp", downloadFiles);

        // Both listings run before the copy, so they show the archive as it was before this run.
        getArchivedFiles();
        getNonArchivedFiles();
        archiveFiles(downloadFiles);
    }
/**
 * archive the files from download directory to destination directory
 * @param downloadFiles
 */
    private void archiveFiles(LinkedList<String> downloadFiles) {
        System.out.println("*************** Archive files ************************************");
        System.out.println("Files to be archived:");
        Iterator<String> it = downloadFiles.iterator();
        while (it.hasNext()) {
            System.out.println("\t\t\t" + it.next());
        }

        // Holds only files whose copy threw, for example a missing source; an empty result means
        // every copy succeeded.
        Collection<String> nonArchived = archive.archiveFiles(downloadFiles);
        it = nonArchived.iterator();
        System.out.println("Non archived files: ");
        while (it.hasNext()) {
            System.out.println("\t\t\t" + it.next());
        }

        System.out.println("*************** Archive finished ************************************");
    }
/**
 * try to get the files which are not archived
 */
    private void getNonArchivedFiles() {
        System.out.println("*************** Non archived files ************************************");
        // A file whose source or C:\Temp copy cannot be opened is listed here too.
        Iterator<String> it = archive.getNonArchivedFileList().iterator();

        while (it.hasNext()) {
            System.out.println("\t\t\t" + it.next());
        }
        System.out.println("*************** Non archived files finished ************************************");
    }
/**
 * get the list of archived files
 */
    private void getArchivedFiles() {
        System.out.println("*************** Archived files ************************************");
        Iterator<String> it = archive.getArchivedFileList().iterator();

        while (it.hasNext()) {
            System.out.println("\t\t\t" + it.next());
        }
        System.out.println("*************** Archived files finished ************************************");

    }

  public static void main(String args[]) {
      new TestArchiveDownload();
  }
}
