package de.lorrevia.keytool.modules.breach.common;

import static org.junit.Assert.assertEquals;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.PageEvent;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The tolerance wizard's steps load the profile's tolerance properties when a page opens and store
 * them when it closes (TolPageListener).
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
}
