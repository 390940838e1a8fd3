/*
 * Builds a fixed, ordered set of module descriptions: jar entries carry a file name, class entries
 * a class to load, and each gets an orderId. The TreeSet sorts them through Module.compareTo by
 * orderId, so the class modules come first in order 1 to 5 and the jar entries 997 to 999 come
 * last. Callers read the set through getModules, which returns the stored set itself.
 */
package de.lorrevia.keytool.managedownloadkey.loadmodules;

import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;

import java.util.TreeSet;

public class LoadModules 
{

	TreeSet modules = new TreeSet();
	
	public LoadModules(String driveLetter)
	{
		addModules();
	}
	
	private void addModules()
	{
		// The set treats modules with equal orderId as duplicates, so adding a module whose
		// orderId is already used would silently drop it.
		modules.add(new Module("KeyTool",
						"KeyTool.jar",
						null,
						"0.1",
						false,
						false,
						null,
						null,
						null,
						999));
		modules.add(new Module("KeyToolLib",
						"KeyToolLib.jar",
						null,
						"0.1",
						false,
						false,
						null,
						null,
						null,
						998));
		// Processing
		modules.add(new Module("Processing",
				null,
				"de.lorrevia.keytool.modules.tiscompact.TisCompact",
				"0.1",
				true,
				true,
				"noOfDownloads",
				"notEqual",
				"0",
				1));
		// Breach
		modules.add(new Module("Breach",
				null,
				"de.lorrevia.keytool.modules.breach.Breach",
				"0.1",
				false,
				true,
				null,
				null,
				null,
				2));
			
			// Error reminder
		modules.add(new Module("Reminder",
				null,
				"de.lorrevia.keytool.modules.tiscompact.Reminder",
				"0.1",
				false,
				false,
				"noOfReminder",
				"notEqual",
				"0",
				3));
		// This is added after some class modules, but its orderId of 997 still sorts it after all
		// of them and before KeyToolLib (998) and KeyTool (999).
		modules.add(new Module("KeyToolRessources",
						"KeyToolRessources.jar",
						null,
						"0.1",
						false,
						false,
						null,
						null,
						null,
						997));
		// Four nulls here mean no jar, no property condition and equality mode, so its condition
		// holds only for an empty value.
		modules.add(new Module("KeyConfiguration",
				null,
				"de.lorrevia.keytool.modules.keyconfiguration.KeyConfiguration",
				"0.1",
				false,
				true,
				null,
				null,
				null,
				4));
		// Support is marked as neither a default nor an alternative target; orderId 5 makes it the
		// last class module.
		modules.add(new Module("Support",
				null,
				"de.lorrevia.keytool.modules.support.Support",
				"0.1",
				false,
				false,
				null,
				null,
				null,
				5));
	}
	
	public TreeSet getModules()
	{
		return modules;
	}
	
}
