/*
 * Declares an option page with a name, a panel and module ids, which loads and returns its
 * settings as Properties and can enable a save button.
 */
package de.lorrevia.keytool.gui.interfaces;

import com.jidesoft.swing.JideButton;

import java.util.Properties;

import javax.swing.JPanel;

public interface OptionPaneIf {
	
	public String getName();
	
	public void setProperties(Properties saveProperties);
	
	public Properties getProperties(Properties saveProperties);
	
	public JPanel returnPanel();
	
	public int getModuleId();
	
	public int getSubModuleId();

	public void enableSave(JideButton jAccept);
}
