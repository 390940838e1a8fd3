/*
 * Extends the inherited workshop card model by registering seven more second-generation files
 * after the inherited ones, and by reading four values from file 0x0525 when it is parsed. Parsing
 * runs the inherited handling first, then the 0x0525 case.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Implementation for a Workshop card Generation 2.2
 */
public class WorkshopCardG22 extends WorkshopCardG21 {

    public WorkshopCardG22(IcIccCard card) {
        super(card);
    }

    @Override
    protected void initFiles() {
        // The inherited files are registered first, so the new entries are appended after them.
        super.initFiles();
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0525, "ANNEX1C_APPLICATION_IDENTIFICATION_V2", 10, 0, 0, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0526, "ANNEX1C_PLACES_AUTHENTICATION", 2, 4, 5, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0527, "ANNEX1C_GNSS_PLACES_AUTHENTICATION", 2, 8, 5, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0528, "ANNEX1C_BORDER_CROSSINGS", 2, 10, 17, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0529, "ANNEX1C_LOAD_UNLOAD_OPERATIONS", 2, 11, 20, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0530, "ANNEX1C_LOAD_TYPE_ENTRIES", 2, 12, 5, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0531, "ANNEX1C_CALIBRATION_ADDITIONAL_DATA", 2, 5, 27, 0, true));
    }

    /**
     * Besides the inherited files, only 0x0525 is handled here.
     */
    @Override
    public void parsData(int fileId, Generation generation, byte[] data) {
        // The parent's handling runs for every file id, including 0x0525, before the switch below.
        super.parsData(fileId, generation, data);
        switch (fileId) {
            case 0x0525:
                // Four two-byte unsigned values are read at offsets 2, 4, 6 and 8 and set as
                // factors 10 to 13 in that order, so data must hold at least 10 bytes; bytes 0 and
                // 1 are not read here.
                setFactor(10, ConvertByteData.convertUnsignedByteArrayToInt(data, 2, 2));
                setFactor(11, ConvertByteData.convertUnsignedByteArrayToInt(data, 4, 2));
                setFactor(12, ConvertByteData.convertUnsignedByteArrayToInt(data, 6, 2));
                setFactor(13, ConvertByteData.convertUnsignedByteArrayToInt(data, 8, 2));
                break;
        }
    }

}
