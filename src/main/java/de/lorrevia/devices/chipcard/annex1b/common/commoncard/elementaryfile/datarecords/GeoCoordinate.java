/*
 * Holds one coordinate that GpsCoordinateConverter reads from the current buffer position, stored
 * as the Optional of Double that converter returns.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.GpsCoordinateConverter;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;
import java.util.Optional;

public class GeoCoordinate extends AbstractDataRecordValue<Optional<Double>> {

    public GeoCoordinate(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.value = GpsCoordinateConverter.readTcoGeoCoordinate(bb);
    }

}
