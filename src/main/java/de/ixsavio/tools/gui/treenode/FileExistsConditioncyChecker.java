/*
 * Weighs a path as 1 if it exists on disk, else -1, and never reports it archived.
 */
package de.ixsavio.tools.gui.treenode;

import java.io.File;

public class FileExistsConditioncyChecker implements ConditioncyCheckerIf{

	String fileName = "";
	
	public FileExistsConditioncyChecker(String fileName) {
		this.fileName = fileName;
	}

	
	public int getWeight(){
		File file = new File(this.fileName);
		return (file.exists()?1:-1);
	}

	
	public boolean isArchived() {
		return false;
	}
	
}
