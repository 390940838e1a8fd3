package de.ixsavio.tools.gui.treenode;

/**
 * A condition of a tree node: its weight and whether it is archived.
 */
public interface ConditioncyCheckerIf {

	public int getWeight();

	public boolean isArchived();
}
