/*
 * Filters a list of download file names into card, mass-memory and SVA categories, either under
 * the archive folder from the download data or under one of the source paths, and plays a sound
 * for archive success or failure. setFiles must be called first: it fills the name list that the
 * getAll... methods scan through getAllFiles, and until then they return empty collections. Each
 * category method only picks a folder plus lists of extensions and prefixes, and the matching
 * itself is shared. The sound methods build a path from the application drive name and play it as
 * MIDI or as sampled audio.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.filedatamodel;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class FileDataModel {

  /**
   * Own copy of the source folders; valid pathIndex arguments below run from 0 to
   * getNoOfSrcPaths() - 1.
   */
  private String[] srcPaths = new String[0];
  /**
   * Supplies the archive folder for the archived lookups and the drive name for the sound paths;
   * the constructor stores it without a null check, so those methods need it set.
   */
  DownloadDataIf downloadData;
  /**
   * Full names built by setFiles as base folder plus name; each setFiles call replaces the whole
   * list rather than appending to it.
   */
  private LinkedList<String> fileNames = new LinkedList<String>();

  /**
   * The array is copied element by element, so later changes to the caller's array do not reach
   * this model; a null array gives zero source paths.
   */
  public FileDataModel(String srcPaths[], String archivePath, DownloadDataIf downloadData) {
    this.downloadData = downloadData;
    if (srcPaths != null) {
      this.srcPaths = new String[srcPaths.length];
      for (int i = 0; i < srcPaths.length; i++) {
        this.srcPaths[i] = srcPaths[i];
      }
    }
    else {
      this.srcPaths = new String[0];
    }
  }

  public Collection<String> getAllArchivedCardDownloads() {
    String appendixes[] = { ".DDD", ".C1B", ".TGD", ".C1C" };
    String prefixes[] = { "C_" };
    Collection<String> retVal = getAllFiles(downloadData.getArchiveFolder(), appendixes, prefixes);
    return retVal;
  }

  /**
   * Unlike getAllMassmemoryDownloads, the archived search also accepts the V_ prefix.
   */
  public Collection<String> getAllArchivedMassmemoryDownloads() {
    String appendixes[] = { ".DDD", ".V1B", ".TGD", ".V1C" };
    String prefixes[] = { "M_", "V_", "S_" };
    Collection<String> retVal = getAllFiles(downloadData.getArchiveFolder(), appendixes, prefixes);
    return retVal;
  }

  public Collection<String> getAllArchivedSvaDownloads() {
    String appendixes[] = { ".DDD", ".A1B", ".TGD" };
    String prefixes[] = { "S_" };
    Collection<String> retVal = getAllFiles(downloadData.getArchiveFolder(), appendixes, prefixes);
    return retVal;
  }

  public int getNoOfSrcPaths() {
    return srcPaths.length;
  }

  public Collection<String> getAllCarDownloads(int pathIndex) {
    String appendixes[] = { ".DDD", ".C1B", ".TGD", ".C1C" };
    String prefixes[] = { "C_" };
    // pathIndex is not checked here; a value outside the srcPaths range throws
    // ArrayIndexOutOfBoundsException.
    Collection<String> retVal = getAllFiles(srcPaths[pathIndex], appendixes, prefixes);
    return retVal;
  }

  public Collection<String> getAllMassmemoryDownloads(int pathIndex) {
    String appendixes[] = { ".DDD", ".V1B", ".TGD", ".V1C" };
    String prefixes[] = { "M_", "S_" };
    Collection<String> retVal = getAllFiles(srcPaths[pathIndex], appendixes, prefixes);
    return retVal;
  }

  public Collection<String> getAllSvaDownloads(int pathIndex) {
    String appendixes[] = { ".DDD", ".A1B", ".TGD" };
    String prefixes[] = { "S_" };
    Collection<String> retVal = getAllFiles(srcPaths[pathIndex], appendixes, prefixes);
    return retVal;
  }

  /**
   * A name is kept if it contains path anywhere (case-sensitive) and contains any one appendix or
   * prefix anywhere (case-insensitive). With both lists empty, every name under path is kept.
   * Because one fragment is enough, "D:\dl\X.DDD" matches every category that lists ".DDD".
   */
  private Collection<String> getAllFiles(String path, String appendix[],
      String prefix[]) {
    // Example with path "D:\dl": the name "D:\dl\M_7.V1B" contains the path and, upper-cased,
    // ".V1B", so getAllMassmemoryDownloads keeps it, while getAllCarDownloads drops it because
    // none of .DDD, .C1B, .TGD, .C1C or C_ occurs in it.
    LinkedList<String> retVal = new LinkedList<String>();

    String fileNames[] = new String[0];

    for (int i = 0; i < fileNames.length; i++) {
      retVal.add(fileNames[i]);
    }
    String uppercaseFileName;
    Iterator<String> it = this.fileNames.iterator();
    String fileName = "";
    boolean isSearchedFile;
    int i;

    while (it.hasNext()) {
      fileName = it.next();
      // The folder test is a plain substring test, so a path "D:\dl" also matches names under
      // "D:\dl2".
      if (fileName.indexOf(path) != -1) {
        isSearchedFile = appendix.length == 0 && prefix.length == 0 ? true : false;
        // Both the name and each fragment are upper-cased, so "m_7.v1b" still matches ".V1B".
        uppercaseFileName = fileName.toUpperCase();
        i = 0;
        // Each loop stops at the first fragment found, so the prefixes are only checked when no
        // appendix matched.
        while (i < appendix.length && !isSearchedFile) {
          isSearchedFile |= uppercaseFileName.indexOf(appendix[i].toUpperCase()) != -1;
          i++;
        }
        i = 0;
        while (i < prefix.length && !isSearchedFile) {
          isSearchedFile |= uppercaseFileName.indexOf(prefix[i].toUpperCase()) != -1;
          i++;
        }
        if (isSearchedFile) {
          retVal.add(fileName);
        }
      }
    }
    return retVal;
  }

  public void playArchived() {
    // The path is joined with backslashes onto the drive name taken from downloadData.
    playSong(downloadData.getApplicationDriveName() + "\\Applet\\Archived.wav");
  }

  public void playArchivedFailed() {
    playSong(downloadData.getApplicationDriveName() + "\\Applet\\NotArchived.wav");
  }

  /**
   * Chooses MIDI or sampled audio by whether the MIDI system can read a file format from the file,
   * then starts playback and returns without waiting for it to end; each player closes itself when
   * playback finishes, and any failure is only written to the log viewer.
   */
  private void playSong(String url) {
    File file = new File(url);
    boolean midi;
    try {
      MidiSystem.getMidiFileFormat(file);
      midi = true;
    }
    catch (InvalidMidiDataException e) {
      GlobalData.getInstance().showInLogViewer(e);
      midi = false;
    }
    catch (Exception ex) {
      midi = false;
      GlobalData.getInstance().showInLogViewer(ex);
    }

    try {
      if (midi) {
        midi = true;
        final Sequencer sequencer = MidiSystem.getSequencer();
        sequencer.open();

        final Synthesizer synth = MidiSystem.getSynthesizer();
        synth.open();
        // The sequencer's transmitter is wired to the synthesizer's receiver so the sequence
        // sounds through that synthesizer.
        Transmitter transmitter = sequencer.getTransmitter();
        Receiver receiver = synth.getReceiver();
        transmitter.setReceiver(receiver);

        Sequence sequence = MidiSystem.getSequence(file);
        sequencer.setSequence(sequence);
        sequencer.addMetaEventListener(new MetaEventListener() {
          public void meta(MetaMessage meta) {
            // Meta type 47 is the MIDI end-of-track event; closing both devices here releases them
            // once the sequence has played.
            if (meta.getType() == 47) {
              sequencer.close();
              synth.close();
            }
          }
        });
        sequencer.start();
      }
      else {
        midi = false;
        AudioInputStream ain = AudioSystem.getAudioInputStream(file);
        try {
          DataLine.Info info = new DataLine.Info(Clip.class, ain.getFormat());
          Clip clip = (Clip) AudioSystem.getLine(info);
          clip.addLineListener(new LineListener() {
            public void update(LineEvent event) {
              // Closing on STOP releases the line once the clip has finished or been stopped.
              if (event.getType() == LineEvent.Type.STOP) {
                event.getLine().close();
              }
            }
          });
          // Clip.open reads the audio data into the clip, so the stream can be closed in the
          // finally block while playback continues.
          clip.open(ain);
          clip.start();
        }
        finally {
          ain.close();
        }
      }
    }
    catch (Exception ex) {
      GlobalData.getInstance().showInLogViewer(ex);
    }

  }

  /**
   * Each name is joined to baseFolder with no separator added, so a baseFolder without a trailing
   * backslash gives names such as "D:\dlM_7.DDD".
   */
  public void setFiles(LinkedList<String> fileNames, String baseFolder) {
    String fileName = "";
    this.fileNames = new LinkedList<String>();
    for (int i = 0; i < fileNames.size(); i++) {
      fileName = fileNames.get(i);
      this.fileNames.add(baseFolder + fileName);
    }

  }

  public void updateFileLists() {
  }
}
