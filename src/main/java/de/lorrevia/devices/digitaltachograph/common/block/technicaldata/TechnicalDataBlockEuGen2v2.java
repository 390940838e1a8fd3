/*
 * Parses the later Gen2 technical-data layout, identified by its own two-byte value, and reuses
 * the parent's parseData and its section order. Two sections differ: identification reads a
 * 12-byte digital map version after the generation and ability bytes, and calibration records are
 * built with the v2 calibration-record parser. The width constants used here resolve to the Gen2
 * values, so approval numbers are 16 bytes.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;

import java.nio.ByteBuffer;

public class TechnicalDataBlockEuGen2v2 extends TechnicalDataBlockEuGen2 {

    /**
     * Width in bytes of the map-version field; it stays null until parseVuIdentification has run.
     */
    protected static final int LENGTH_MAP_VERSION = 12;
    protected String vuDigitalMapVersion;

    /**
     * Returned by the overridden getSidTrep, so the inherited parseData rejects blocks that carry
     * the Gen2 identifier.
     */
    private static final int SID_TREP = 0x7635;

    public TechnicalDataBlockEuGen2v2(OverviewBlock overView) {
        super(overView);

    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected void parseRecords(ByteBuffer bb) throws ParsingException {
        // Same section order as the parent; changing the order here affects only this layout, and
        // every section must still consume exactly its bytes.
        parseVuIdentification(bb);
        parseSensorPaired(bb);
        parseSensorExternalGnss(bb);
        parseVuCalibration(bb);
        parseVuCard(bb);
        parseVuItsConsent(bb);
        parseVuPowerSupplyInterruption(bb);
        parseSignature(bb);
    }

    @Override
    protected void parseVuIdentification(ByteBuffer bb) throws ParsingException {
        RecordArray.read(bb, RecordType.VU_IDENTIFICATION);
        manufacturerNameCodepage = bb.get();
        manufacturerName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) manufacturerNameCodepage).trim();

        manufacturerAddressCodepage = bb.get();
        manufacturerAddress = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) manufacturerAddressCodepage).trim();

        vuPartNumber = StringHelper.getASCIIString(bb, LENGTH_PART_NUMBER).trim();
        vuExtendedSerialNumber = ExtendedSerialNumber.create(bb);
        vuSoftwareVersion = StringHelper.getASCIIString(bb, LENGTH_SOFTWARE_VERSION).trim();
        vuSoftInstallationdate = (bb.getInt() & 0xFFFFFFFFL);
        manufacturingDate = (bb.getInt() & 0xFFFFFFFFL);
        vuApprovalNumber = StringHelper.getASCIIString(bb, LENGTH_APPROVAL_NUMBER).trim();
        vuGeneration = bb.get() & 0xFF;
        vuAbility = bb.get() & 0xFF;
        // Read last in the identification section, so the sensor-paired header that follows starts
        // 12 bytes later than in the parent layout.
        vuDigitalMapVersion = StringHelper.getASCIIString(bb, LENGTH_MAP_VERSION).trim();
    }

    @Override
    protected void parseVuCalibration(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_CALIBRATION_RECORD);
        noOfCalibrationRecords = record.getNoOfRecords();
        calibrationRecords = new CalibrationRecord[noOfCalibrationRecords];
        for (int i = 0; i < noOfCalibrationRecords; i++) {
            // Only the record parser differs from the parent. The purpose 3 or 4 check still feeds
            // the registration nation into the overview block.
            calibrationRecords[i] = CalibrationRecordEuGen2v2.create(bb);
            if (calibrationRecords[i].calibrationPurpose == 4
                    || calibrationRecords[i].calibrationPurpose == 3) {
                overView.updateRegistrationNation(calibrationRecords[i].vrnNation);
            }
        }
    }

    /**
     * Returns null if no block has been parsed yet.
     */
    public String getVuDigitalMapVersion() {
        return vuDigitalMapVersion;
    }

}
