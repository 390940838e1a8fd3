/*
 * Static entry points that return the shared ByteArrayDownload typed as DeviceMaster, fed either
 * from a file read in full or from an existing byte stream. The private constructor keeps the
 * class from being instantiated, and main shows the call order: get the instance from a file, then
 * call run().
 */
package de.lorrevia.devices.digitaltachograph.download;

import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Fabrik zum Anlegen eines definiteiv nur einmal anzulegendes
 * DownloadDevice-Objekt
 */
public class DownloadDeviceFactory {

	private DownloadDeviceFactory() {
		super();
	}

	public static final DeviceMaster getInstance(String fileName) throws IOException {
		return ByteArrayDownload.getInstance(fileName);
	}

	public static final DeviceMaster getInstance(ByteArrayOutputStream byteArrayOutputStream) {
		return ByteArrayDownload.getInstance(byteArrayOutputStream);
	}

	public static void main(String[] args) {
		try {
			DeviceMaster devMaster = getInstance("C:\\Temp\\M_20120114_1150_AB CD 12_XXX0000000X000000.DDD");
			devMaster.run();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
