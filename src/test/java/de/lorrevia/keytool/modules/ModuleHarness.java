/*
 * Lays out a key in a temporary folder (serial file and KeyToolsNG.prop) and wires one
 * KeyToolContainerModel and one ManageDownloadkey into the static slots and the private field the
 * application reads. It then registers the folder as both KEYTOOLS and DOWNLOAD drive. module
 * builds any module class on the Swing event thread with the model as its licence, attaches it to
 * the shared manager and hands it the drives. The constructor must run before module, and each new
 * harness overwrites the statics set by the previous one.
 */
package de.lorrevia.keytool.modules;

import de.lorrevia.keytool.gui.KeyToolContainer;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedAdapter;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;
import de.lorrevia.keytool.managedownloadkey.StatusRecorder;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A key laid out in a folder, attached through the seam the drive scan feeds, and modules built
 * the way the model builds them once the key is there (behind its licence check).
 */
public class ModuleHarness {

	public final String root;
	public final Translation translation = Translation.getInstance();
	public final ManageDownloadkey manage = new ManageDownloadkey(new DataChangedAdapter(), new StatusRecorder(), translation, null, false);
	public final KeyToolContainerModel model = new KeyToolContainerModel(null, translation);
	public final DownloadDataIf key;

	public ModuleHarness(File folder, String keyToolsProp) throws Exception {
		// The default locale is set for the whole JVM and is not put back afterwards.
		Locale.setDefault(Locale.UK);
		// root ends in "/" and later names are appended with backslashes, as in root +
		// "Config\KeyToolsNG.prop"; where backslash is an ordinary character this is one file name
		// in the folder, which the writes below create with the same literal name.
		root = folder.getAbsolutePath() + "/";
		Files.write(new File(folder, "\\serial_ng.txt").toPath(), "4711\n".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(folder, "Config\\KeyToolsNG.prop").toPath(),
				("common.country=GB\ncommon.language=en\n" + keyToolsProp).getBytes(StandardCharsets.US_ASCII));
		// what the start does before the key is found
		KeyToolContainerModel.startingDrive = root;
		KeyToolContainerModel.instance = model;
		KeyToolContainer.keyToolContainerModel = model;
		Field field = KeyToolContainerModel.class.getDeclaredField("manage");
		field.setAccessible(true);
		// Replaces the model's own manager, so the model and every module built here see the same
		// drives and downloads.
		field.set(model, manage);
		GlobalData.getInstance().setConfigDataProvider(new ConfigDataProvider());
		// Both entries point at the same folder, under different prefixes, so one folder serves as
		// both partitions.
		manage.newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + root, "DOWNLOAD\\" + root });
		key = (DownloadDataIf) manage.getAllDownloadDrives().get(0);
	}

	public <T extends AbstractModule> T module(Class<T> type) throws Exception {
		// A one-element array carries the module out of the lambda, which cannot assign a local
		// variable.
		Object[] built = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				T module = type.getConstructor(Translation.class, StatusLoggerIf.class, Module.class, JFrame.class, LicenseIf.class)
						.newInstance(translation, new StatusRecorder(), new Module(type.getSimpleName(), "", type.getName(), "", true, false, "", "", "", 1),
								new JFrame(), model);
				// The store interface is set before the module is told of the drives, so it can
				// already reach the manager when it handles them.
				module.setStoreInterface(manage);
				module.setResourceBundle(translation);
				module.setLocale(translation.getActLocale());
				manage.addInformer((DataChangedInformerIf) module);
				((DataChangedInformerIf) module).newDrivesAvailable(manage.getAllDownloadDrives());
				built[0] = module;
			} catch (Exception e) {
				// invokeAndWait rethrows this wrapped in an InvocationTargetException, so the
				// caller fails.
				throw new RuntimeException(e);
			}
		});
		return type.cast(built[0]);
	}
}
