/*
 * Wraps the operation-type byte decoded by OperationTypeEnum.parse, which consumes exactly one
 * byte per call.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class OperationType extends AbstractDataRecordValue<OperationTypeEnum> {

    public OperationType(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.value =  OperationTypeEnum.parse(bb);
    }
}
