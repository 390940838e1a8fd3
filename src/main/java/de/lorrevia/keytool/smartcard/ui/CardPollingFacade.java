/*
 * Connects the card reader library to the GUI. A single instance, created by start, registers
 * itself as card and PIN listener, starts the polling thread and then reacts to the callbacks.
 * Card events and status messages go to the StatusLoggerIf, and PIN prompts and results go to
 * dialogs over the frame. A finished download is renamed by the configured naming convention and
 * stored in the download folder. The Gen2 licence flag passed to start decides whether
 * second-generation cards are accepted.
 */
package de.lorrevia.keytool.smartcard.ui;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.chipcard.CardPolling;
import de.ixsavio.tools.chipcard.annex1b.Annex1bCard;
import de.ixsavio.tools.chipcard.annex1b.Annex1bListener;
import de.ixsavio.tools.chipcard.annex1b.Annex1bPinListener;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.CardType;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CardPollingFacade implements Annex1bListener, Annex1bPinListener
{
  private static final Logger                 logger = Logger.getLogger(CardPollingFacade.class.getName());

  private JFrame                              frame;
  private Translation                         translation;
  private StatusLoggerIf                      statusLogger;
  private DownloadDataIf                      downloadData;
  /**
   * Fixed at construction; cardTypeSupported reads it for every second-generation card.
   */
  private boolean                             downloadDataGen2HasLicense;

  private CardPolling                         cardPolling = null;

  /**
   * Only one facade exists per run: start builds it on the first call and ignores later calls.
   * stop does not clear it, so calling start after stop starts no new polling.
   */
  private static CardPollingFacade            instance     = null;

  private CardPollingFacade(JFrame frame, Translation translation, StatusLoggerIf statusLogger, DownloadDataIf downloadData, boolean downloadDataGen2HasLicense)
  {
    this.frame = frame;
    this.translation = translation;
    this.statusLogger = statusLogger;
    this.downloadData = downloadData;
    this.downloadDataGen2HasLicense = downloadDataGen2HasLicense;
  }

  public static void start(JFrame frame, Translation translation, StatusLoggerIf statusLogger, DownloadDataIf downloadData, boolean downloadDataGen2HasLicense)
  {
    if (instance == null)
    {
      instance = new CardPollingFacade(frame, translation, statusLogger, downloadData, downloadDataGen2HasLicense);
      instance.startPolling();
    }
  }

  private void startPolling()
  {
    // Both listener registrations happen before cardPolling.start(), so this facade and the card
    // object are in place before polling begins.
    cardPolling = new CardPolling();

    Annex1bCard annex1b = new Annex1bCard();

    Annex1bCard.addAnnex1bListener(this);

    Annex1bCard.setAnnex1bListener(this);

    CardPolling.addTerminalEventListener(annex1b);

    cardPolling.start();
  }

  public static void stop()
  {
    if (instance != null && instance.cardPolling != null)
    {
      // Only stops the polling thread; the listeners registered in startPolling are not removed
      // here.
      instance.cardPolling.stopThread();
    }
  }

  public void showMessage(String text, String title, int messageType)
  {
    JideOptionPane.showMessageDialog(frame, text, title, messageType);
  }

  /**
   * Returns fileName if no such file exists in downloadPath; otherwise it inserts _1, _2 and so on
   * before the last dot until a free name is found. With report.ddd and report_1.ddd present, the
   * result is report_2.ddd. downloadPath is prefixed as is, so it must end with a separator, and
   * the name needs a dot once a clash occurs.
   */
  private String findAvailableFileName(String downloadPath, String fileName)
  {
    String retVal = fileName;
    int index = fileName.lastIndexOf('.');
    File file = new File(downloadPath + retVal);

    for (int i = 1; file.exists(); i++)
    {
      retVal = fileName.substring(0, index) + "_" + Integer.toString(i) + fileName.substring(index);
      file = new File(downloadPath + retVal);
    }
    return retVal;
  }

  @Override
  public void cardInserted()
  {
    statusLogger.setCardreaderState("", CardStatus.STATE_START_READING.getStatus());
  }

  @Override
  public void downloadStarted()
  {
  }

  @Override
  public void downloadFailed(String errorMessage, short errorcode)
  {
    statusLogger.setCardreaderState(errorMessage, CardStatus.STATE_FINISHED_NOK.getStatus());
    // Two states are sent in order: first the failure with its message, then the stop-reading
    // state.
    statusLogger.setCardreaderState("", StatusLoggerIf.STATE_STOPP_READING);
  }

  @Override
  public void cardRemoved()
  {
  }

  @Override
  public void downloadCompleated(int equipmentType, byte[] data, String fileName)
  {
    try
    {
      // If java.io.tmpdir is unset, "C:" is used as the temporary folder.
      String tempFolder = System.getProperty("java.io.tmpdir", "C:");
      // The naming builder takes the file name after the last backslash of the path.
      Path tempFilePath = Paths.get(tempFolder, "\\" + fileName);
      // The bytes go to a temporary file first because the naming builder takes a file path; that
      // file is deleted once the new name is known.
      Files.write(tempFilePath, data);

      // Rename file by configured download file naming convention.
      CountrySpecificFileNameIf countrySpecificFileNameIf = CountrySpecificFileNameFactory
        .createFilenameBuilder(tempFilePath.toAbsolutePath().toString(), downloadData.getNamingConvention());
      fileName = countrySpecificFileNameIf.getNewFilename();

      Files.delete(tempFilePath);

      fileName = findAvailableFileName(downloadData.getDownloadFolder(), fileName);
      Path downloadFilePath = Paths.get(downloadData.getDownloadFolder() + fileName);
      // CREATE_NEW makes the write fail with an IOException if the name was taken after
      // findAvailableFileName checked it, so an existing download is never overwritten. That
      // failure is reported below as STATE_FINISHED_NOK.
      Files.write(downloadFilePath, data, StandardOpenOption.CREATE_NEW);

      DateFormat df = SimpleDateFormat.getTimeInstance();

      logger.log(Level.FINEST, df.format(new Date(System.currentTimeMillis())) + " --> new download available: " + downloadFilePath.toAbsolutePath().toString());
      statusLogger.setCardreaderState(downloadFilePath.toAbsolutePath().toString(), CardStatus.STATE_FILE_WRITTEN_TO_DISK.getStatus());

      logger.log(Level.FINEST, "Download file stored at " + downloadFilePath.toAbsolutePath().toString());
    }
    catch (IOException e)
    {
      logger.log(Level.INFO, "Unable to write downloaded file: ", e);
      statusLogger.setCardreaderState("Unable to write downloaded file: " + e.getMessage(), CardStatus.STATE_FINISHED_NOK.getStatus());
    }
  }

  @Override
  public void downloadStatusMessage(String text, CardStatus state)
  {
    switch (state)
    {
      case STATE_VERIFAY_PIN_OK:
        showMessage(translation.getString("KEYTOOL_COMMON_PIN_OK"), translation.getString("KEYTOOL_COMMON_PIN_OK_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        break;
      case STATE_FILE_WRITTEN_TO_DISK:
        // Storing the file is already reported by downloadCompleated, so this message only ends
        // the reading state.
        statusLogger.setCardreaderState("", StatusLoggerIf.STATE_STOPP_READING);
        break;
      default:
        // Every other state is forwarded with its text and numeric status.
        statusLogger.setCardreaderState(text, state.getStatus());
        break;
    }
  }

  @Override
  public CardSupportResult cardTypeSupported(CardType cardType)
  {
    switch (cardType)
    {
      case COMPANY_CARD_EU_G2:
      case CONTROL_CARD_EU_G2:
      case DRIVER_CARD_EU_G2:
      case WORKSHOP_CARD_EU_G2:
      {
        // Without a Gen2 licence, a warning is shown on top of other windows and FALLBACK is
        // returned instead of FALSE.
        if (downloadDataGen2HasLicense)
        {
          return CardSupportResult.TRUE;
        }
        else
        {
          JOptionPane optionPane = new JOptionPane(translation.getString("NO_GEN2_LICENSE_WARNING"), JOptionPane.WARNING_MESSAGE);
          JDialog dialog = optionPane.createDialog(translation.getString("NO_GEN2_LICENSE_WARNING_TITLE"));
          dialog.setAlwaysOnTop(true);
          dialog.setVisible(true);
          return CardSupportResult.FALLBACK;
        }
      }
      case COMPANY_CARD_EU:
      case COMPANY_CARD_RU:
      case CONTROL_CARD_EU:
      case CONTROL_CARD_RU:
      case DRIVER_CARD_EU:
      case DRIVER_CARD_RU:
      case WORKSHOP_CARD_EU:
      case WORKSHOP_CARD_RU:
        // First-generation EU and RU cards need no licence; any other card type is refused with
        // FALSE.
        return CardSupportResult.TRUE;
      default:
        return CardSupportResult.FALSE;
    }
  }

  /** Do not implement xmlfiles */
  @Override
  public void downloadEFIdentificationCompleate(int equipmentType, byte[] data)
  {
  }

  /** Do not implement xmlfiles */
  @Override
  public void downloadEFCalibrationRecord(int equipmentType, byte[] data, int pos)
  {
  }

  @Override
  public char[] pinInputRequest(Annex1bCard card)
  {
    DialogPinRequest dialogPinRequest = new DialogPinRequest(translation);
    
    dialogPinRequest.pack();
    dialogPinRequest.setLocationRelativeTo(frame);
    dialogPinRequest.setVisible(true);

    // Cancelling, or closing the dialog without OK, leaves the pin empty, so an empty array is
    // returned.
    return dialogPinRequest.getPin().toCharArray();
  }

  @Override
  public void pinInputFailed(String msg, short errorcode)
  {
    // Only a fixed translated message is shown; msg and errorcode are not displayed.
    showMessage(translation.getString("KEYTOOL_COMMON_PIN_NOK"), translation.getString("KEYTOOL_COMMON_PIN_NOK_TITLE"), JOptionPane.ERROR_MESSAGE);

  }

}
