/*
 * Serves download bytes from an in-memory stream through one shared static instance. Each
 * getInstance call either builds that instance or rebinds it to new data, so earlier references
 * see the new stream too; readDownloadData snapshots the stream for the inherited parsing, and
 * dispose empties it.
 */
package de.lorrevia.devices.digitaltachograph.download;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class ByteArrayDownload extends AbstractDTCODownload implements DeviceMaster {

	static ByteArrayDownload byteArrayDownload = null;

	ByteArrayOutputStream byteArrayOutputStream = null;

	private ByteArrayDownload(ByteArrayOutputStream byteArrayOutputStream, String interfacename) {
		className = ByteArrayDownload.class.getName();
		LOGGER = Logger.getLogger(className);

		this.interfaceName = interfacename;

		setByteArrayData(byteArrayOutputStream);
	}

	public static final ByteArrayDownload getInstance(ByteArrayOutputStream byteArrayOutputStream) {
		if (byteArrayDownload != null) {
			// Rebinding through this overload replaces only the stream: after an earlier
			// getInstance with a file name, the interface name stays that file name instead of
			// BYTEARRAY.
			byteArrayDownload.setByteArrayData(byteArrayOutputStream);
		} else {
			byteArrayDownload = new ByteArrayDownload(byteArrayOutputStream, "BYTEARRAY");
		}
		return byteArrayDownload;
	}

	public static final ByteArrayDownload getInstance(String fileName) throws IOException {
		FileInputStream fis = new FileInputStream(new File(fileName));
		// The file is read into an array sized by available() and copied into a fresh stream, and
		// the input is closed before the shared instance is touched.
		byte[] downloadData = new byte[fis.available()];
		fis.read(downloadData, 0, downloadData.length);
		fis.close();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(downloadData);

		// The file name becomes the interface name, also when the shared instance is rebound.
		if (byteArrayDownload != null) {
			byteArrayDownload.setByteArrayData(bos);
			byteArrayDownload.interfaceName = fileName;
		} else {
			byteArrayDownload = new ByteArrayDownload(bos, fileName);
		}

		return byteArrayDownload;
	}

	private void setByteArrayData(ByteArrayOutputStream byteArrayOutputStream) {
		this.byteArrayOutputStream = byteArrayOutputStream;
	}

	@Override
	public void readDownloadData() throws ParsingException {

		// toByteArray returns a copy, so parsing works on the bytes present now; later writes to
		// the stream take effect only after another call.
		setDownloadData(byteArrayOutputStream.toByteArray());
		parseMassData();
	}

	@Override
	public void setInterface(String interfacename, ByteArrayOutputStream byteArrayOutputStream) {
		this.interfaceName = interfacename;
		this.byteArrayOutputStream = byteArrayOutputStream;
	}

	@Override
	public void dispose() {
		// reset sets the stream's count to zero but keeps the shared instance bound to it, so a
		// following readDownloadData parses an empty array.
		byteArrayOutputStream.reset();
	}
}
