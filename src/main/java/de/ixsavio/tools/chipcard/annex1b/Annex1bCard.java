/*
 * Handles a card inserted into a smart card terminal. It connects, reads the card's common files
 * through an IcIccCard and picks a driver, workshop, control or company card class from the
 * equipment type. It asks the registered listeners whether that type is supported, then reads the
 * full card and reports progress, results and failures to them. Card objects send their APDUs back
 * through sendRequest, which uses the basic channel saved at insertion, so that channel must be
 * set before any readCard call. Listeners and the PIN listener are static, so every instance
 * reports to the same set.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4PinException;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;
import de.ixsavio.tools.chipcard.TerminalEvent;
import de.ixsavio.tools.chipcard.TerminalEventListener;
import de.ixsavio.tools.chipcard.annex1b.Annex1bListener.CardSupportResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public class Annex1bCard implements TerminalEventListener, SendRequestIF {
    
    private static final Logger           logger                      =
                                                             Logger.getLogger(Annex1bCard.class.getName());
    /**
     * File id looked up in the generation 1 data; isEuGen2Card compares that file's contents with
     * applicationIdentifier.
     */
    private static final int              IDENTIFICATION_FILE_ID       = 0x2F00;
    /**
     * Expected identification file content; only an exact match of the whole array, byte for byte,
     * marks a card as generation 2.
     */
    private static final byte[]           applicationIdentifier        = new byte[] { 0x61, 0x08, 0x4F, 0x06, (byte) 0xFF, 0x54, 0x41, 0x43, 0x48,
            0x4F, 0x61, 0x08, 0x4F, 0x06, (byte) 0xFF, 0x53, 0x4D, 0x52, 0x44, 0x54 };
    
    /**
     * Channel used by sendRequest; it is set on each insertion and not cleared in this class, so
     * requests go to the most recently connected card.
     */
    CardChannel                           basicChannel                = null;
    /**
     * Terminal of the card being handled; it is null after removal or after a failed read, so
     * cardRemoved reacts only to this terminal.
     */
    CardTerminal                          terminal                    = null;
    
    /**
     * Returns true only when the card was read and handled without an exception; failure callbacks
     * carry the exception message and its error code, or -1 where the exception has none.
     */
    @Override
    public boolean cardInserted(TerminalEvent evt) {
        try {
            CardTerminal temp = evt.getTerminal();
            // "*" lets the terminal use any available protocol; a CardException here skips
            // everything except the failure reports in the outer catch.
            Card card = temp.connect("*");
            // The channel must be stored before card1.readCard runs, because the card objects send
            // their commands through this object's sendRequest.
            basicChannel = card.getBasicChannel();
            terminal = temp;
            // The generic reader is built first to learn the equipment type and generation; below
            // it is replaced by a typed card built from it.
            IcIccCard card1 = new IcIccCard(new Annex1bAPDU(this), this);
            boolean cardConsumed = false;
            try {
                fireCardInserted();
                fireDownloadStatusMessage(terminal.getName(), CardStatus.STATE_SELECTING_READER);
                // Runs before the type checks below, which query card1 for its equipment type and
                // identification file data.
                card1.readCard();
                
                fireDownloadStarted();
                
                // Gates the final download-completed report; it stays false only when an
                // unsupported workshop or control card is still read for DSRC use.
                boolean cardDownloadNeede = false;
                boolean dsrcEncryptionNeeded = false;
                // Chooses between the G2 and plain card classes and between the matching CardType
                // values.
                boolean isEuGen2 = isEuGen2Card(card1);
                CardSupportResult cardTypeSupported = null;
                
                // create the correct CardObject
                int equipmentType = card1.getEquipmentTpe();
                // Types 1 to 4 map to driver, workshop, control and company card classes; any
                // other value fails as an unknown card. Each branch first checks for a Russian
                // card, which needs a PIN and skips the generation logic.
                switch (equipmentType) {
                    case 0x01:
                        // For Russian cards only a FALSE answer stops reading; TRUE and FALLBACK
                        // both go on to PIN entry.
                        if(WorkshopCard.checkRussianCard(card1)) {
                            cardTypeSupported = checkCardTypeSupported(CardType.DRIVER_CARD_RU);
                            if(cardTypeSupported == CardSupportResult.FALSE) {
                                throw new ISO_7816_4Exception("CardType not suppored by Application");
                            }
                            
                            // The PIN comes from the static PIN listener; with none registered
                            // requestPin returns null, which is handled like a cancelled entry.
                            char[] cardPin = requestPin();
                            if(cardPin == null || cardPin.length <= 0) {
                                throw new ISO_7816_4Exception("Pin Input Canceled");
                            }
                            cardDownloadNeede = true;
                            card1 = new DriverCardRussian(card1, cardPin);
                            card1.readCard();
                            break;
                        }
                        
                        cardTypeSupported = checkCardTypeSupported(isEuGen2 ? CardType.DRIVER_CARD_EU_G2 : CardType.DRIVER_CARD_EU);
                        // FALLBACK forces the generation 1 class even on a G2 card; TRUE follows
                        // the detected generation.
                        switch (cardTypeSupported) {
                            case FALSE:
                                throw new ISO_7816_4Exception("CardType not suppored by Application");
                            case FALLBACK:
                                card1 = new DriverCard(card1);
                                break;
                            case TRUE:
                                if(isEuGen2) {
                                    card1 = new DriverCardG2(card1);
                                } else {
                                    card1 = new DriverCard(card1);
                                }
                                break;
                            default:
                                break;
                        }
                        cardDownloadNeede = true;
                        // The typed card reads again over the same channel.
                        card1.readCard();
                        break;
                    case 0x02:
                        if(WorkshopCard.checkRussianCard(card1)) {
                            cardTypeSupported = checkCardTypeSupported(CardType.WORKSHOP_CARD_RU);
                            if(cardTypeSupported == CardSupportResult.FALSE) {
                                throw new ISO_7816_4Exception("CardType not suppored by Application");
                            }
                            
                            char[] cardPin = requestPin();
                            if(cardPin == null || cardPin.length <= 0) {
                                throw new ISO_7816_4Exception("Pin Input Canceled");
                            }
                            cardDownloadNeede = true;
                            card1 = new WorkshopCardRussia(card1, cardPin);
                            card1.readCard();
                            break;
                        }
                        
                        ProcessDsrcMessageIf dsrcProcessor = null;
                        // If any one listener asks for DSRC encryption, an otherwise unsupported
                        // card still gets through, because the check below throws only when both
                        // answers are no.
                        dsrcEncryptionNeeded =
                                             isDsrcEncryptionNeeded(isEuGen2 ? CardType.WORKSHOP_CARD_EU_G2 : CardType.WORKSHOP_CARD_EU);
                        cardTypeSupported = checkCardTypeSupported(isEuGen2 ? CardType.WORKSHOP_CARD_EU_G2 : CardType.WORKSHOP_CARD_EU);
                        if((cardTypeSupported == CardSupportResult.FALSE) && !(dsrcEncryptionNeeded)) {
                            throw new ISO_7816_4Exception("CardType not suppored by Application");
                        }
                        
                        // Example: a G2 workshop card answered FALSE with DSRC needed reaches the
                        // else branch and becomes a WorkshopCardG2 wrapped in WorkshopCardG2DSRC;
                        // it is read, but no download-completed event fires.
                        if(cardTypeSupported == CardSupportResult.FALLBACK) {
                            card1 = new WorkshopCard(card1);
                        } else {
                            if(isEuGen2) {
                                card1 = new WorkshopCardG2(card1);
                            } else {
                                card1 = new WorkshopCard(card1);
                            }
                        }
                        
                        if(dsrcEncryptionNeeded) {
                            // The wrapper serves both as the card to read and as the
                            // ProcessDsrcMessageIf handed to the listeners after reading.
                            WorkshopCardG2DSRC tempCard = new WorkshopCardG2DSRC(card1);
                            dsrcProcessor = tempCard;
                            card1 = tempCard;
                        }
                        card1.readCard();
                        
                        if(cardTypeSupported != CardSupportResult.FALSE) {
                            cardDownloadNeede = true;
                        }
                        if(dsrcEncryptionNeeded) {
                            // Listeners receive the processor only after readCard has completed
                            // without an exception.
                            fireSetDsrcEncryptionInterface(dsrcProcessor);
                        }
                        break;
                    case 0x03:
                        if(WorkshopCard.checkRussianCard(card1)) {
                            cardTypeSupported = checkCardTypeSupported(CardType.CONTROL_CARD_RU);
                            if(cardTypeSupported == CardSupportResult.FALSE) {
                                throw new ISO_7816_4Exception("CardType not suppored by Application");
                            }
                            
                            char[] cardPin = requestPin();
                            if(cardPin == null || cardPin.length <= 0) {
                                throw new ISO_7816_4Exception("Pin Input Canceled");
                            }
                            cardDownloadNeede = true;
                            card1 = new ControlCardRussian(card1, cardPin);
                            card1.readCard();
                            break;
                        }
                        // The variable declared under case 0x02 is in scope for the whole switch,
                        // so this branch reuses it and resets it.
                        dsrcProcessor = null;
                        dsrcEncryptionNeeded =
                                             isDsrcEncryptionNeeded(isEuGen2 ? CardType.CONTROL_CARD_EU_G2 : CardType.CONTROL_CARD_EU);
                        cardTypeSupported =
                                          checkCardTypeSupported(isEuGen2 ? CardType.CONTROL_CARD_EU_G2 : CardType.CONTROL_CARD_EU);
                        if((cardTypeSupported == CardSupportResult.FALSE) && !(dsrcEncryptionNeeded)) {
                            throw new ISO_7816_4Exception("CardType not suppored by Application");
                        }
                        
                        if(cardTypeSupported == CardSupportResult.FALLBACK) {
                            card1 = new ControlCard(card1);
                        } else {
                            if(isEuGen2) {
                                card1 = new ControlCardG2(card1);
                            } else {
                                card1 = new ControlCard(card1);
                            }
                        }
                        
                        if(dsrcEncryptionNeeded) {
                            // Control cards are wrapped in the same WorkshopCardG2DSRC class as
                            // workshop cards.
                            WorkshopCardG2DSRC tempCard = new WorkshopCardG2DSRC(card1);
                            dsrcProcessor = tempCard;
                            card1 = tempCard;
                        }
                        card1.readCard();
                        
                        if(cardTypeSupported != CardSupportResult.FALSE) {
                            cardDownloadNeede = true;
                        }
                        if(dsrcEncryptionNeeded) {
                            fireSetDsrcEncryptionInterface(dsrcProcessor);
                        }
                        break;
                    case 0x04:
                        if(WorkshopCard.checkRussianCard(card1)) {
                            cardTypeSupported = checkCardTypeSupported(CardType.COMPANY_CARD_RU);
                            if(cardTypeSupported == CardSupportResult.FALSE) {
                                throw new ISO_7816_4Exception("CardType not suppored by Application");
                            }
                            
                            char[] cardPin = requestPin();
                            if(cardPin == null || cardPin.length <= 0) {
                                throw new ISO_7816_4Exception("Pin Input Canceled");
                            }
                            cardDownloadNeede = true;
                            card1 = new CompanyCardRussian(card1, cardPin);
                            card1.readCard();
                            break;
                        }
                        
                        cardTypeSupported = checkCardTypeSupported(isEuGen2 ? CardType.COMPANY_CARD_EU_G2 : CardType.COMPANY_CARD_EU);
                        // Same support rules as the driver card branch: FALSE throws, and FALLBACK
                        // forces the generation 1 class.
                        switch (cardTypeSupported) {
                            case FALSE:
                                throw new ISO_7816_4Exception("CardType not suppored by Application");
                            case FALLBACK:
                                card1 = new CompanyCard(card1);
                                break;
                            case TRUE:
                                if(isEuGen2) {
                                    card1 = new CompanyCardG2(card1);
                                } else {
                                    card1 = new CompanyCard(card1);
                                }
                                break;
                            default:
                                break;
                        }
                        cardDownloadNeede = true;
                        card1.readCard();
                        break;
                    default:
                        throw new ISO_7816_4Exception("Unknown Card");
                }
                
                if(cardDownloadNeede) {
                    // Type, data and filename come from the typed card after its read; the
                    // file-written status follows the completed event.
                    fireDownloadCompleted(card1.getEquipmentTpe(), card1.toArray(), card1.getFilename());
                    fireDownloadStatusMessage(card1.getFilename(), CardStatus.STATE_FILE_WRITTEN_TO_DISK);
                }
                cardConsumed = true;
            } catch (ISO_7816_4PinException pe) {
                notifyPinInputFailed(pe.getMessage(), pe.getErrorCode());
                fireDownloadFailed(pe.getMessage(), pe.getErrorCode());
                fireDownloadStatusMessage(pe.getMessage(), CardStatus.STATE_FINISHED_NOK);
                cardConsumed = false;
                terminal = null;
            } catch (ISO_7816_4Exception e) {
            	e.printStackTrace();
                fireDownloadFailed(e.getMessage(), e.getErrorCode());
                fireDownloadStatusMessage(e.getMessage(), CardStatus.STATE_FINISHED_NOK);
                cardConsumed = false;
                // Clearing the terminal makes a later removal event for it return false without
                // firing cardRemoved.
                terminal = null;
            } catch (Exception e) {
            	e.printStackTrace();
                logger.log(Level.SEVERE, "Can't read inserted Card!", e);
                fireDownloadFailed(e.getMessage(), (short) -1);
                fireDownloadStatusMessage(e.getMessage(), CardStatus.STATE_FINISHED_NOK);
                cardConsumed = false;
                terminal = null;
            }
            return cardConsumed;
        } catch (CardException e) {
            logger.log(Level.SEVERE, "Can't read inserted Card!", e);
            fireDownloadFailed(e.getMessage(), (short) -1);
            fireDownloadStatusMessage(e.getMessage(), CardStatus.STATE_FINISHED_NOK);
        }
        // Reached only after a CardException from connecting or opening the channel.
        terminal = null;
        return false;
    }
    
    /**
     * True only when the generation 1 data holds the identification file and its bytes equal
     * applicationIdentifier; a missing file counts as generation 1.
     */
    private boolean isEuGen2Card(IcIccCard card1) {
        boolean result = false;
        
        if(card1.continesFileData(IDENTIFICATION_FILE_ID, Generation.EU_GEN1)) {
            FileData fileData = card1.getFileData(IDENTIFICATION_FILE_ID, Generation.EU_GEN1);
            result = Arrays.equals(fileData.getData(), applicationIdentifier);
        }
        
        return result;
    }
    
    @Override
    public boolean cardRemoved(TerminalEvent e) {
        // Compares against the terminal saved at insertion; other terminals, or a terminal already
        // cleared by a failure, return false and fire nothing.
        if(e.getTerminal().equals(terminal)) {
            fireCardRemoved();
            terminal = null;
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public byte[] sendRequest(byte[] data) throws ISO_7816_4Exception {
        try {
            // The returned bytes include the trailing status word for the caller to evaluate;
            // channel failures are rethrown as ISO_7816_4Exception.
            ResponseAPDU respApdu = basicChannel.transmit(new CommandAPDU(data));
            return respApdu.getBytes();
        } catch (CardException ex) {
            throw new ISO_7816_4Exception(ex);
        }
    }
    
    
    /**
     * Raw list created on the first add and shared by all instances; it is changed only under the
     * class lock through the static synchronized methods.
     */
    private static LinkedList      listeners   = null;
    /**
     * Single PIN listener; setting it replaces the previous one, and null turns off PIN entry.
     */
    private static Annex1bPinListener pinListener = null;
    
    public static synchronized void setAnnex1bListener(Annex1bPinListener l) {
        pinListener = l;
    }
    
    public static synchronized void addAnnex1bListener(Annex1bListener l) {
        if(listeners == null) {
            listeners = new LinkedList();
        }
        listeners.add(l);
    }
    
    /**
     * Removes an Annex1bListener from the shared list; it does nothing before the first listener
     * is added.
     */
    public static synchronized void removeTerminalEventListener(Annex1bListener l) {
        if(listeners != null) {
            listeners.remove(l);
        }
    }
    
    /**
     * Waits for the PIN listener while holding this instance's lock; returns null when none is
     * set.
     */
    protected synchronized char[] requestPin() {
        if(pinListener != null) {
            return pinListener.pinInputRequest(this);
        }
        return null;
    }
    
    protected synchronized void notifyPinInputFailed(String msg, short error) {
        if(pinListener != null) {
            pinListener.pinInputFailed(msg, error);
        }
    }
    
    /**
     * Every fire method follows this pattern: it copies the list under the class lock that the
     * static add and remove also use, then calls out on the copy. Listeners added or removed
     * during a callback therefore do not affect the current round.
     */
    protected synchronized void fireCardInserted() {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).cardInserted();
        }
    }
    
    protected synchronized void fireDownloadStarted() {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).downloadStarted();
        }
    }
    
    protected synchronized void fireEfCalibrationRecord(int equipmentType, byte[] data, int pos) {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).downloadEFCalibrationRecord(equipmentType, data, pos);
        }
    }
    
    protected synchronized void fireEfIdentificationCompleted(int equipmentType, byte[] data) {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).downloadEFIdentificationCompleate(equipmentType, data);
        }
    }
    
    protected synchronized void fireDownloadCompleted(int equipmentType, byte[] data, String filename) {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).downloadCompleated(equipmentType, data, filename);
        }
    }
    
    protected synchronized void fireDownloadFailed(String errorMessage, short errorcode) {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).downloadFailed(errorMessage, errorcode);
        }
    }
    
    protected synchronized void fireDownloadStatusMessage(String text, CardStatus state) {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).downloadStatusMessage(text, state);
        }
    }
    
    protected synchronized void fireCardRemoved() {
        if((listeners == null) || listeners.isEmpty()) {
            return;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((Annex1bListener) it.next()).cardRemoved();
        }
    }
    
    /**
     * Each listener is asked in turn and the last answer wins; with no listeners the result is
     * FALSE. Example: answers TRUE and then FALLBACK give FALLBACK.
     */
    protected synchronized CardSupportResult checkCardTypeSupported(CardType cardType) {
        CardSupportResult ret = CardSupportResult.FALSE;
        if((listeners == null) || listeners.isEmpty()) {
            return ret;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ret = ((Annex1bListener) it.next()).cardTypeSupported(cardType);
        }
        return ret;
    }
    
    /**
     * Answers are ORed with short-circuit, so once one listener returns true the later listeners
     * are not asked; with no listeners the result is false.
     */
    protected synchronized boolean isDsrcEncryptionNeeded(CardType cardType) {
        boolean ret = false;
        if((listeners == null) || listeners.isEmpty()) {
            return ret;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ret = ret || ((Annex1bListener) it.next()).dsrcEncryptionNeeded(cardType);
        }
        return ret;
    }
    
    /**
     * The processor is offered to the listeners in order until one returns true; the result tells
     * whether any accepted it, and cardInserted ignores it.
     */
    protected synchronized boolean fireSetDsrcEncryptionInterface(ProcessDsrcMessageIf dsrcProcessor) {
        boolean ret = false;
        if((listeners == null) || listeners.isEmpty()) {
            return ret;
        }
        LinkedList targets;
        synchronized (Annex1bCard.class) {
            targets = (LinkedList) listeners.clone();
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ret = ret || ((Annex1bListener) it.next()).setDsrcEncryptionInterface(dsrcProcessor);
        }
        return ret;
    }
}
