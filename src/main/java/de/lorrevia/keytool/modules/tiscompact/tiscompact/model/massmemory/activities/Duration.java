/*
 * Holds one date value and five counters, each starting at zero.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

class Duration {
    public long activityDate = 0;
    public long[] durations = {0, 0, 0, 0, 0};
}
