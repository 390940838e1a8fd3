/*
 * Converts coordinates between raw bytes, decimal degrees and text. readTcoGeoCoordinate decodes
 * three bytes into decimal degrees, and convertDdToDmsString formats decimal degrees as degrees,
 * minutes and seconds with a compass letter. The only state they share is the static formatter.
 */
package de.ixsavio.tools.conversion;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Optional;

public class GpsCoordinateConverter {
	
	/**
	 * DecimalFormat is not thread-safe, so every use of this shared instance is synchronized. It
	 * keeps at most four decimals for seconds.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("#.####");
	
	public static Optional<Double> readTcoGeoCoordinate(ByteBuffer bb){
    	byte[] bCordinate = new byte[3];
    	bb.get(bCordinate);
    	
    	if (bCordinate[0] == 127 && bCordinate[1] == -1 && bCordinate[2] == -1){
    		
    		return Optional.empty();
    		
    	} else {
    		int x = 0;
    		// Builds a signed big-endian 24-bit integer. The first byte keeps its sign, so
    		// negative coordinates stay negative.
    		x += bCordinate[0]  << 16;
    		x += bCordinate[1] << 8 & 0xFF00;
    		x += bCordinate[2] & 0xFF;
    		
    		// Example: x = 52301 gives ddd = 52 and mmm = 301 tenths of a minute, so the result is
    		// 52 + 30.1/60 ≈ 52.5017.
    		int ddd = x / 1000;
    		int mmm = x - (ddd*1000);

    		double mmm2 = mmm / 10.0;
    		double fin = ddd + (mmm2/60);
    		
    		return Optional.of(fin);
    	}
    }
	
	public static String convertDdToDmsString(double dd, boolean isLat) {
		
		String positive = "N";
		String negative = "S";
		if (!isLat) {
			positive = "E";
			negative = "W";
		}
		
	    String compass = positive;
	    double dd2 = dd;
	    if (dd < 0) {
	    	dd2 = dd * -1;
	    	compass = negative;
	    }
	    int degree = (int)dd2;
	    double frac = dd2 - degree;
	    // Example: dd = -13.5 with isLat false gives 13°30'0"W.
	    int minutes = (int)(frac * 60.0);
	    double seconds = (frac * 3600) - (minutes * 60);

	    String secondsText;
	    synchronized (decimalFormat) {
	    	secondsText = decimalFormat.format(seconds);
	    }

	    return degree + "°" + minutes + "'" + secondsText + "\"" + compass;       
	}
}
