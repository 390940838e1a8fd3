/*
 * Pairs the inherited file-existence weight with a check on a separate archive path.
 */
package de.ixsavio.tools.gui.treenode;

import java.io.File;

public class FileExistsAndIsArchived extends FileExistsConditioncyChecker implements ConditioncyCheckerIf{
	
	File archivedFile;
	
	public FileExistsAndIsArchived(String fileName, String archivedName) {
		super(fileName);
		archivedFile = new File(archivedName);
	}

	
	public boolean isArchived(){
		// Checked afresh on each call; whether the main file exists is not considered.
		return archivedFile.exists();
	}
	
}
