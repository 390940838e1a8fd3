package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

/**
 * A helper class to count the daily activity durations.
 */
class Duration {
    /** Date of the daily activities. */
    public long activityDate = 0;

    /** The activity durations. */
    public long[] durations = {0, 0, 0, 0, 0};

}
