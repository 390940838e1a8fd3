/*
 * Parses the second-generation technical-data layout, which is a sequence of record arrays, each
 * introduced by a header read through RecordArray. After the identifier check, parseRecords calls
 * the section parsers in a fixed order, and each one must consume exactly its bytes because the
 * next one starts where it stops. Results go into the inherited fields and into two lists that are
 * created once per instance and only ever appended to. Calibration records whose purpose is 3 or 4
 * push their registration nation into the shared OverviewBlock. The card, ITS-consent and
 * power-supply-interruption arrays are skipped using their header sizes.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TechnicalDataBlockEuGen2 extends TechnicalDataBlock {

    /**
     * The identifier is returned through getSidTrep so that a subclass can reuse this parseData
     * while checking a different value.
     */
    private static final int SID_TREP = 0x7625;

    // substructure element lengths
    protected static final int LENGTH_APPROVAL_NUMBER = 16;
    protected static final int LENGTH_SOFTWARE_VERSION = 4;
    protected static final int LENGTH_NAME = 35;
    protected static final int LENGTH_PART_NUMBER = 16;

    protected int cardGeneration = 0;

    protected int vuGeneration = 0;
    protected int vuAbility = 0;
    /**
     * Repeated parseData calls on one instance append to these lists rather than replace their
     * contents.
     */
    protected List<SensorPairedRecordEuGen2> vuSensorPairedRecords = new ArrayList<SensorPairedRecordEuGen2>();
    protected List<SensorExternalGNSSCoupledRecordEuGen2> vuSensorExternalGNSSCoupledRecords = new ArrayList<SensorExternalGNSSCoupledRecordEuGen2>();

    protected OverviewBlock overView = null;

    /**
     * Passes true to the base constructor, so the inherited isEUTacho flag is always set.
     */
    public TechnicalDataBlockEuGen2(OverviewBlock overView) {
        super(true);
        this.overView = overView;
    }

    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(start);
        bb.mark();

        int sidTrep = bb.getShort();

        if(sidTrep != getSidTrep()) {
        	throw new ParsingException("WRONG_SID_TREP_FOR_TECHNICAL_DATA");
        }

        // Every section, including the signature, is read here, so the span copied into blockData
        // covers the whole block.
        parseRecords(bb);

        blockData = new byte[bb.position() - start];
        bb.position(start);
        bb.get(blockData);
        dataParsed = true;
        return bb.position();
    }

    protected void parseRecords(ByteBuffer bb) throws ParsingException {
        parseVuIdentification(bb);
        parseSensorPaired(bb);
        parseSensorExternalGnss(bb);
        parseVuCalibration(bb);
        parseVuCard(bb);
        parseVuItsConsent(bb);
        parseVuPowerSupplyInterruption(bb);
        parseSignature(bb);
    }

    protected void parseVuIdentification(ByteBuffer bb) throws ParsingException {
        // The header is read only to advance past it; its record count and size are not used in
        // this section.
        RecordArray.read(bb, RecordType.VU_IDENTIFICATION);

        manufacturerNameCodepage = bb.get();//Code Page of Name
        manufacturerName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) manufacturerNameCodepage).trim();

        manufacturerAddressCodepage = bb.get();//code page of address
        manufacturerAddress = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) manufacturerAddressCodepage).trim();

        vuPartNumber = StringHelper.getASCIIString(bb, LENGTH_PART_NUMBER).trim();
        vuExtendedSerialNumber = ExtendedSerialNumber.create(bb);
        vuSoftwareVersion = StringHelper.getASCIIString(bb, LENGTH_SOFTWARE_VERSION).trim();
        vuSoftInstallationdate = (bb.getInt() & 0xFFFFFFFFL);
        manufacturingDate = (bb.getInt() & 0xFFFFFFFFL);
        vuApprovalNumber = StringHelper.getASCIIString(bb, LENGTH_APPROVAL_NUMBER).trim();
        // Generation and ability are single unsigned bytes (0 to 255), read straight after the
        // approval number.
        vuGeneration = bb.get() & 0xFF;
        vuAbility = bb.get() & 0xFF;
    }

    protected void parseSensorPaired(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.SENSOR_PAIRED_RECORD);
        SensorPairedRecordEuGen2 pairedRecord = new SensorPairedRecordEuGen2();
        for (int i = 0; i < record.getNoOfRecords(); i++) {
            pairedRecord = SensorPairedRecordEuGen2.create(bb);
            vuSensorPairedRecords.add(pairedRecord);
        }
        // The last paired record fills the flat sensor fields used by the base getters. If there
        // are zero records, these values come from the unread default object created just above.
        sensorExtendedSerialNumber = pairedRecord.getSensorSerialNumber();
        sensorApprovalNumber = pairedRecord.getSensorApprovalNumber().trim();
        sensorPairingDate = pairedRecord.getSensorPairingDate();
    }

    protected void parseSensorExternalGnss(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.SENSOR_EXTERNAL_GNSS_COUPLED_RECORD);
        for (int i = 0; i < record.getNoOfRecords(); i++) {
            vuSensorExternalGNSSCoupledRecords.add(SensorExternalGNSSCoupledRecordEuGen2.create(bb));
        }
    }

    protected void parseVuCalibration(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_CALIBRATION_RECORD);
        noOfCalibrationRecords = record.getNoOfRecords();
        calibrationRecords = new CalibrationRecord[noOfCalibrationRecords];
        for (int i = 0; i < noOfCalibrationRecords; i++) {
            calibrationRecords[i] = CalibrationRecordEuGen2.create(bb);
            // Only purposes 3 and 4 update the overview's registration nation, so with several
            // such records the last one processed is applied last.
            if (calibrationRecords[i].calibrationPurpose == 4
                    || calibrationRecords[i].calibrationPurpose == 3) {
                overView.updateRegistrationNation(calibrationRecords[i].vrnNation);
            }
        }
    }

    protected void parseVuCard(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_CARD_RECORD);
        skipRecords(bb, record);
    }

    protected void parseVuItsConsent(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_ITS_CONSENT_RECORD);
        skipRecords(bb, record);
    }

    protected void parseVuPowerSupplyInterruption(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_POWER_SUPPLY_INTERRUPTION_RECORD);
        skipRecords(bb, record);
    }

    private static void skipRecords(ByteBuffer bb, RecordArray record) throws ParsingException {
        // The product is computed in long because two int values can overflow, e.g. 1000 records
        // of 3,000,000 bytes is 3,000,000,000. Once it is bounded by remaining(), the cast back to
        // int cannot overflow; 3 records of 20 bytes advance the position by 60.
        long length = (long) record.getNoOfRecords() * (long) record.getRecordSize();
        if (record.getNoOfRecords() < 0 || record.getRecordSize() < 0 || length > bb.remaining()) {
            throw new ParsingException("RECORD_ARRAY_EXCEEDS_TECHNICAL_DATA");
        }
        bb.position(bb.position() + (int) length);
    }

    protected void parseSignature(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.SIGNATURE);
        // The signature length comes from the header's record size, not a fixed width, so any
        // signature size the header declares is accepted.
        signature = new byte[record.getRecordSize()];
        bb.get(signature);
    }

    @Override
    public int getVuGeneration() {
        // Holds the value parsed from the identification section; 0 before parsing.
        return vuGeneration;
    }

    @Override
    public int getVuAbility() {
        return vuAbility;
    }

    @Override
    public List<SensorPairedRecordEuGen2> getVuSensorPairedRecords() {
        return vuSensorPairedRecords;
    }

    @Override
    public List<SensorExternalGNSSCoupledRecordEuGen2> getVuSensorExternalGNSSCoupledRecords() {
        return vuSensorExternalGNSSCoupledRecords;
    }
}
