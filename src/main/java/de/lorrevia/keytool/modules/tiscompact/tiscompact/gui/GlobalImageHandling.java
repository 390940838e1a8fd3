/*
 * Maps numeric codes for driver activities, specific conditions and events or faults to small GIF
 * symbols, and loads other symbol files by path. Each public getter turns its code into a position
 * in imageNames through one of the lookup tables, then calls loadImageResource. That method reads
 * the file from the symbols folder and keeps the icon in imageIcons, so each image is read at most
 * once per instance. loadImageIcon and getIcon load any resource path directly and do not use that
 * cache. All callers share the one instance returned by getInstance.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class GlobalImageHandling {

    // ImageID im Array imageNames
    private final static int ID_IMAGE_NONE = -1;  // statt ID der ImageID-Liste!!
    /**
     * Each ID is a position in imageNames, not an image code, so inserting or reordering names in
     * that array shifts every mapping below. ID_IMAGE_NONE is -1, which loadImageResource never
     * indexes; it turns that value into an empty icon.
     */
    private final static int ID_IMAGE_ACTIVITY_00_1 = 0;
    private final static int ID_IMAGE_ACTIVITY_01 = 2;
    private final static int ID_IMAGE_ACTIVITY_02 = 3;
    private final static int ID_IMAGE_ACTIVITY_03 = 4;
    private final static int ID_IMAGE_EVENTFAULT_01 = 5;
    private final static int ID_IMAGE_EVENTFAULT_02 = 6;
    private final static int ID_IMAGE_EVENTFAULT_03 = 7;
    private final static int ID_IMAGE_EVENTFAULT_04 = 8;
    private final static int ID_IMAGE_EVENTFAULT_05 = 9;
    private final static int ID_IMAGE_EVENTFAULT_06 = 10;
    private final static int ID_IMAGE_EVENTFAULT_07 = 11;
    private final static int ID_IMAGE_EVENTFAULT_08 = 12;
    private final static int ID_IMAGE_EVENTFAULT_09 = 13;
    private final static int ID_IMAGE_EVENTFAULT_10 = 14;
    private final static int ID_IMAGE_EVENTFAULT_31 = 15;
    private final static int ID_IMAGE_EVENTFAULT_32 = 16;
    private final static int ID_IMAGE_EVENTFAULT_33 = 17;
    private final static int ID_IMAGE_EVENTFAULT_34 = 18;
    private final static int ID_IMAGE_EVENTFAULT_35 = 19;
    private final static int ID_IMAGE_SPECIFIC_COND_01 = 20;
    private final static int ID_IMAGE_SPECIFIC_COND_02 = 21;
    private final static int ID_IMAGE_SPECIFIC_COND_03 = 22;

    /**
     * Generic event and fault symbols used only by the generation 2 table, for codes that have no
     * symbol of their own.
     */
    private final static int ID_IMAGE_EVENT = 26;
    private final static int ID_IMAGE_FAULT = 27;

    /**
     * Used by getActivityImage when a card is absent while driving single.
     */
    private final static int ID_IMAGE_UNKNOWN = 29;
    private final static int ID_IMAGE_DAYLABLE_BACKGROUND = 30;
    private final static int ID_HOOK_GREEN = 31;
    private final static int ID_IMAGE_EVENTFAULT_0A = 32;
    private final static int ID_IMAGE_EVENTFAULT_81 = 33;
    private final static int ID_IMAGE_EVENTFAULT_3F = 34;


    // Namen der Images
    private final static String[] imageNames = {
            "Activity_00_2.gif",//0   Ruhezeit
            "Activity_00_1.gif",//1   Ruhezeit
            "Activity_01.gif",//2
            "Activity_02.gif",//3
            "Activity_03.gif",//4
            "EventFault_01.gif",//5
            "EventFault_02.gif",//6
            "EventFault_03.gif",//7
            "EventFault_04.gif",//8
            "EventFault_05.gif",//9
            "EventFault_06.gif",//10
            "EventFault_07.gif",//11
            "EventFault_08.gif",//12
            "EventFault_09.gif",//13
            "EventFault_10_18.gif",//14
            "EventFault_23.gif",//15
            "EventFault_32.gif",//16
            "EventFault_33.gif",//17
            "EventFault_34.gif",//18
            "EventFault_35.gif",//19
            "SpecificCond_01.gif",//20
            "SpecificCond_02.gif",//21
            "SpecificCond_03.gif",//22
            "CardFailureSlot1.gif",//23
            "CardFailureSlot2.gif",//24
            "ControlOverspeeding.gif",//25
            "Event.gif",//26
            "Fault.gif",//27
            "TimeAdjust.gif",//28
            "Unknown.gif",//29
            "gray.gif",//30
            "hook.gif",//31
            "EventFault_0A.gif",//32
            "EventFault_81.gif",//33
            "EventFault_3F.gif"//34
    };


    // Zwischenspeicher fuer die bereits geladenen Images
    private ImageIcon[] imageIcons = new ImageIcon[imageNames.length];

    // Images fuer die Specific Conditions
    private final static int[] specificConditionImages = {
            ID_IMAGE_NONE,
            ID_IMAGE_SPECIFIC_COND_01,
            ID_IMAGE_SPECIFIC_COND_02,
            ID_IMAGE_SPECIFIC_COND_03,
            ID_IMAGE_SPECIFIC_COND_03,
    };

    // Images fuer die Activities der Fahrerkarten
    private int[] activityImages =
            {
                    ID_IMAGE_ACTIVITY_00_1,
                    ID_IMAGE_ACTIVITY_01,
                    ID_IMAGE_ACTIVITY_02,
                    ID_IMAGE_ACTIVITY_03,
            };


    // Images fuer alle Events/Faults
    private int[] eventAndFaultsImages =
            {
                    ID_IMAGE_NONE,             //  ID 0
                    ID_IMAGE_EVENTFAULT_01,    //  ID 1
                    ID_IMAGE_EVENTFAULT_02,    //  ID 2
                    ID_IMAGE_EVENTFAULT_03,    //  ID 3
                    ID_IMAGE_EVENTFAULT_04,    //  ID 4
                    ID_IMAGE_EVENTFAULT_05,    //  ID 5
                    ID_IMAGE_EVENTFAULT_06,    //  ID 6
                    ID_IMAGE_EVENTFAULT_07,    //  ID 7
                    ID_IMAGE_EVENTFAULT_08,    //  ID 8
                    ID_IMAGE_EVENTFAULT_09,    //  ID 9
                    ID_IMAGE_EVENTFAULT_0A,    //  ID 10
                    ID_IMAGE_NONE,             //  ID 11
                    ID_IMAGE_NONE,             //  ID 12
                    ID_IMAGE_NONE,             //  ID 13
                    ID_IMAGE_NONE,             //  ID 14
                    ID_IMAGE_NONE,             //  ID 15
                    ID_IMAGE_EVENTFAULT_10,    //  ID 16
                    ID_IMAGE_EVENTFAULT_10,    //  ID 17
                    ID_IMAGE_EVENTFAULT_10,    //  ID 18
                    ID_IMAGE_EVENTFAULT_10,    //  ID 19
                    ID_IMAGE_EVENTFAULT_10,    //  ID 20
                    ID_IMAGE_EVENTFAULT_10,    //  ID 21
                    ID_IMAGE_EVENTFAULT_10,    //  ID 22
                    ID_IMAGE_EVENTFAULT_10,    //  ID 23
                    ID_IMAGE_EVENTFAULT_10,    //  ID 24
                    ID_IMAGE_NONE,             //  ID 25
                    ID_IMAGE_NONE,             //  ID 26
                    ID_IMAGE_NONE,             //  ID 27
                    ID_IMAGE_NONE,             //  ID 28
                    ID_IMAGE_NONE,             //  ID 29
                    ID_IMAGE_NONE,             //  ID 30
                    ID_IMAGE_NONE,             //  ID 31
                    ID_IMAGE_NONE,             //  ID 32
                    ID_IMAGE_NONE,             //  ID 33
                    ID_IMAGE_NONE,             //  ID 34
                    ID_IMAGE_NONE,             //  ID 35
                    ID_IMAGE_NONE,             //  ID 36
                    ID_IMAGE_NONE,             //  ID 37
                    ID_IMAGE_NONE,             //  ID 38
                    ID_IMAGE_NONE,             //  ID 39
                    ID_IMAGE_NONE,             //  ID 40
                    ID_IMAGE_NONE,             //  ID 41
                    ID_IMAGE_NONE,             //  ID 42
                    ID_IMAGE_NONE,             //  ID 43
                    ID_IMAGE_NONE,             //  ID 44
                    ID_IMAGE_NONE,             //  ID 45
                    ID_IMAGE_NONE,             //  ID 46
                    ID_IMAGE_NONE,             //  ID 47
                    ID_IMAGE_EVENTFAULT_31,    //  ID 48
                    ID_IMAGE_EVENTFAULT_31,    //  ID 49
                    ID_IMAGE_EVENTFAULT_32,    //  ID 50
                    ID_IMAGE_EVENTFAULT_33,    //  ID 51
                    ID_IMAGE_EVENTFAULT_34,    //  ID 52
                    ID_IMAGE_EVENTFAULT_35,    //  ID 53
                    ID_IMAGE_NONE,             //  ID 54
                    ID_IMAGE_NONE,             //  ID 55
                    ID_IMAGE_NONE,             //  ID 56
                    ID_IMAGE_NONE,             //  ID 57
                    ID_IMAGE_NONE,             //  ID 58
                    ID_IMAGE_NONE,             //  ID 59
                    ID_IMAGE_NONE,             //  ID 60
                    ID_IMAGE_NONE,             //  ID 61
                    ID_IMAGE_NONE,             //  ID 62
                    ID_IMAGE_EVENTFAULT_3F     //  ID 63
            };

    // Images fuer alle Events/Faults bei einem Generation2 VU
    private int[] eventAndFaultsImagesGen2 =
            {
                    ID_IMAGE_NONE,          //  ID 0
                    ID_IMAGE_EVENTFAULT_01, //  ID 1
                    ID_IMAGE_EVENTFAULT_02, //  ID 2
                    ID_IMAGE_EVENTFAULT_03, //  ID 3
                    ID_IMAGE_EVENTFAULT_04, //  ID 4
                    ID_IMAGE_EVENTFAULT_05, //  ID 5
                    ID_IMAGE_EVENTFAULT_06, //  ID 6
                    ID_IMAGE_EVENTFAULT_07, //  ID 7
                    ID_IMAGE_EVENTFAULT_08, //  ID 8
                    ID_IMAGE_EVENTFAULT_09, //  ID 9
                    ID_IMAGE_EVENTFAULT_0A, //  ID 10
                    ID_IMAGE_FAULT,         //  ID 11
                    ID_IMAGE_FAULT,         //  ID 12
                    ID_IMAGE_FAULT,         //  ID 13
                    ID_IMAGE_FAULT,         //  ID 14
                    ID_IMAGE_NONE,          //  ID 15
                    ID_IMAGE_EVENTFAULT_10, //  ID 16
                    ID_IMAGE_EVENTFAULT_10, //  ID 17
                    ID_IMAGE_EVENTFAULT_10, //  ID 18
                    ID_IMAGE_EVENTFAULT_10, //  ID 19
                    ID_IMAGE_EVENTFAULT_10, //  ID 20
                    ID_IMAGE_EVENTFAULT_10, //  ID 21
                    ID_IMAGE_EVENTFAULT_10, //  ID 22
                    ID_IMAGE_EVENTFAULT_10, //  ID 23
                    ID_IMAGE_EVENTFAULT_10, //  ID 24
                    ID_IMAGE_EVENT,         //  ID 25
                    ID_IMAGE_FAULT,         //  ID 26
                    ID_IMAGE_FAULT,         //  ID 27
                    ID_IMAGE_NONE,          //  ID 28
                    ID_IMAGE_NONE,          //  ID 29
                    ID_IMAGE_NONE,          //  ID 30
                    ID_IMAGE_NONE,          //  ID 31
                    ID_IMAGE_FAULT,         //  ID 32
                    ID_IMAGE_FAULT,         //  ID 33
                    ID_IMAGE_FAULT,         //  ID 34
                    ID_IMAGE_FAULT,         //  ID 35
                    ID_IMAGE_FAULT,         //  ID 36
                    ID_IMAGE_FAULT,         //  ID 37
                    ID_IMAGE_NONE,          //  ID 38
                    ID_IMAGE_NONE,          //  ID 39
                    ID_IMAGE_NONE,          //  ID 40
                    ID_IMAGE_NONE,          //  ID 41
                    ID_IMAGE_NONE,          //  ID 42
                    ID_IMAGE_NONE,          //  ID 43
                    ID_IMAGE_NONE,          //  ID 44
                    ID_IMAGE_NONE,          //  ID 45
                    ID_IMAGE_NONE,          //  ID 46
                    ID_IMAGE_NONE,          //  ID 47
                    ID_IMAGE_EVENTFAULT_31, //  ID 48
                    ID_IMAGE_EVENTFAULT_31, //  ID 49
                    ID_IMAGE_EVENTFAULT_32, //  ID 50
                    ID_IMAGE_EVENTFAULT_33, //  ID 51
                    ID_IMAGE_EVENTFAULT_34, //  ID 52
                    ID_IMAGE_EVENTFAULT_35, //  ID 53
                    ID_IMAGE_FAULT,         //  ID 54
                    ID_IMAGE_FAULT,         //  ID 55
                    ID_IMAGE_FAULT,         //  ID 56
                    ID_IMAGE_FAULT,         //  ID 57
                    ID_IMAGE_NONE,          //  ID 58
                    ID_IMAGE_NONE,          //  ID 59
                    ID_IMAGE_NONE,          //  ID 60
                    ID_IMAGE_NONE,          //  ID 61
                    ID_IMAGE_NONE,          //  ID 62
                    ID_IMAGE_EVENTFAULT_3F  //  ID 63
            };


    // Image  fuer ausgewaehlte Schaltflaechen bzw. Menueeintraege
    private int[] selectedImages = {ID_HOOK_GREEN};

    // Base Path
    private static final String basePathImages = "/de/lorrevia/keytool/modules/tiscompact/tiscompact/gui/ressources/images/";
    /**
     * loadImageResource and the slot, start and end getters all read from this folder.
     * basePathImages is only handed out by getBasePath.
     */
    private static final String basePathSymbols =
            "/de/lorrevia/keytool/modules/tiscompact/tiscompact/gui/ressources/symbols/";
    /**
     * Created lazily by getInstance and then reused, so the imageIcons cache is shared by every
     * caller.
     */
    private static GlobalImageHandling globalImageHandling = null;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GlobalImageHandling() {
    }


    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static final GlobalImageHandling getInstance() {
        if (globalImageHandling == null) {
            globalImageHandling = new GlobalImageHandling();
        }
        return (globalImageHandling);
    }


    /**
     * Looks up condType in specificConditionImages. Code 0 maps to ID_IMAGE_NONE and gives an
     * empty icon. Codes 3 and 4 both give SpecificCond_03.gif.
     */
    public ImageIcon getSpecificCondImage(int condType) {
        ImageIcon retVal = null;
        // Only the upper bound is checked, so a negative condType throws
        // ArrayIndexOutOfBoundsException.
        if (condType  <  specificConditionImages.length) {
            int index = specificConditionImages[condType];
            retVal = loadImageResource(index);
        } else {
            // Codes of 5 or more load the last name in the list, index 34, which is
            // EventFault_3F.gif.
            retVal = loadImageResource(imageIcons.length - 1);
        }
        return (retVal);
    }


    /**
     * Returns null, not an empty icon, when no card is inserted or when driving single does not
     * apply and activityId is 4 or more.
     */
    public ImageIcon getActivityImage(int activityId, boolean isCardInserted, boolean isSingleDriving) {
        ImageIcon retVal = null;
        // This case ignores activityId. With no card inserted and single driving, the result is
        // always Unknown.gif.
        if (isCardInserted == false && isSingleDriving == true) {
            int index = ID_IMAGE_UNKNOWN;
            retVal = loadImageResource(index);
        } else {
            // activityImages has four entries, so only activity codes 0 to 3 get a symbol. A
            // negative code throws ArrayIndexOutOfBoundsException.
            if (activityId  <  activityImages.length) {
                int index = activityImages[activityId];
                retVal = loadImageResource(index);
            }
        }
        return (retVal);
    }


    /**
     * Uses the same table as getActivityImage but does not check the card state. It returns null
     * for codes of 4 or more.
     */
    public ImageIcon getVuActivityImage(int activityId) {
        ImageIcon retVal = null;
        if (activityId  <  activityImages.length) {
            int index = activityImages[activityId];
            retVal = loadImageResource(index);
        }
        return (retVal);
    }


    /**
     * Chooses the lookup table by isGenType2. Codes 0 to 63 index that table, and codes of 64 or
     * more give an empty icon, except the three handled first.
     */
    public ImageIcon getEventAndFaultImage(boolean isGenType2, int eventFaulType) {
        ImageIcon retVal = null;

        // These three codes lie beyond both tables, so they are tested before the generation is
        // chosen. 0x80 gives EventFault_0A.gif, and both 0x81 and 0x85 give EventFault_81.gif.
        if (eventFaulType == 0x80) {
            retVal = loadImageResource(ID_IMAGE_EVENTFAULT_0A);
        } else if (eventFaulType == 0x81) {
            retVal = loadImageResource(ID_IMAGE_EVENTFAULT_81);
        } else if (eventFaulType == 0x85) {
            retVal = loadImageResource(ID_IMAGE_EVENTFAULT_81);
        } else if (isGenType2 == true) {
            if (eventFaulType  <  eventAndFaultsImagesGen2.length) {
                int index = eventAndFaultsImagesGen2[eventFaulType];
                retVal = loadImageResource(index);
            } else {
                // A new empty icon is returned for out-of-range codes, so callers never get null
                // from this method. A negative code still throws before reaching this point.
                retVal = new ImageIcon();
            }
        } else {
            if (eventFaulType  <  eventAndFaultsImages.length) {
                int index = eventAndFaultsImages[eventFaulType];
                retVal = loadImageResource(index);
            } else {
                retVal = new ImageIcon();
            }
        }
        return (retVal);
    }


    /**
     * Loads gray.gif through the cache.
     */
    public ImageIcon getDayLabelBackground() {
        return (loadImageResource(ID_IMAGE_DAYLABLE_BACKGROUND));
    }


    /**
     * Reads imageNames[index] from the symbols folder once and stores the icon in
     * imageIcons[index]. Later calls return the stored icon. Any failure ends in an empty
     * ImageIcon, never null.
     */
    private ImageIcon loadImageResource(int index) {
        ImageIcon retVal = null;

        try {
            // A negative index such as ID_IMAGE_NONE skips loading and leaves retVal null, so the
            // fallback below runs.
            if (index >= 0) {
                // The cache slot stays null when the resource is missing, so a missing file is
                // looked up again on every call.
                if (imageIcons[index] == null) {
                    InputStream is = getClass().getResourceAsStream(
                            basePathSymbols + imageNames[index]);
                    // getResourceAsStream returns null for a missing resource. No icon is cached
                    // then, and the method falls through to the empty icon.
                    if (is != null) {
                        byte[] buffer = new byte[0];
                        byte[] tmpbuf = new byte[1024];
                        // Grows the buffer by one chunk of up to 1024 bytes per read, copying the
                        // old bytes each time. Example: a 2500-byte file takes reads of 1024, 1024
                        // and 452 bytes, and the buffer grows to 1024, 2048 and then 2500 bytes.
                        while (true) {
                            int len = is.read(tmpbuf);
                            // read returns -1 at end of stream, which ends the loop. It cannot
                            // return 0 here because tmpbuf is not empty.
                            if (len > 0) {
                                byte[] newbuf = new byte[buffer.length + len];
                                System.arraycopy(
                                        buffer,
                                        0,
                                        newbuf,
                                        0,
                                        buffer.length);
                                System.arraycopy(
                                        tmpbuf,
                                        0,
                                        newbuf,
                                        buffer.length,
                                        len);
                                buffer = newbuf;
                            } else {
                                break;
                            }
                        }
                        // The icon is built from the complete bytes before it is cached, so a
                        // later cache hit never sees a partly read file.
                        imageIcons[index] = new ImageIcon(buffer);
                        is.close();
                    }
                }
                retVal = imageIcons[index];
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            GlobalData.getInstance().showInLogViewer(ex);
        }
        // Reached for a negative index, a missing resource or an IOException. The message names
        // the image position, for example "Image -1 empty".
        if (retVal == null) {
            System.err.println("Image " + index + " empty");
            retVal = new ImageIcon();
        }

        return (retVal);
    }


    /**
     * Loads the resource at url with no base path and no caching. Unlike loadImageIcon, it returns
     * null when the resource is missing or anything throws.
     */
    public ImageIcon getIcon(String url) {
        try {
            InputStream in = getClass().getResourceAsStream(url);
            // A missing resource returns null without logging. Only exceptions reach the log
            // viewer.
            if (in == null) {
                return (null);
            }
            // readAllBytes reads the whole stream in one call, unlike the chunked loop used
            // elsewhere in this class.
            byte[] image = in.readAllBytes();
            in.close();
            return (new ImageIcon(image));
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            return (null);
        }
    }


    /**
     * Returns hook.gif for any nonzero i and an empty icon for 0, typed as Object for the caller.
     */
    public Object getSelectedIcon(int i) {
        ImageIcon retVal = null;
        if (i != 0) {
            retVal = loadImageResource(ID_HOOK_GREEN);
        } else {
            retVal = new ImageIcon();
        }
        return (retVal);
    }


    /**
     * Returns the images folder, not the symbols folder that this class loads from itself.
     */
    public String getBasePath() {
        return (basePathImages);
    }


    /**
     * Loads Slot1.png, the same file that getCardWithdrawalIcon loads. A fresh icon is read on
     * every call.
     */
    public ImageIcon getCardInsertionIcon() {
        ImageIcon retVal = loadImageIcon(basePathSymbols + "Slot1" + ".png");
        return retVal;
    }


    /**
     * Loads Slot1.png again without caching, so it gives the same picture as getCardInsertionIcon.
     */
    public ImageIcon getCardWithdrawalIcon() {
        ImageIcon retVal = loadImageIcon(basePathSymbols + "Slot1" + ".png");
        return retVal;
    }


    /**
     * Reads StartOfWorking.png from the symbols folder on each call.
     */
    public ImageIcon getStartOfWorking() {
        ImageIcon retVal = loadImageIcon(basePathSymbols + "StartOfWorking" + ".png");
        return retVal;
    }


    /**
     * Reads EndOfWorking.png from the symbols folder on each call.
     */
    public ImageIcon getEndOfWorking() {
        ImageIcon retVal = loadImageIcon(basePathSymbols + "EndOfWorking"+ ".png");
        return retVal;
    }


    /**
     * Reads url as a full resource path into a new icon with the same chunked loop as
     * loadImageResource, but without caching. A missing resource or an IOException gives an empty
     * icon rather than null.
     */
    public ImageIcon loadImageIcon(String url) {
        ImageIcon retVal = null;

        try {
            InputStream is = getClass().getResourceAsStream(url);
            // A missing resource leaves retVal null, and the check below replaces it with an empty
            // icon.
            if (is != null) {
                byte[] buffer = new byte[0];
                byte[] tmpbuf = new byte[1024];
                while (true) {
                    int len = is.read(tmpbuf);
                    if (len > 0) {
                        byte[] newbuf = new byte[buffer.length + len];
                        System.arraycopy(
                                buffer,
                                0,
                                newbuf,
                                0,
                                buffer.length);
                        System.arraycopy(
                                tmpbuf,
                                0,
                                newbuf,
                                buffer.length,
                                len);
                        buffer = newbuf;
                    } else {
                        break;
                    }
                }
                // The icon is built only after the loop has read to the end of the stream.
                retVal = new ImageIcon(buffer);
                is.close();
            }
        } catch (IOException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
        // After this check, callers of loadImageIcon and the four symbol getters can use the
        // result without testing for null.
        if (retVal == null) {
            retVal = new ImageIcon();
        }

        return (retVal);

    }

}
