/*
 * Events-and-faults parser with the parent's layout that accepts a different block identifier.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults;

public class EventsAndFaultsBlockEuGen2v2 extends EventsAndFaultsBlockEuGen2 {

	private static final int SID_TREP = 0x7633;

	@Override
	protected int getSidTrep() {
		return SID_TREP;
	}
}
