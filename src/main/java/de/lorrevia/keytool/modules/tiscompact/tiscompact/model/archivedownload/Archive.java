package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.archivedownload;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Archive for files from a specified download directory to an archive directory
 *
 */
public class Archive {
    /** the path of the directory where the files actually are stored (source path) */
    private String srcPath = "";
    /** the path of the directory where the files shall be archived (destination path) */
    private String dstPath = "";
    /** Collection of full qualified path-file-names */
    private Collection<String> downloadedFiles = new LinkedList<String>();
/**
 * The constructor for the archive of files
 * @param srcPath
 *  the source path where the files are stored actually
 * @param dstPath
 *  the destination path where the files should be archived
 * @param downloadedFiles
 *  the collection of fully qualified path file names which are to be stored in the destination
 *  directory
 */
    public Archive(String srcPath, String dstPath, Collection<String> downloadedFiles) {
        setSrcPath(srcPath);
        setDstPath(dstPath);
        setDownloadedFiles(downloadedFiles);
    }
    /**
     * set the source directory where downloaded files actually are stored
     * @param srcPath
     */
    public void setSrcPath(String srcPath) {
        if (srcPath != null) {
            this.srcPath = srcPath;
            // Ensures a trailing backslash so file names can be appended directly: "C:\\Temp"
            // becomes "C:\\Temp\\". Null keeps the previous value, and an empty string stays empty
            // because lastIndexOf gives -1, which equals length - 1.
            if (this.srcPath.lastIndexOf('\\') != this.srcPath.length() - 1) {
                this.srcPath += '\\';
            }
        }
    }
    /**
     * set the destination directory where downloaded files shall be archived
     * @param dstPath
     */
        public void setDstPath(String dstPath) {
            if (dstPath != null) {
                this.dstPath = dstPath;
                // Same trailing-backslash rule as for the source path.
                if (this.dstPath.lastIndexOf('\\') != this.dstPath.length() - 1) {
                    this.dstPath += '\\';
                }
            }
        }

/**
 * get the archived list of files
 * @return
 *  the collection of files which have been archived
 */
        public Collection<String> getArchivedFileList() {
            // Lists the source files whose archive copy reports the same available() count. Files
            // that cannot be opened on either side are left out of the result.
            LinkedList<String> retVal = new LinkedList<String>();
            int lastBackslashIndex = -1;

            Iterator<String> iterator = downloadedFiles.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                FileInputStream dstFileInputStream = null;
                try {
                    lastBackslashIndex = fileName.lastIndexOf('\\');

                    // Only the part after the last backslash is used, so sources with the same
                    // name in different folders map to the same archive file.
                    if (lastBackslashIndex != -1) {
                        dstFileInputStream = new FileInputStream(dstPath + fileName.substring(lastBackslashIndex + 1));
                    } else {
                        dstFileInputStream = new FileInputStream(dstPath + fileName);
                    }
                    FileInputStream srcFileInputStream = new FileInputStream(fileName);
                    // compare the files by length
                    if (srcFileInputStream.available() == dstFileInputStream.available()) {
                        retVal.add(fileName); // the files are the same
                    }
                    srcFileInputStream.close();
                    dstFileInputStream.close();
                } catch (Exception ex) {
                    closeQuietly(dstFileInputStream);
                    // file not readable
                }
            }
            return retVal;
        }
/**
 * Get the Collection of files which are not equal with their counterparts in the
 * archive directory
 * @return
 *  the Collection of files which are not equal in both directories
 */
        public Collection<String> getNonArchivedFileList() {
            // Lists the source files whose counts differ or that cannot be opened on either side.
            LinkedList<String> retVal = new LinkedList<String>();
            int lastBackslashIndex = -1;

            Iterator<String> iterator = downloadedFiles.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                FileInputStream dstFileInputStream = null;
                try {
                    lastBackslashIndex = fileName.lastIndexOf('\\');

                    if (lastBackslashIndex != -1) {
                        dstFileInputStream = new FileInputStream(dstPath + fileName.substring(lastBackslashIndex + 1));
                    } else {
                        dstFileInputStream = new FileInputStream(dstPath + fileName);
                    }
                    FileInputStream srcFileInputStream = new FileInputStream(fileName);
                    // compare the files by length
                    if (srcFileInputStream.available() != dstFileInputStream.available()) {
                        retVal.add(fileName); // the files are not the same
                    }
                    srcFileInputStream.close();
                    dstFileInputStream.close();
                } catch (Exception ex) {
                    closeQuietly(dstFileInputStream);
                    retVal.add(fileName); // maybe the file is not readable
                }
            }
            return retVal;
        }
/**
 * set the collection of files wich have been downloaded
 * @param downloadedFiles
 *  the collection of files
 */
    public void setDownloadedFiles(Collection<String> downloadedFiles) {
        // Adds to the existing list instead of replacing it, so duplicates are kept; null is
        // ignored.
        if (downloadedFiles != null) {
            this.downloadedFiles.addAll(downloadedFiles);
        }
    }
/**
 * Archive the given files from source into destination directory <br>
 * if there are older versions of files within the destination
 * they shall be overwritten
 * @param downloadedFiles
 *  the Collection of files which shall be copied into the destination direcotry
 *  all in all the archive directory is the copy of the source directory but without
 *  directories but only the downloaded files in the source directory
 * @return
 *  the fileNames of those files which are not in the archive but maybe should be there
 */
        public Collection<String> archiveFiles(Collection<String> downloadedFiles) {
            // Works on the given collection, not the stored one. Returns the names that failed,
            // and a null collection throws NullPointerException.
            LinkedList<String> retVal = new LinkedList<String>();
            Iterator<String> iterator = downloadedFiles.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                if (!archiveFiles(fileName)) {
                    retVal.add(fileName); // the file could not be archived
                }
            }
            return retVal;
        }
        /**
         * Archive the given file from source into destination directory<br>
         * if an older version of a file exists within the destination direcotry
         * it will be overwritten
         * @param downloadedFile
         *  full qualified file name (optional with the download directory)
         * @return
         *  true if the file has been archived
         */
            public boolean archiveFiles(String downloadedFile) {
                boolean retVal = false;
                String srcFilename = "";
                String dstFilename = "";
                int lastBackslashIndex = -1;
                try {
                    lastBackslashIndex = downloadedFile.lastIndexOf('\\');
                    if (lastBackslashIndex != -1) {  // build the destination name
                        dstFilename = dstPath + downloadedFile.substring(lastBackslashIndex + 1);
                    } else {
                        dstFilename = dstPath + downloadedFile;
                    }
                    srcFilename = downloadedFile;
                    // Identical source and destination names skip the copy but still count as
                    // archived. Opening the same file for output would truncate it before it is
                    // read.
                    if (!srcFilename.equals(dstFilename)) {
                        copyFile(srcFilename, dstFilename); // copy the file from downloads to archive
                    }
                    retVal = true;
                } catch (Exception ex) {
                    // Any failure, including a null name, is reported to the log viewer and yields
                    // false.
                    GlobalData.getInstance().showInLogViewer(ex);
                }
                return retVal;
            }
/**
 * copy the file
 * @param srcfile
 *  the source file to be copied
 * @param dstfile
 *  the destination file
 * @throws java.io.IOException
 */
        public void copyFile(String srcfile, String dstfile) throws IOException {
            File srcFile = new File(srcfile);
            File dstFile = new File(dstfile);
            FileInputStream in = null;
            FileOutputStream out = null;
            // Copies in 200-byte chunks until read returns -1. An existing destination file is
            // overwritten from the start.
            byte[] buffer = new byte[200];
            int len = 0;

            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(dstFile);
                while (len != -1) {
                    len = in.read(buffer);
                    // Skips the write for the final -1 end-of-stream result.
                    if (len >= 0) {
                        out.write(buffer, 0, len);
                    }
                }
                out.close();
                in.close();
            } catch (Exception e) {
                GlobalData.getInstance().showInLogViewer(e);
                closeQuietly(in);
                closeQuietly(out);
                // The error is shown first, then rethrown carrying only its message; the original
                // exception is not attached as the cause.
                throw new IOException(e.getMessage());
            }
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }

}
