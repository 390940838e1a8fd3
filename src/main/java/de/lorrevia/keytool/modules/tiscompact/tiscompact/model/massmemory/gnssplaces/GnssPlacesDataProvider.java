/*
 * Gathers the positions a Generation 2 or newer tachograph records in its activity blocks and
 * shows them as a four-column table: row number, location, formatted time and the kind of record.
 * The constructor does all the work. It collects entries from border-crossing, load/unload and
 * GNSS place records, sets the export file name, then builds the table and hands it to the panel.
 * For older generations it returns before any of this, so the list stays empty and showDataToUser
 * reports false. A ParsingException or ActivityOutOfRangeException goes to the log viewer and
 * skips the table build.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.gnssplaces;

import de.ixsavio.tools.conversion.GpsCoordinateConverter;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuBorderCrossingRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuGnssAdRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuLoadUnloadRecord;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GeoCoordinates;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.gnssplaces.JPanelGnssPlaces;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import javax.swing.table.TableCellRenderer;

public class GnssPlacesDataProvider extends BaseDataProvider {
    /**
     * Numeric year, month and day with a 24-hour clock, so the text sorts in time order and does
     * not depend on the JVM default locale.
     */
    private static final String PATTERN_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * The time zone comes from the constructor argument, so every timestamp in the table is shown
     * in that zone and not in the JVM default.
     */
    private final DateTimeFormatter dateTimeFormatter;
    private JPanelGnssPlaces jPanelGnssPlacess;

    /**
     * Entries keep the order they were collected in: for each activities block, border crossings
     * first, then load/unload, then GNSS places. Nothing here sorts them.
     */
    private List<GnssTableEntry> entries;
    private boolean showDataToUser = true;

    public GnssPlacesDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelGnssPlaces jPanelGnssPlacss, String timeZoneId) {
        super(translationInterface, deviceMaster);
        this.jPanelGnssPlacess = jPanelGnssPlacss;
        dataPanel = jPanelGnssPlacss;
        this.dateTimeFormatter = DateTimeFormatter
                .ofPattern(PATTERN_FORMAT)
                .withZone(TimeZone.getTimeZone(timeZoneId).toZoneId());

        entries = new ArrayList<>();

        // The generation check comes before the try block, so for older devices the panel never
        // receives table values and no export file name is set.
        showDataToUser = (deviceMaster.getTcoGeneration().isSameOrNewerGeneration(TcoGeneration.GENERATION_2));
        if (!showDataToUser) {
            return;
        }

        try {
            if (deviceMaster.hasActivityBlocks()) {
                ActivitiesBlock[] activities = deviceMaster.getAllActivities();
                for (ActivitiesBlock activitiesBlock : activities) {
                    // border crossing
                    VuBorderCrossingRecord[] borderCrossingRecords = activitiesBlock.getVuBorderCrossingRecords();
                    if (borderCrossingRecords != null) {
                        for (VuBorderCrossingRecord record : borderCrossingRecords) {
                            // Records whose place timestamp is zero are left out of the table.
                            if (record.getGnssPlaceAuthRecord().getTimeStamp() != 0) {
                                entries.add(new GnssTableEntry(
                                        record.getGnssPlaceAuthRecord().getGeoCoordinate(),
                                        Instant.ofEpochSecond(record.getGnssPlaceAuthRecord().getTimeStamp()),
                                        GnssRecordSource.BORDER_CROSSING));
                            }
                        }
                    }
                    // load unload
                    VuLoadUnloadRecord[] loadingRecords = activitiesBlock.getVuLoadUnloadRecords();
                    if (loadingRecords != null) {
                        for (VuLoadUnloadRecord record : loadingRecords) {
                            if (record.getGnssPlaceAuthRecord().getTimeStamp() != 0) {
                                entries.add(new GnssTableEntry(
                                    record.getGnssPlaceAuthRecord().getGeoCoordinate(),
                                    Instant.ofEpochSecond(record.getGnssPlaceAuthRecord().getTimeStamp()),
                                    GnssRecordSource.LOAD_UNLOAD));
                            }
                        }
                    }

                    // GNSS places
                    VuGnssAdRecordEuGen2[] placeRecords = activitiesBlock.getVuGnssAdRecords();
                    if (placeRecords != null) {
                        for (VuGnssAdRecordEuGen2 record : placeRecords) {
                            if (record.getGnssPlaceRecord().getTimeStamp() != 0) {
                                entries.add(new GnssTableEntry(
                                    record.getGnssPlaceRecord().getGeoCoordinate(),
                                    Instant.ofEpochSecond(record.getGnssPlaceRecord().getTimeStamp()),
                                    GnssRecordSource.GNSS_PLACES));
                            }
                        }
                    }
                }
            }
            // The export name is set before the table is built. If either step throws, the table
            // is not pushed to the panel, even though some entries may already have been
            // collected.
            setExportFileName(deviceMaster);
            createTableValues(false, true);

        } catch (ParsingException | ActivityOutOfRangeException ex) {
            // The exception is only logged; the half-filled entry list stays in place.
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    private enum GnssRecordSource {
        GNSS_PLACES,
        BORDER_CROSSING,
        LOAD_UNLOAD;
    }

    /**
     * Holds an optional latitude and longitude. toString renders each present part through
     * GpsCoordinateConverter and prints "?" for a missing part, so one missing value gives, for
     * example, "?, <longitude>".
     */
    private class GeoCoordinate {
        private Optional<Double> lat;
        private Optional<Double> lon;

        public GeoCoordinate(Optional<Double> lat, Optional<Double> lon) {
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public String toString() {
            // The boolean passed to the converter is true for the latitude and false for the
            // longitude.
            String latString = lat.isPresent() ? GpsCoordinateConverter.convertDdToDmsString(lat.get(), true) : "?";
            String lonString = lon.isPresent() ? GpsCoordinateConverter.convertDdToDmsString(lon.get(), false) : "?";
            return latString + ", " + lonString;
        }
    }

    private class GnssTableEntry {
        private GeoCoordinate geoCoordinate;
        private Instant timeStamp;
        private GnssRecordSource source;

        public GnssTableEntry(GeoCoordinates geoCoordinate, Instant timeStamp, GnssRecordSource source) {
            // Only the two Optionals are kept from the parsed record; the GeoCoordinates object
            // itself is not stored.
            this.geoCoordinate = new GeoCoordinate(geoCoordinate.getLatitude(), geoCoordinate.getLongitude());
            this.timeStamp = timeStamp;
            this.source = source;
        }
    }

    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        Object[][] values = null;

        // create headers
        int colSize = 4;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("LOCATION");
        colHeaders[2] = translationInterface.getElementText("TIMESTAMP");
        colHeaders[3] = translationInterface.getElementText("DATASOURCE");

        int lineCount = 0;
        // One row per entry. The first column is 1-based, so the third entry gets row number 3.
        values = new Object[entries.size()][colSize];
        for (GnssTableEntry entry : entries) {
            values[lineCount][0] = lineCount + 1;
            values[lineCount][1] = entry.geoCoordinate;
            // The Instant is formatted with the provider's zoned formatter, for example
            // "2021-03-04 13:05" in the chosen zone.
            values[lineCount][2] = dateTimeFormatter.format(entry.timeStamp);
            values[lineCount][3] = entry.source;
            lineCount++;
        }

        // When there are no entries, the table is filled with ten rows of empty strings in all
        // four columns, so the panel still shows a grid.
        if (values == null || values.length == 0) {
            values = new Object[10][colSize];

            for (int i = 0; i < colSize; i++) {
                for (int k = 0; k < 10; k++) {
                    values[k][i] = "";
                }
            }
        }

        // Every column starts with no renderer and size -1. Then only the row-number column's size
        // is set to 0.
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        columnSizes[0] = 0;

        TableValues[] tvs = new TableValues[1];
        tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2);
        tvs[0].setSortingOrder(true);

        // When setDataValues is false, the table is only returned and the panel is left unchanged.
        if (setDataValues) {
            jPanelGnssPlacess.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
        }
        return tvs;
    }

    private void setExportFileName(DeviceMaster deviceMaster) throws ParsingException {
        OverviewBlock overview = deviceMaster.getOverview();
        if (overview != null) {
            // If the VRN is "AB1" and the VIN is "V9", the name becomes
            // "EXP_AB1_V9_%_GnssPlaces.csv", with the "%" kept literally. Without an overview, the
            // inherited exportFileName is left as it was.
            exportFileName = "EXP_" + overview.getVrn() + "_" + overview.getVin() + "_" + "%" + "_" + "GnssPlaces.csv";
        }
    }

    @Override
    public boolean showDataToUser() {
        // Reflects the generation check made in the constructor and does not change afterwards.
        return showDataToUser;
    }
}
