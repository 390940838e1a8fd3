/*
 * Holds a block's start and end positions with an int code for its type, and names the available
 * type codes as constants.
 */
package de.lorrevia.devices.digitaltachograph.download;

class BlockBorders {

	public static final int ID_OVERVIEW_BORDER = 1;

	public static final int ID_ACTIVITIES_BORDER = 2;

	public static final int ID_EVENTS_AND_FAULTS_BORDER = 3;

	public static final int ID_DETAILED_SPEED_BORDER = 4;

	public static final int ID_TECHNICAL_DATA_BORDER = 5;

	public static final int ID_CARD_DOWNLOAD_BORDER = 6;

	/**
	 * Codes are not contiguous: 1 to 6, then 17 to 22, then 24 and 25, with 25 declared before 24,
	 * so no code can rely on a dense range or on declaration order.
	 */
	public static final int ID_DATA_SPEED_PROFILES_BORDER = 17;

	public static final int ID_HIGH_RESOLUTION_SPEED_BORDER = 18;
	
	public static final int ID_DATA_REVOLUTION_PROFILES_BORDER = 19;

    public static final int ID_ADDITIONAL_INPUT_STATES_BORDER = 20;
    
    public static final int ID_TRACE_BUFFER_ENTRY_BORDER = 21;

    public static final int ID_ADDITIONAL_INPUT_STATES_AND_ODOMETER_BORDER = 22;

	public static final int ID_SEVEN_DAY_SPEED_RECORDING = 25;
    
	public static final int ID_ADDITIONAL_DATA_AT_VEHICLE_STOP = 24;

	/**
	 * All three start at 0 and are then set by the constructor, which does no check that start is
	 * at most end.
	 */
	int startBorder = 0, endBorder = 0, borderType = 0;

	public int getBorderType() {
		return borderType;
	}

	public int getEndBorder() {
		return endBorder;
	}

	public int getStartBorder() {
		return startBorder;
	}

	public BlockBorders(int start, int end, int bordertype) {
		this.startBorder = start;
		this.endBorder = end;
		this.borderType = bordertype;
	}
}
