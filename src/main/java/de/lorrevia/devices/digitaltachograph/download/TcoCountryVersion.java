/*
 * Two country variants a vehicle unit can be classified as.
 */
package de.lorrevia.devices.digitaltachograph.download;

public enum TcoCountryVersion
{
    RUSSIAN, EU
}
