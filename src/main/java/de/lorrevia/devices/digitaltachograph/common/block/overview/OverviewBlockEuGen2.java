/*
 * Parses a vehicle unit overview block from a byte array at a given offset, reading sections in
 * fixed order from one advancing buffer. The order is: identifier, two certificates, vehicle
 * identification, vehicle registration, current time, downloadable period, card slot status, last
 * download details, company locks, control activities and signature. Registration parsing sits in
 * an overridable method so a subclass can read another layout, and getSidTrep lets it accept
 * another identifier. The certificate sizes and raw block bytes stored here are what
 * getSignatureData uses to cut out the signed range.
 */
package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OverviewBlockEuGen2 extends OverviewBlock {

    private static final int SID_TREP = 0x7621;
    private static final int LENGTH_VIN = 17;
	protected static final int LENGTH_VRN = 13;
    private static final int LENGTH_CARD_IDENTIFICATION = 14;
    private static final int LENGTH_NAME = 35;

    /**
     * Stays 0 until parseData reads the generation byte of the last download card.
     */
    protected int cardGeneration = 0;

    protected int getSidTrep() {
        return SID_TREP;
    }
    
    /**
     * Override, if vehicleRegistryNumber is with Identification.
     * @param bb
     * @throws ParsingException 
     */
    protected void parseVehicleRegistration(ByteBuffer bb) throws ParsingException {
        // Nation is set to 0 because this layout has no nation byte; the code page byte read first
        // decides how the following 13-byte registration text is decoded.
        RecordArray.read(bb, RecordType.VEHICLE_REGISTRATION_NUMBER);
        vrnNation = 0;
        vrnCodePage = bb.get();
        vrn = StringHelper.getISO8859String(bb, LENGTH_VRN, (byte)vrnCodePage).trim();
    }
    
    public OverviewBlockEuGen2() {
        super(true);
    }

    @Override
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // start position
        bb.position(start);
        bb.mark();
        
        short first = bb.getShort();
        if (first != getSidTrep()) {
            throw new ParsingException("WRONG_SID_TREP_FOR_OVERVIEWBLOCK");
        }

        RecordArray rec = RecordArray.read(bb, RecordType.MEMBER_STATE_CERTIFICATE);
        // Both certificate sizes are kept because getSignatureData needs them to locate the start
        // of the signed data.
        memberStateCertificateSize = rec.getRecordSize();
        memberStateCertificate = new byte[rec.getRecordSize()];
        bb.get(memberStateCertificate);

        rec = RecordArray.read(bb, RecordType.VU_CERTIFICATE);
        vuCertificateSize = rec.getRecordSize();
        vuCertificate = new byte[rec.getRecordSize()];
        bb.get(vuCertificate);

        RecordArray.read(bb, RecordType.VEHICLE_IDENTIFICATION_NUMBER);
        vin = StringHelper.getASCIIString(bb, LENGTH_VIN).trim();

        parseVehicleRegistration(bb);

        RecordArray.read(bb, RecordType.CURRENT_DATE_TIME);
        currentDateTime = bb.getInt() & 0xffffffffL;

        RecordArray.read(bb, RecordType.VU_DOWNLOADABLE_PERIOD);
        minDownloadablePeriod = bb.getInt() & 0xffffffffL;
        maxDownloadablePeriod = bb.getInt() & 0xffffffffL;

        RecordArray.read(bb, RecordType.CARD_SLOTS_STATUS);
        cardSlotStatus = bb.get() & 0xff;

        RecordArray.read(bb, RecordType.VU_DOWNLOAD_ACTIVITY_DATA); // downloading activity data record array
        // This record array holds fixed fields in order: time, card type, issuing state,
        // 14-character card identification, replacement and renewal index, card generation, then
        // the company name code page and a 35-byte name.
        downloadingTime = bb.getInt() & 0xffffffffL;

        cardType = bb.get() & 0xff;
        cardIssuingState = bb.get() & 0xff;

        cardDriverIdentification = StringHelper.getASCIIString(bb, LENGTH_CARD_IDENTIFICATION).trim();
        cardReplacementIndex = (char)bb.get();
        cardRenewalIndex = (char)bb.get();
        
        cardGeneration = bb.get() & 0xff;

        companyNameCodepage = bb.get() & 0xff;
        companyName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte)companyNameCodepage).trim();

        // A second pass strips ending whitespace with removeEndingWhitspaces before a final trim.
        companyName = removeEndingWhitspaces(companyName).trim();
        rec = RecordArray.read(bb, RecordType.VU_COMPANY_LOCKS_RECORD);
        numberOfCompanyLocks = rec.getNoOfRecords();

        companyLocks = new ArrayList<CompanyLock>();
        for (int i = 0; i < numberOfCompanyLocks; i++) {
            companyLocks.add(CompanyLockEuGen2.create(bb));
        }

        rec = RecordArray.read(bb, RecordType.VU_CONTROL_ACTIVITY_RECORD);
        numberOfControls = rec.getNoOfRecords();

        controlActivities = new ControlActivity[numberOfControls];
        for (int i = 0; i < numberOfControls; i++) {
            controlActivities[i] = ControlActivityEuGen2.create(bb);
        }

        rec = RecordArray.read(bb, RecordType.SIGNATURE);
        signature = new byte[rec.getRecordSize()];
        bb.get(signature);

        blockData = new byte[bb.position() - start];
        // reset position
        bb.position(start);
        bb.get(blockData);

        dataParsed = true;

        return bb.position();
    }

    public int getCardGeneration() {
        return cardGeneration;
    }

    /**
     * Must run after parseData, since it reads blockData and signature. Each record-array header
     * counts as 5 bytes, so the start skips the 2 identifier bytes plus both certificate headers
     * and bodies. For example, two 205-byte certificates give a start of 7+205+5+205 = 422; with a
     * 1000-byte block and a 64-byte signature, the size is 1000-422-5-64 = 509.
     */
    @Override
    public byte[] getSignatureData() {
        // skip SID/TREP, both certificate record arrays and the trailing signature record array
        int startPos = 7 + vuCertificateSize + 5 + memberStateCertificateSize;
        int size = blockData.length - startPos - 5 - signature.length;
        byte[] ret = new byte[size];
        System.arraycopy(blockData, startPos, ret, 0, size);

        return ret;
    }
}
