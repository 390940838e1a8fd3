/*
 * Lists the four card kinds: driver, workshop, company and control.
 */
package de.lorrevia.devices.chipcard.annex1b.common;

public enum CardType {
	DRIVER, WORKSHOP, COMPANY, CONTROL
}
