/*
 * Copies, moves, archives and deletes the files named by FileOperationData entries, each pairing a
 * download folder with a file name, and reports results through modal option panes and short
 * sounds. copyFiles and moveFiles ask for a target through folderChooser and then run
 * copyFilesToTarget, while archiveFiles uses the first entry's archive folder directly.
 * copyFilesToTarget records each successful copy in copiedFiles, and archiveFiles then passes
 * those entries to deleteFiles without confirmation, so that list only means something right after
 * a copy run. The methods that show dialogs rely on parent and translation being set by the
 * two-argument constructor.
 */
package de.lorrevia.keytool.gui.helper;

import com.jidesoft.dialog.JideOptionPane;

import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.SoundHandling;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.calendaroverview.dialog.DialogConfirm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class FileOperation {
    /**
     * Shared by every instance and handed to each KeyToolFolderChooser, which appends the folders
     * chosen there, so recent folders carry over between dialogs.
     */
    protected static final ArrayList recentList = new ArrayList();

    /**
     * Return codes of copyFiles, moveFiles and archiveFiles; ID_CANCLED comes only from copyFiles
     * and moveFiles, when the folder dialog yields no folder.
     */
    public static final int ID_OK = 0;
    public static final int ID_ERROR = 1;
    public static final int ID_CANCLED = 2;

    public static enum Operation {
        COPY, DELETE, ARCHIVE, MOVE
	};
    IconHandling iconHandling = IconHandling.getInstance();
    SoundHandling soundHandling = SoundHandling.getInstance();
    Translation translation;
    JComponent parent;
    String okIconUrl = "";
    String notOkIconUrl = "";
    /**
     * Starting folder for the chooser; empty until the first copyFiles call seeds it, then the
     * last confirmed target of this instance.
     */
    protected String lastPath = "";
    /**
     * Entries copied successfully in the latest copyFilesToTarget call; archiveFiles deletes the
     * sources of exactly these.
     */
    private final ArrayList copiedFiles = new ArrayList();

    public FileOperation() {

    }

    public FileOperation(JComponent parent, Translation translation) {
	this.translation = translation;
	this.parent = parent;
	okIconUrl = iconHandling.getOK(3, false);
	notOkIconUrl = iconHandling.getError(3, false);
    }

    /**
     * The return value is set by the last file actually attempted: true after a successful copy,
     * false after a failed one. For example, A succeeding and then B failing gives false, while A
     * failing and then B succeeding gives true; if no file is attempted the result stays false.
     */
    public boolean copyFilesToTarget(String targetFolder, ArrayList fileNames, boolean isMoving, boolean isArchiving) {
	boolean retVal = false;
	// Cleared first so copiedFiles never mixes in results of an earlier run.
	copiedFiles.clear();
	String iconUrl = "";
	if (isArchiving) {
	    iconUrl = iconHandling.getCalendarArchive(1, false);
	}
	else if (isMoving) {
	    iconUrl = iconHandling.getCalendarMove(1, false);
	}
	else {
	    iconUrl = iconHandling.getCalendarCopy(1, false);
	}
	// One confirmation dialog is built up front and reused for every conflicting file, with only
	// its message replaced per file.
	DialogConfirm dialogConfirm = new DialogConfirm(translation.getString("CALENDAR_COPY_TITLE"), 
													translation.getString("CALENDAR_COPY_MSG_ALLREADY_EXIST"),
													iconUrl, 
													fileNames.size() > 1, 
													translation);
	dialogConfirm.setModal(true);
	dialogConfirm.pack();
	dialogConfirm.centerDialog();

	// A missing target is created with its parents; if that fails, false is returned before any
	// file is touched.
	if (!checkFolder(targetFolder)) {
		String title = translation.getString("KEYTOOL_COMMON_FOLDER_TITLE_CREATING");
		String msg = translation.getString("KEYTOOL_COMMON_FOLDER_ERROR_CREATING");
	    JideOptionPane.showMessageDialog(parent.getRootPane(),
	    								 msg.replace("FOLDERNAME",targetFolder),
                                         title,
                                         JideOptionPane.OK_OPTION);
		return false;
	}

	// dialog results: 10 = yes, 30 = yes to all, 40 = skip all, 50 = cancel
	int result = DialogConfirm.ID_YES;
	String message = translation.getString("CALENDAR_COPY_MSG_ALLREADY_EXIST");
	String fileName = "";
    boolean finished = false;
	for (int i = 0; i < fileNames.size() && !finished; i++) {
	    // A single yes or skip answer covers one file only, so it is reset to yes here unless a
	    // yes-to-all or skip-all answer is in force.
	    if (result != DialogConfirm.ID_YES_ALL && result != DialogConfirm.ID_NO_ALL) {
		result = DialogConfirm.ID_YES;
	    }
	    
	    String downloadFolder = ((FileOperationData)fileNames.get(i)).getDownloadData().getDownloadFolder();
        // Case-insensitive substring test: every entry whose download folder text contains the
        // target text is skipped, e.g. download folder C:\Data\Archive\ with target
        // c:\data\archive, and also with target C:\Data.
        boolean sameTargetAndSource = downloadFolder.toUpperCase().contains(targetFolder.toUpperCase());

        if (!sameTargetAndSource) {

            fileName = ((FileOperationData)fileNames.get(i)).getFileName();
            // The target is joined with a backslash but the source is plain concatenation, so
            // downloadFolder must already end with a separator.
            File targetFile = new File(targetFolder + "\\" + fileName);
            File srcFile = new File(downloadFolder + fileName);
            
            if (!srcFile.exists()) {
                continue;
            }
            
            // The prompt appears only for an existing target when no all-file answer is in force;
            // otherwise the current answer decides.
            if (targetFile.exists()) {
                if (result != DialogConfirm.ID_YES_ALL && result != DialogConfirm.ID_NO_ALL) {
                    dialogConfirm.setMessage(message.replaceAll("FILENAME", fileName));
                    dialogConfirm.setVisible(true);
                    result = dialogConfirm.getDialogResult();
                }
            }
            
            // Copy on yes or yes-to-all; under skip-all only files without an existing target are
            // copied. Any other answer skips this file, and only cancel ends the loop.
            if (result == DialogConfirm.ID_YES || result == DialogConfirm.ID_YES_ALL || (result == DialogConfirm.ID_NO_ALL && !targetFile.exists())) {
                try {
                    copyFile(srcFile, targetFile);
                    copiedFiles.add(fileNames.get(i));

                    // A move is a copy followed by deleting the source; a failed delete is
                    // reported, but the file still counts as copied and the result stays true.
                    if (isMoving) {
                        boolean deleteSuccess = srcFile.delete();
                        if (!deleteSuccess) {
                            String title = translation.getString("CALENDAR_DELETE_TITLE_ERROR");
                            String msg = translation.getString("CALENDAR_DELETE_MSG_ERROR");
                            JideOptionPane.showMessageDialog(parent.getRootPane(),
                                    msg.replaceAll("FILENAME", fileName), title, JideOptionPane.OK_OPTION);
                        }
                    }
                    retVal = true;
                } catch (IOException ex) {
                    playSound(false);

                    // The localized exception text is preferred, with getMessage as the fallback;
                    // the reason line is left out when both are empty.
                    String localizedMessage = ex.getLocalizedMessage();
                    String msg = translation.getString("KEYTOOL_MSG_FILE_NOT_COPIED");
                    if (localizedMessage != null && localizedMessage.length() > 0) {
                        msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + localizedMessage;
                    } else if (ex.getMessage() != null && ex.getMessage().length() > 0) {
                        msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + ex.getMessage();
                    }

                    String title = translation.getString("KEYTOOL_TITLE_ERROR");
                    int messageType = JideOptionPane.OK_OPTION;
                    msg = msg.replaceAll("CODE_FILENAME", fileName);

                    JideOptionPane.showMessageDialog(parent.getRootPane(), 
                                                    msg,
                                                    title, 
                                                    messageType,
                                                    iconHandling.getIcon(notOkIconUrl));

                    retVal = false;
                }
            } else if (result == DialogConfirm.ID_CANCLE) {
                // Files already copied or moved before the cancel stay in place and in
                // copiedFiles.
                finished = true;
            }
        }
	}
	dialogConfirm.dispose();
	return retVal;
    }

    /**
     * Shows a finish message only for ID_OK; errors were already reported per file, and a
     * cancelled chooser shows nothing.
     */
    public int copyFiles(ArrayList fileNames) {
	int retVal = copyFiles(false, fileNames);

	if (retVal == ID_OK) {
	    playSound(true);
	    JideOptionPane.showMessageDialog(parent.getRootPane(), 
										 translation.getString("CALENDAR_COPY_MSG_FINISHED"),
										 translation.getString("CALENDAR_COPY_TITLE_FINISHED"),
										 JideOptionPane.INFORMATION_MESSAGE, 
										 iconHandling.getIcon(okIconUrl));

	}

	return retVal;
    }

    public int copyFiles(boolean isMoving, ArrayList fileNames) {
	int retVal = ID_CANCLED;

	// On first use the chooser starts at the first entry's archive folder, so fileNames must not
	// be empty.
	if (lastPath.length() == 0) {
	    lastPath = ((FileOperationData)fileNames.get(0)).getDownloadData().getArchiveFolder();
	}

	String iconUrl = "";
	
	if (isMoving) {
	    iconUrl = iconHandling.getCalendarMove(1, false);
	}
	else {
	    iconUrl = iconHandling.getCalendarCopy(1, false);
	}
	String targetFolder = folderChooser(parent.getRootPane(),
					    "CALENDAR_COPY_SELECT_FOLDER_TITLE",
					    "CALENDAR_COPY_SELECT_FOLDER_MSG",
					    lastPath,
					    iconUrl,
					    translation);
	
	// An empty string means no folder was confirmed, which leaves the result at ID_CANCLED.
	if (targetFolder.length() != 0) {
	    lastPath = targetFolder;
	    if (copyFilesToTarget(targetFolder, fileNames, isMoving, false)) {
		retVal = ID_OK;
	    }
	    else {
		retVal = ID_ERROR;
	    }
	}

	return retVal;
    }

    public int deleteFiles(ArrayList fileNames) {
		// Only a positive count brings the finish message; 0 or the -1 from a failed delete shows
		// none.
		int retVal = deleteFiles(true, fileNames);
		if (retVal > 0) {
			playSound(true);
            JideOptionPane.showMessageDialog(parent.getRootPane(), 
											 translation.getString("CALENDAR_DELETE_MSG_FINISHED"),
                                             translation.getString("CALENDAR_DELETE_TITLE_FINISHED"),
                                             JideOptionPane.INFORMATION_MESSAGE, 
											 iconHandling.getIcon(okIconUrl));
        }
		return retVal;
    }

    // returns the number of deleted entries or -1 if a deletion failed
    public int deleteFiles(boolean confirmDeletion, ArrayList fileNames) {
        int retVal;
        
        // Declined entries are removed from the caller's list. The count rises with each delete
        // attempt until one fails and then stays at -1: with three files and the second failing,
        // it goes 1, then -1, and the third is not counted.
        DialogConfirm dialogConfirm = new DialogConfirm(translation.getString("CALENDAR_DELETE_TITLE"),
                translation.getString("CALENDAR_DELETE_MSG"),
                iconHandling.getCalendarDelete(1, false),
                fileNames.size() > 1,
                translation);
        
        dialogConfirm.setModal(true);
        dialogConfirm.pack();
        dialogConfirm.centerDialog();
        
        // dialog results: 10 = yes, 20 = no, 30 = yes to all, 40 = no to all, 50 = cancel;
        // without confirmation every file is deleted
        int result = confirmDeletion ? DialogConfirm.ID_NO : DialogConfirm.ID_YES_ALL;
        retVal = 0;
        FileOperationData fileOperationData = null;
        String message = translation.getString("CALENDAR_DELETE_MSG");
        
        int i = 0;
        boolean finished = false;
        
        while (i < fileNames.size() && !finished) {
            fileOperationData = (FileOperationData) fileNames.get(i);
            File srcFile = new File(fileOperationData.getDownloadData().getDownloadFolder() + fileOperationData.getFileName());
            
            // The dialog appears only for files that exist. A missing file keeps the previous
            // answer, which for the first file is no, so that entry is removed.
            if (confirmDeletion &&
                srcFile.exists() &&
                result != DialogConfirm.ID_YES_ALL &&
                result != DialogConfirm.ID_NO_ALL) {
                
                dialogConfirm.setMessage(message.replaceAll("FILENAME", fileOperationData.getFileName()));
                dialogConfirm.setVisible(true);
                result = dialogConfirm.getDialogResult();
            }

            if (result == DialogConfirm.ID_NO || result == DialogConfirm.ID_NO_ALL) {
                // Removal shifts the next entry into index i, which is why i is not advanced on
                // this branch.
                fileNames.remove(i);
            } else {

                if (srcFile.exists() && (result == DialogConfirm.ID_YES || result == DialogConfirm.ID_YES_ALL)) {

                    boolean deleteSuccess = srcFile.delete();
                    if (retVal >= 0) {
                        retVal++;
                    }

                    if (!deleteSuccess) {

                        playSound(false);

                        String title = translation.getString("CALENDAR_DELETE_TITLE_ERROR");
                        String msg = translation.getString("CALENDAR_DELETE_MSG_ERROR");

                        JideOptionPane.showMessageDialog(parent.getRootPane(),
                                msg.replaceAll("FILENAME", fileOperationData.getFileName()), title,
                                JideOptionPane.OK_OPTION, iconHandling.getIcon(notOkIconUrl));

                        retVal = -1;
                    }
                } else {
                    // On cancel, the current entry and all later ones stay in the list and are not
                    // deleted.
                    if (result == DialogConfirm.ID_CANCLE) {
                        finished = true;
                    }
                }
                i++;
            }
        }
        return retVal;
    }

    public int moveFiles(ArrayList fileNames) {
	// Same flow as copyFiles with each copied source deleted; this finish message has no parent
	// component, unlike the others.
	int retVal = copyFiles(true, fileNames);

	if (retVal == ID_OK) {
	    playSound(true);
	    JideOptionPane.showMessageDialog(null, 
											 translation.getString("CALENDAR_MOVE_MSG_FINISHED"),
											 translation.getString("CALENDAR_MOVE_TITLE_FINISHED"),
											 JideOptionPane.INFORMATION_MESSAGE, 
											 iconHandling.getIcon(okIconUrl));
	}

	return retVal;
    }

    /**
     * Plays the success or error sound from a classpath resource without waiting for it to end.
     * The listener closes the line once playback stops. Any failure, such as a missing resource or
     * an unsupported format, is printed and swallowed, so sound never interrupts a file operation.
     */
    private void playSound(boolean okSound) {
	try {
	    String soundUrl = "";

	    if (okSound) {
		soundUrl = soundHandling.getOKSound();
	    }
	    else {
		soundUrl = soundHandling.getNotOKSound();
	    }

	    InputStream soundStream = getClass().getResourceAsStream(soundUrl);
	    AudioInputStream stream = AudioSystem.getAudioInputStream(soundStream);
	    DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat());
	    Clip clip = (Clip) AudioSystem.getLine(info);
	    clip.addLineListener(new LineListener() {
		public void update(LineEvent event) {
		    if (event.getType() == LineEvent.Type.STOP) {
			event.getLine().close();
		    }
		}
	    });
	    clip.open(stream);
	    // Clip.open has already loaded the audio data, so the stream can be closed before
	    // playback.
	    stream.close();
	    clip.start();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public int archiveFiles(ArrayList fileNames) {
	// Entries whose download folder already contains the archive path are skipped by
	// copyFilesToTarget.
	boolean retVal = copyFilesToTarget(((FileOperationData)fileNames.get(0)).getDownloadData().getArchiveFolder(), fileNames, false, true);

       if (retVal) {
	    // A copy of the list is passed because deleteFiles can remove entries from its argument;
	    // the delete result is ignored.
	    deleteFiles(false, new ArrayList(copiedFiles));

	   playSound(true);
	    JideOptionPane.showMessageDialog(parent.getRootPane(), 
											 translation.getString("CALENDAR_ARCHIVE_MSG_FINISHED"),
											 translation.getString("CALENDAR_ARCHIVE_TITLE_FINISHED"),
											 JideOptionPane.INFORMATION_MESSAGE, 
											 iconHandling.getIcon(okIconUrl));
        }
	
	if (retVal) {
	    return ID_OK;
	}
	else {
	    return ID_ERROR;
	}
    }

    /**
     * Streams the file in 200-byte chunks, creating or overwriting dstFile; an empty source gives
     * an empty target because the first read returns -1. Every exception is printed and rethrown
     * wrapped in an IOException, the type copyFilesToTarget catches.
     */
    public void copyFile(File srcFile, File dstFile) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            
            byte[]buffer = new byte[200];
            int len = 0;
            while (len != -1 ) {
                len = in.read(buffer);
                if (len >= 0) {
                    out.write(buffer,0,len);
                }
            }
            out.close();
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        finally {
            if (out != null) {
                try { out.close(); } catch (IOException e) { }
            }
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
        
    }

    /**
     * Returns true at the first name that exists in the download folder; an empty enumeration
     * gives false.
     */
    public boolean hasExistingDownloadFiles(DownloadDataIf downloadData, Enumeration fileNames) {
	boolean retVal = false;
	String fileName = "";

	while (!retVal && fileNames.hasMoreElements()) {
	    fileName = downloadData.getDownloadFolder() + (String)fileNames.nextElement();
	    retVal = new File(fileName).exists();
	}

	return retVal;
    }

    /**
     * True when the path already exists, even as a plain file, or when mkdirs created it.
     */
    public boolean checkFolder(String targetFolder) {
	boolean retVal = true;
	File target = new File(targetFolder);

	if (!target.exists()) {
	    retVal = target.mkdirs();
	}

	return retVal;
    }

    /**
     * Blocks until the modal dialog closes; title and message are translation keys. Returns the
     * chosen absolute path only on OK, otherwise an empty string.
     */
    public static final String folderChooser(JComponent parent,
					     String title,
					     String message,
					     String lastPath,
					     String iconUrl,
					     Translation translation) {
	String retVal = "";
	
	String lTitle = translation.getString(title);
	String lMessage = translation.getString(message);
		
	KeyToolFolderChooser folderChooser = new KeyToolFolderChooser(parent,
								      lTitle, 
								      lMessage, 
								      iconUrl, 
								      translation, 
								      recentList,
								      lastPath);
	folderChooser.setModal(true);
	folderChooser.pack();
	folderChooser.setVisible(true);
	
	int result = folderChooser.getDialogResult();
	if( result == JOptionPane.OK_OPTION ) {
	    retVal = folderChooser.getFolder();
	}

	return retVal;
    }

    /**
     * An inner, non-static class, so instances need an enclosing FileOperation; the copy and
     * delete code read only downloadData and fileName.
     */
    public class FileOperationData {
		private DownloadDataIf downloadData;
		private String fileName;
		private int equipmentType;
		
		public FileOperationData(DownloadDataIf downloadData, String fileName, int equipmentType) {
			this.downloadData = downloadData;
			this.fileName = fileName;
			setEquipmentType(equipmentType);
		}

		public DownloadDataIf getDownloadData() {
			return downloadData;
		}

		public void setDownloadData(DownloadDataIf downloadData) {
			this.downloadData = downloadData;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setEquipmentType(int equipmentType) {
			this.equipmentType = equipmentType;
		}  

		public int getEquipmentType() {
			return equipmentType;
		}
    }
}
