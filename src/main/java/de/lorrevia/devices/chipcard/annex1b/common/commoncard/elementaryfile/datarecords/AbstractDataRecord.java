/*
 * Base type of every parsed card record; its constructor receives the buffer but consumes no
 * bytes.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public abstract class AbstractDataRecord {
  public AbstractDataRecord(ByteBuffer bb)throws ParsingException {
  }
}
