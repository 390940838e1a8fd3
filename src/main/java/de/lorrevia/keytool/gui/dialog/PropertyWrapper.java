/*
 * Holds an editable Properties copy next to a baseline snapshot, both filled from the constructor
 * argument, so edits can be detected and rolled back. Setters merge into the working copy or the
 * baseline, and resetProperties rebuilds the working copy from the baseline.
 */
package de.lorrevia.keytool.gui.dialog;

import java.util.Enumeration;
import java.util.Properties;

public class PropertyWrapper {

	private Properties properties = new Properties();
	private Properties initialProperties = new Properties();

	public PropertyWrapper(Properties prop) {
		copyProperties(prop, properties);
		copyProperties(prop, initialProperties);
	}

	public Properties getProperties() {
		return properties;
	}

	private void copyProperties(Properties src, Properties dst) {
		dst.putAll(src);
	}

	public void setProperties(Properties newProps) {
		// putAll merges, so keys absent from newProps keep their old values.
		copyProperties(newProps, properties);
	}

	public void setNewPropertiesAsInitial() {
		copyProperties(properties, initialProperties);
	}

	public boolean hasChangedValues() {
		boolean retVal = false;

		// compareProp checks only its first argument's keys, so both directions run; baseline
		// {a=1} against {a=1, b=2} passes the first check, but the second finds b missing.
		retVal = !compareProp(initialProperties, properties);
		retVal |= !compareProp(properties, initialProperties);
		return retVal;
	}

	public boolean hasValueChanged(String key) {
		boolean retVal = false;

		Object obj = initialProperties.get(key);
		retVal = obj == null ? properties.get(key) != null : !obj.equals(properties.get(key));

		return retVal;
	}

	public static final boolean compareProp(Properties src, Properties dst) {
		boolean retVal = true;
		Enumeration keys = src.keys();
		while (keys.hasMoreElements() && retVal) {
			Object key = keys.nextElement();
			Object srcObject = src.get(key);
			Object dstObject = dst.get(key);
			retVal = (srcObject != null && dstObject != null && srcObject
					.equals(dstObject));
		}

		return retVal;
	}

	public void resetProperties() {
		properties.clear();
		copyProperties(initialProperties, properties);
	}
}
