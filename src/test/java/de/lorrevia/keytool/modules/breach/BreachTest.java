package de.lorrevia.keytool.modules.breach;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Background check of an inspected card file: Breach.checkInspectionFile stores the result flags in
 * the key's inspected_ng.xml.
 */
public class BreachTest {

	private static final long DAY = 1700438400L; // Monday 2023-11-20 00:00 UTC

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@SuppressWarnings("unchecked")
	private static <T> T silent(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	@Test
	public void checkInspectionFileStoresTheFlags() throws Exception {
		GlobalData.getInstance().setConfigDataProvider(new ConfigDataProvider());
		Translation translation = Translation.getInstance();
		StatusLoggerIf statusLogger = silent(StatusLoggerIf.class);

		// the key's DOWNLOAD partition: root + "Download\" + name, root + "Config\" + name
		String root = folder.getRoot().getAbsolutePath() + "/";
		String name = "C_20231120_1400_M_Muster_DF000000123450.DDD";
		// 4 h 50 of driving without a break
		new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 200, 1, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY - 86400L,
						DAY + 1000 * 86400L, 0x19800115))
				.add(0x0504, GEN1, driverActivity(200, new long[] { DAY, activityChange(0, 0, 0, 0, 0), activityChange(0, 0, 0, 3, 480),
						activityChange(0, 0, 0, 0, 770) }))
				.add(0x0502, GEN1, new byte[6 * 24])
				.add(0x0503, GEN1, new byte[2 * 24])
				.write(folder.getRoot(), "Download\\" + name);

		DownloadData downloadData = new DownloadData(root, root, "");
		// the key's inspection profile with the default tolerances
		downloadData.setInspectionConfig("Standard", InspectionConfig.getDefaultValues());
		EquipmentDownload equipment = downloadData.addEquipmentDownload("DF000000123450", "Muster, Max", 1);
		equipment.addDownload(name, DAY, DAY + 86400L, DAY + 50400L, "", 1, 0, 0, 0, "", 1);
		long inspectionTime = DAY + 50400L;
		InspectedObject inspected = new InspectedObject(name, "DF000000123450", "Max", "Muster");
		inspected.setInspectionTime(inspectionTime);
		downloadData.createInspection(inspectionTime);
		downloadData.putInspectedDevice(inspectionTime, inspected);

		Breach breach = new Breach(translation, statusLogger, null, silent(LicenseIf.class));
		breach.setStoreInterface(new ManageDownloadkey(breach, statusLogger, translation, null, false));
		breach.checkInspectionFile(downloadData, inspected, name);

		assertEquals(1, inspected.getCheckedDrivingRestTime());
		assertEquals(0, inspected.getCheckedEventsFaults());
		assertEquals(0, inspected.getCheckedOverspeeding());
		String xml = new String(Files.readAllBytes(new File(root + "Config\\inspected_ng.xml").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("cardnumber=\"DF000000123450\""));
		assertTrue(xml, xml.matches("(?s).*<driving_rest_time>\\s*1\\s*</driving_rest_time>\\s*<event_fault>\\s*0\\s*"
				+ "</event_fault>\\s*<overspeeding>\\s*0\\s*</overspeeding>.*"));
	}
}
