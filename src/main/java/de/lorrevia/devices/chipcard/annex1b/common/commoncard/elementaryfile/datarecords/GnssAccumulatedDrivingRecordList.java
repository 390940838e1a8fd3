/*
 * Binds the list parser to GnssAccumulatedDrivingRecord, reading count entries back to back from
 * the buffer.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssAccumulatedDrivingRecordList extends  AbstractDataRecordList<GnssAccumulatedDrivingRecord>{

    public GnssAccumulatedDrivingRecordList(ByteBuffer bb, int count) throws ParsingException{
        super(bb, count);
    }

    @Override
    protected GnssAccumulatedDrivingRecord parseListElement(ByteBuffer bb) throws ParsingException {
        return new GnssAccumulatedDrivingRecord(bb);
    }


}
