package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.common.EfCommon;

/**
 * Base of the per-card-type parsers of EF_Application_Identification written as state machines;
 * each subclass reads its own layout.
 */
public abstract class EfApplicationIdentificationCommon extends EfCommon {
}
