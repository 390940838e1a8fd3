package de.ixsavio.tools.inspection;

/**
 * This class represents one entry in the inspectors register
 */
class ItemEntry {

	private long entryTime = 0;
	private String itemName = "";	
	private boolean updated = false;
	
	
	
	/**
	 * A new entry starts out as updated, so an item found in the current scan counts as present.
	 */
	public ItemEntry(long entryTimeInMillis, String itemName) {
		entryTime = entryTimeInMillis;
		this.itemName = itemName;
		updated = true;
	}

	/**
	 * @return Returns the itemName.
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * Set the name for this item.
	 * @param itemName The itemName to set.
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * Get the time the item was added to the list.
	 * @return Returns the entryTime in milli seconds.
	 */
	public long getEntryTime() {
		return entryTime;
	}

	/**
	 * Set the time this item was inserted into the list.
	 * @param entryTime The entryTime to set in milli seconds.
	 */
	public void setEntryTime(long entryTime) {
		// Overwritten when an item is removed, so in the removed list this time means the time of
		// removal.
		this.entryTime = entryTime;
	}

	/**
	 * Set if this item is updated during the actual scan.
	 * @param updated The updated to set.
	 */
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
	
	/**
	 * Check if this item is updated during the actual scan.
	 * @return Returns the updated.
	 */
	public boolean isUpdated() {
		return updated;
	}
	
	
}
