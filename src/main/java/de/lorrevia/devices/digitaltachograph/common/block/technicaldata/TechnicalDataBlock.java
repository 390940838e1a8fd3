/*
 * Parses one technical-data block from a byte array at a given offset, fills the fields that the
 * getters expose, and returns the offset just past the block. parseData first checks a two-byte
 * identifier and then reads fixed-width fields in a fixed order: manufacturer name and address,
 * each after its own code-page byte, then VU part number, serial, software version, two dates and
 * approval number. It then reads one sensor-paired record and a count-prefixed run of calibration
 * records, then a tail whose layout depends on the isEUTacho flag. The raw bytes consumed are kept
 * in blockData. The serial-number getters use the serial objects, which stay null until parseData
 * has run.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Base layout for technical data; the Gen2 methods at the end return fixed defaults that
 * subclasses override with parsed values.
 */
public class TechnicalDataBlock extends CommonBlockData {

    /**
     * Read with getShort, which is signed; this constant is below 0x8000, so a matching block
     * compares equal without masking.
     */
    private static final int SID_TREP = 0x7605;

    // substructure element lengths
    private static final int LENGTH_APPROVAL_NUMBER = 8;
    /**
     * Field widths in bytes, consumed in full before trimming, so trailing padding never shifts
     * the next field.
     */
    private static final int LENGTH_SOFTWARE_VERSION = 4;
    private static final int LENGTH_NAME = 35;
    private static final int LENGTH_PART_NUMBER = 16;

    /**
     * Code page bytes are stored as read by get(), so values above 127 appear negative here; the
     * cast back to byte at parse time restores the original bit pattern.
     */
    protected int manufacturerNameCodepage = 0;
    protected String manufacturerName = "";

    protected int manufacturerAddressCodepage = 0;
    protected String manufacturerAddress = "";

    protected String vuPartNumber = "";

    protected ExtendedSerialNumber vuExtendedSerialNumber;

    protected String vuSoftwareVersion = "";

    protected long vuSoftInstallationdate = 0;

    protected long manufacturingDate = 0;

    protected String vuApprovalNumber = "";

    protected ExtendedSerialNumber sensorExtendedSerialNumber;

    protected String sensorApprovalNumber = "";

    protected long sensorPairingDate = 0;

    protected int noOfCalibrationRecords = 0;

    protected CalibrationRecord[] calibrationRecords;

    public TechnicalDataBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    public CalibrationRecord[] getCalibrationRecords() {
        return calibrationRecords;
    }

    public String getManufacturerAddress() {
        return manufacturerAddress;
    }

    public int getManufacturerAddressCodepage() {
        return manufacturerAddressCodepage;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public int getManufacturerNameCodepage() {
        return manufacturerNameCodepage;
    }

    public long getManufacturingDate() {
        return manufacturingDate;
    }

    public int getNoOfCalibrationRecords() {
        return noOfCalibrationRecords;
    }

    public String getSensorApprovalNumber() {
        return sensorApprovalNumber;
    }

    public long getSensorPairingDate() {
        return sensorPairingDate;
    }

    public ExtendedSerialNumber getSensorExtendedSensorSerialNumber() {
        return sensorExtendedSerialNumber;
    }

    public long getSensorSerialNumber() {
        // Delegates to the parsed serial object, so calling this or its siblings before parseData
        // throws NullPointerException.
        return sensorExtendedSerialNumber.getSerialNumber();
    }

    public int getSensorSerialNumberManufacturerCode() {
        return sensorExtendedSerialNumber.getManufacturerCode();
    }

    public int getSensorSerialNumberMonth() {
        return sensorExtendedSerialNumber.getMonthYear();
    }

    public int getSensorSerialNumberType() {
        return sensorExtendedSerialNumber.getType();
    }

    public String getVuApprovalNumber() {
        return vuApprovalNumber;
    }

    public String getVuPartNumber() {
        return vuPartNumber;
    }

    public ExtendedSerialNumber getVuExtendedSensorSerialNumber() {
        return vuExtendedSerialNumber;
    }

    public long getVuSerialNumber() {
        return vuExtendedSerialNumber.getSerialNumber();
    }

    public int getVuSerialNumberManufacturerCode() {
        return vuExtendedSerialNumber.getManufacturerCode();
    }

    public int getVuSerialNumberMonth() {
        return vuExtendedSerialNumber.getMonthYear();
    }

    public int getVuSerialNumberType() {
        return vuExtendedSerialNumber.getType();
    }

    public long getVuSoftInstallationdate() {
        return vuSoftInstallationdate;
    }

    public String getVuSoftwareVersion() {
        return vuSoftwareVersion;
    }

    public int parseData(byte[] data, int start) throws ParsingException {
        // Wrapping the whole array lets positions stay absolute, so start, the returned value and
        // blockData offsets all refer to the same array.
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(start);
        bb.mark();

        int sidTrep = bb.getShort();
        
        // A wrong identifier aborts before any field is overwritten, so an instance keeps its
        // previous values on this failure.
        if(sidTrep != SID_TREP) {
        	throw new ParsingException("WRONG_SID_TREP_FOR_TECHNICAL_DATA");
        }
        
        
        
        manufacturerNameCodepage = bb.get();
        manufacturerName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) manufacturerNameCodepage).trim();

        manufacturerAddressCodepage = bb.get();
        manufacturerAddress = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) manufacturerAddressCodepage).trim();

        vuPartNumber = StringHelper.getASCIIString(bb, LENGTH_PART_NUMBER).trim();
        vuExtendedSerialNumber = ExtendedSerialNumber.create(bb);
        vuSoftwareVersion = StringHelper.getASCIIString(bb, LENGTH_SOFTWARE_VERSION).trim();
        // Masking reads the four bytes as unsigned, e.g. FF FF FF FF gives 4294967295 rather than
        // -1.
        vuSoftInstallationdate = (bb.getInt() & 0xFFFFFFFFL);
        manufacturingDate = (bb.getInt() & 0xFFFFFFFFL);
        vuApprovalNumber = StringHelper.getASCIIString(bb, LENGTH_APPROVAL_NUMBER).trim();

        SensorPairedRecord pairedRecord = new SensorPairedRecord();
        pairedRecord = SensorPairedRecord.create(bb);
        // Only one paired sensor exists in this layout, so its serial, approval number and pairing
        // date are copied into flat fields shared with the Gen2 subclasses.
        sensorExtendedSerialNumber = pairedRecord.getSensorSerialNumber();
        sensorApprovalNumber = pairedRecord.getSensorApprovalNumber().trim();
        sensorPairingDate = pairedRecord.getSensorPairingDate();

        // The count is a single unsigned byte, so between 0 and 255 records follow; zero leaves an
        // empty array rather than null.
        noOfCalibrationRecords = bb.get() & 0xFF;
        calibrationRecords = new CalibrationRecord[noOfCalibrationRecords];
        for (int i = 0; i < noOfCalibrationRecords; i++) {
            calibrationRecords[i] = CalibrationRecord.create(bb);
        }
        // Both tails take 128 bytes: either a 128-byte signature, or 38 bytes of ncmData, a
        // 64-byte signature and 26 skipped bytes (38 + 64 + 26 = 128).
        if (isEUTacho) {
            signature = new byte[128];
            bb.get(signature);
        } else {
            ncmData = new byte[38];
            bb.get(ncmData);
            signature = new byte[64];
            bb.get(signature);
            byte[] rfu = new byte[26];
            bb.get(rfu);
        }

        // The block length is the distance travelled from start. Rewinding and re-reading that
        // span leaves the position at the same end offset, which is what the method returns to its
        // caller.
        blockData = new byte[bb.position() - start];
        bb.position(start);
        bb.get(blockData);
        dataParsed = true;
        return bb.position();
    }
    
    public int getVuGeneration() {
        return 1;
    }

    public int getVuAbility() {
        return 0;
    }

    public List<SensorPairedRecordEuGen2> getVuSensorPairedRecords() {
        return null;
    }

    /**
     * Returns null here instead of an empty list, so callers must check for null when handling a
     * first-generation block.
     */
    public List<SensorExternalGNSSCoupledRecordEuGen2> getVuSensorExternalGNSSCoupledRecords() {
        return null;
    }
}
