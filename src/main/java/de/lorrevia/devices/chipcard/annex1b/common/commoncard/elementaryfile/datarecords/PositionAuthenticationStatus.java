/*
 * Wraps a position authentication status read from the buffer: after the parent constructor runs,
 * exactly one byte is consumed and mapped through PositionAuthenticationStatusEnum.parse.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class PositionAuthenticationStatus extends AbstractDataRecordValue<PositionAuthenticationStatusEnum> {
    public PositionAuthenticationStatus(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.value = PositionAuthenticationStatusEnum.parse(bb);
    }
}
