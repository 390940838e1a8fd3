package de.lorrevia.keytool.modules.breach.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The tolerance wizard's steps load the profile's tolerance properties when a page opens and store
 * them when it closes (TolPageListener); the key's list of tolerance profiles (ToleranceProfiles).
 */
public class DlgToleranceTest {

	private static JTextField firstField(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTextField) {
				return (JTextField) component;
			}
		}
		return null;
	}

	@Test
	public void stepsLoadAndStoreTheProfile() {
		Properties profile = InspectionConfig.getDefaultValues();
		profile.setProperty(InspectionConfig.XML_TAG_CONTINOUSDRIVING, "600");
		DlgTolerance dialog = new DlgTolerance(Translation.getInstance(), "Standard", null);
		dialog.setValues(new InspectionConfig(profile));

		AbstractDialogPage step1 = dialog.getPageList().getPage(0);
		step1.initialize();
		JTextField continuousDriving = firstField(step1);
		assertEquals("600", continuousDriving.getText());
		// the field's label comes from the translation
		assertEquals("Tolerance continuous driving time (s)", ((JLabel) step1.getComponent(0)).getText());

		continuousDriving.setText("900");
		step1.firePageEvent(PageEvent.PAGE_CLOSING);
		continuousDriving.setText("1");
		step1.firePageEvent(PageEvent.PAGE_OPENED);
		assertEquals("900", continuousDriving.getText());

		assertEquals(900, dialog.getValues().getContinousDrivingTime());
		dialog.dispose();
	}

	/** A key's profiles as the key's inspection_ng.xml gives them. */
	private static ToleranceProfiles profiles(String defaultName, String... names) {
		Hashtable<String, Properties> stored = new Hashtable<String, Properties>();
		for (String name : names) {
			Properties values = InspectionConfig.getDefaultValues();
			values.setProperty("isDefault", name.equals(defaultName) ? "TRUE" : "false");
			stored.put(name, values);
		}
		ToleranceProfiles profiles = new ToleranceProfiles(Translation.getInstance(), null, null);
		profiles.setInspectionProfiles(stored);
		return profiles;
	}

	private static Object field(ToleranceProfiles profiles, String name) throws Exception {
		Field field = ToleranceProfiles.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(profiles);
	}

	@Test
	public void profilesWithoutDefaultGetOne() {
		ToleranceProfiles profiles = profiles(null, "Standard", "Strict");
		// as before storing: each profile's radio button gives its stored isDefault
		profiles.checkForChanges();
		int defaults = 0;
		for (Properties values : profiles.getInspectionProfiles().values()) {
			defaults += "true".equals(values.getProperty("isDefault")) ? 1 : 0;
		}
		assertEquals(1, defaults);
	}

	@Test
	public void deletingProfiles() throws Exception {
		ToleranceProfiles profiles = profiles("Alpha", "Alpha", "Beta", "Gamma");
		JideTable table = (JideTable) field(profiles, "profileTable");
		JideButton delete = (JideButton) field(profiles, "buttonDelProfile");

		// Beta is renamed and the profiles are stored
		table.setRowSelectionInterval(1, 1);
		table.editCellAt(1, 1);
		((JTextField) table.getEditorComponent()).setText("Renamed");
		table.getCellEditor().stopCellEditing();
		assertEquals("Renamed", table.getValueAt(1, 3));
		profiles.clearDataChanged();

		// deleting it is a change, and the row above stays selected for the next deletion
		delete.doClick();
		assertTrue(profiles.checkForChanges());
		delete.doClick();
		assertEquals(1, table.getRowCount());
		assertEquals("Gamma", table.getValueAt(0, 3));
	}
}
