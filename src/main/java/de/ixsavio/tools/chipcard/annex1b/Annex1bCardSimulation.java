/*
 * Replays a saved card image in place of a real terminal. On each insertion event it copies the
 * file at the given path to a temporary file and parses it with CardFactory. It then fires the
 * same listener events as a real download, adding the identification file and each calibration
 * record. The temporary file is deleted in finally, whether or not parsing succeeded.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.TerminalEvent;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;

import java.nio.file.Files;
import java.nio.file.Path;

public class Annex1bCardSimulation extends Annex1bCard {
    
    private Path cardFile;
    
    public Annex1bCardSimulation(Path path) {
        cardFile = path;
    }
    
    @Override
    public boolean cardInserted(TerminalEvent evt) {
        Path path = null;
        try {
            byte[] carddata =
                            Files.readAllBytes(cardFile);
            // Each insertion works on a fresh copy with prefix "Card" and suffix "ddd"; the
            // filename reported later is this copy's, which finally deletes.
            path = Files.createTempFile("Card", "ddd");
            Files.write(path, carddata);
            CardDataInterface cardDataInterface = CardFactory.getInstance(path.toAbsolutePath().toFile().toString(), System.currentTimeMillis() / 1000);
            cardDataInterface.readDataFromFile();
            fireDownloadStatusMessage(cardFile.getFileName().toString(), CardStatus.STATE_SELECTING_READER);
            
            fireCardInserted();
            fireDownloadStarted();
            
            EfApplicationIdentification appicationIdentification = cardDataInterface.getEfApplicationIdentification();
            fireEfIdentificationCompleted(appicationIdentification.getTypeOfTachographCardId(), cardDataInterface.getDataEfIdentification());
            
            EfCalibration efCalibration = cardDataInterface.getEfCalibration();
            byte[] calibrationData = cardDataInterface.getDataEfCalibration();
            int newestRecord = efCalibration.getCalibrationPointerNewestRecord();
            int totalNumber = efCalibration.getCalibrationTotalnumber();
            int noOfCalibrationRecords = efCalibration.getNumberOfCalibrations();
            
            // Records are walked from the newest backwards, wrapping from 0 to the last index,
            // while the numbers count down from totalNumber. Example: newest 2, 4 records, total 3
            // fires positions 2, 1, 0 as numbers 3, 2, 1; position 3 is copied but not fired.
            int pos = newestRecord;
            int calibration = totalNumber;
            for (int i = 0; i < noOfCalibrationRecords; i++) {
                byte[] data = new byte[105];
                // Each record is 105 bytes starting at 8 + pos * 105, so pos 2 starts at byte 218.
                System.arraycopy(calibrationData, 8 + (pos * 105), data, 0, 105);
                if(i < totalNumber) {
                    fireEfCalibrationRecord(appicationIdentification.getTypeOfTachographCardId(), data, calibration);
                }
                pos--;
                if(pos < 0) {
                    pos = (noOfCalibrationRecords - 1);
                }
                calibration--;
            }
            // Reports the original file bytes rather than data rebuilt from the parsed card.
            fireDownloadCompleted(cardDataInterface.getEfApplicationIdentification().getTypeOfTachographCardId(), carddata, path.getFileName().toString());
            fireDownloadStatusMessage(path.getFileName().toString(), CardStatus.STATE_FILE_WRITTEN_TO_DISK);
            
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            fireDownloadFailed(e.getMessage(), (short) -1);
            fireDownloadStatusMessage(e.getMessage(), CardStatus.STATE_FINISHED_NOK);
            
            terminal = null;
            return false;
        } finally {
            if (path != null) {
                path.toFile().delete();
            }
        }
    }
    
}
