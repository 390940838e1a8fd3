package de.lorrevia.keytool.modules.breach;

import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is the action listener for the breach module.
 *
 */
public class BreachCtrl implements ActionListener {

  /**
   * Instance of the breach panel
   */
  private Breach breach;

  /**
   * The initialize counter must be zero, so events will be handled.
   * If > 0 no events will be handled.
   */
  private int initCnt = 0;

  /**
   * Constructor
   * 
   * @param breach The main panel of the breach module
   */
  public BreachCtrl(Breach breach) {
    this.breach = breach;
  }

  /**
   * Increment the blocking counter
   */
  public void incInitCnt() {
    this.initCnt++;
  }

  /**
   * Decrement the blocking counter
   */
  public void decInitCnt() {
    this.initCnt--;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // While the counter is above zero every command is dropped. Each incInitCnt needs a matching
    // decInitCnt, or events stay blocked for good. The counter is not clamped, so an extra
    // decrement takes it below zero.
    if (initCnt > 0) {
      return;
    }

    String cmd = e.getActionCommand();
    // Commands not listed here are ignored.
    if (cmd.equals("PRINT")) {
      breach.print(breach.getInspectionDate());
    } else if (cmd.equals("ARCHIVE")) {
      breach.fileOperation(FileOperation.Operation.ARCHIVE);
    } else if (cmd.equals("COPY")) {
      breach.fileOperation(FileOperation.Operation.COPY);
    } else if (cmd.equals("DELETE")) {
      breach.fileOperation(FileOperation.Operation.DELETE);
    } else if (cmd.equals("MOVE")) {
      breach.fileOperation(FileOperation.Operation.MOVE);
    } else if (cmd.equals("OPEN_ADVERTISMENT")) {
      DownloadDataIf downloadData = breach.getDownloadData();
      // The advertisement is opened only when download data is present.
      if (downloadData != null) {
        breach.startTISWebAdvertisment(downloadData);
      }
    }
  }
}
