/*
 * Collects the GNSS positions stored on a tachograph card and turns them into rows for a Swing
 * table panel. The constructor reads four elementary files in a fixed order: places, GNSS
 * accumulated driving, border crossings, then load/unload. It skips any record whose timestamp is
 * epoch second zero and wraps each remaining position with its time and the file it came from. It
 * then sets the export file name and builds the table, which `createTableValues` pushes into the
 * panel on request. Cards older than generation 2 get no entries and are flagged as hidden.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.gnssplaces;

import de.ixsavio.tools.conversion.GpsCoordinateConverter;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfBorderCrossings;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfGnssPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadUnloadOperations;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.BorderCrossingRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.GnssAccumulatedDrivingRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.LoadUnloadRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.gnssplaces.JPanelGnssPlaces;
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
    private final static String PATTERN_FORMAT = "yyyy-MM-dd HH:mm";
    private final DateTimeFormatter dateTimeFormatter;
    /**
     * Kept apart from `dataPanel` because `createTableValues` needs the concrete panel type to
     * call `setTableValues` and `selectRow`.
     */
    private JPanelGnssPlaces jPanelGnssPlacess;

    /**
     * Filled only in the constructor. Rows appear in the order the files are read, and within each
     * file in record order.
     */
    private List<GnssTableEntry> entries;
    /**
     * The constructor overwrites this from the card generation. It is what `showDataToUser()`
     * reports.
     */
    private boolean showDataToUser = true;

    public GnssPlacesDataProvider(TranslationInterface translationInterface, CardDataInterface cardData90DaysInterface,
            JPanelGnssPlaces jPanelGnssPlacess, String cardTimeZoneId) {
        super(translationInterface, cardData90DaysInterface);
        this.jPanelGnssPlacess = jPanelGnssPlacess;
        dataPanel = this.jPanelGnssPlacess;
        // Formatting an Instant needs a zone, so the formatter is bound to the card's time zone.
        // TimeZone.getTimeZone falls back to GMT for an unknown id instead of failing. The pattern
        // is numeric with a 24-hour clock, so the time column sorts in time order and does not
        // depend on the default locale.
        dateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN_FORMAT).withZone(TimeZone.getTimeZone(cardTimeZoneId).toZoneId());

        // prepare view data
        entries = new ArrayList<>();

        // For a card older than generation 2 the constructor returns here. `entries` stays empty
        // and neither the export name nor the table is set from this class.
        showDataToUser = cardData90DaysInterface.getGeneration().isSameOrNewerGeneration(TcoGeneration.GENERATION_2);
        if (!showDataToUser) {
            return;
        }
        try {
            if (cardData90DaysInterface.hasEfPlaces()) {
                // Only the generation 2 view of EF places is read. Place records without a GNSS
                // part are skipped by the null check below.
                EfPlaces efPlaces = cardData90DaysInterface.getEfPlaces(GenerationType.GEN2);

                for (CardPlaceRecordIf placeRecord : efPlaces.getCardPlaceRecords()) {
                    if (placeRecord.getGnssPlaceRecord() != null) {
                        // Records stamped exactly at epoch second zero are not listed.
                        if (placeRecord.getGnssPlaceRecord().getTimeStamp().getValue().getEpochSecond() != 0) {
                            // Latitude and longitude are kept as `Optional`, so a position with
                            // one part missing still gives a row, shown with "?" for that part.
                            GeoCoordinate coord = new GeoCoordinate(placeRecord.getGnssPlaceRecord().getGeoCoordinate().getLatitude().getValue(), placeRecord.getGnssPlaceRecord().getGeoCoordinate().getLongitude().getValue());
                            entries.add(new GnssTableEntry(coord, placeRecord.getGnssPlaceRecord().getTimeStamp().getValue(), GnssRecordSource.PLACES));
                        }
                    }
                }
            }

            // GNSS entries are added after all place entries. Any sorting is left to the table.
            if (cardData90DaysInterface.hasEfGnssPlaces()) {
                EfGnssPlaces efGnssPlaces = cardData90DaysInterface.getEfGnssPlaces();

                for (GnssAccumulatedDrivingRecord gnssPlaceRecord : efGnssPlaces.getGnssAccumulatedDrivingRecords().getList()) {
                    if (gnssPlaceRecord.getGnssPlaceRecord().getTimeStamp().getValue().getEpochSecond() != 0) {
                        GeoCoordinate coord = new GeoCoordinate(gnssPlaceRecord.getGnssPlaceRecord().getGeoCoordinate().getLatitude().getValue(), gnssPlaceRecord.getGnssPlaceRecord().getGeoCoordinate().getLongitude().getValue());
                        entries.add(new GnssTableEntry(coord, gnssPlaceRecord.getGnssPlaceRecord().getTimeStamp().getValue(), GnssRecordSource.GNSS_PLACES));
                    }
                }
            }

            if (cardData90DaysInterface.hasEfBorderCrossings()) {
                EfBorderCrossings efBorderCrossings = cardData90DaysInterface.getEfBorderCrossings();

                for (BorderCrossingRecord borderCrossingRecord : efBorderCrossings.getBorderCrossingRecords().getList()) {
                    // Border crossings and load/unload operations carry their position in an
                    // authenticated place record. That record is read the same way as the plain
                    // GNSS place record above.
                    if (borderCrossingRecord.getGnssPlaceAuthRecord().getTimeStamp().getValue().getEpochSecond() != 0) {
                        GeoCoordinate coord = new GeoCoordinate(borderCrossingRecord.getGnssPlaceAuthRecord().getGeoCoordinate().getLatitude().getValue(), borderCrossingRecord.getGnssPlaceAuthRecord().getGeoCoordinate().getLongitude().getValue());
                        entries.add(new GnssTableEntry(coord, borderCrossingRecord.getGnssPlaceAuthRecord().getTimeStamp().getValue(), GnssRecordSource.BORDER_CROSSING));
                    }
                }
            }

            if (cardData90DaysInterface.hasEfLoadUnloadOperations()) {
                EfLoadUnloadOperations efLoadUnloadOperations = cardData90DaysInterface.getEfLoadUnloadOperations();

                for (LoadUnloadRecord loadUnloadRecord : efLoadUnloadOperations.getLoadUnloadRecordList().getList()) {
                    if (loadUnloadRecord.getGnssPlaceAuthRecord().getTimeStamp().getValue().getEpochSecond() != 0) {
                        GeoCoordinate coord = new GeoCoordinate(loadUnloadRecord.getGnssPlaceAuthRecord().getGeoCoordinate().getLatitude().getValue(), loadUnloadRecord.getGnssPlaceAuthRecord().getGeoCoordinate().getLongitude().getValue());
                        entries.add(new GnssTableEntry(coord, loadUnloadRecord.getGnssPlaceAuthRecord().getTimeStamp().getValue(), GnssRecordSource.LOAD_UNLOAD));
                    }
                }
            }

            // If any read above throws `ParsingException`, control jumps to the catch. In that
            // case neither the export name nor the table is set, even for entries already
            // gathered.
            setExportFileName(cardData90DaysInterface);
            // `setDataValues` is true, so the built table is handed straight to the panel.
            createTableValues(false, true);
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    /**
     * The enum constant itself is put in the data source cell, so the table shows its name.
     */
    private enum GnssRecordSource {
        PLACES,
        GNSS_PLACES,
        BORDER_CROSSING,
        LOAD_UNLOAD
    }

    /**
     * Stored as the cell object of the location column, so the table shows the text from
     * `toString`.
     */
    private class GeoCoordinate {
        private Optional<Double> lat;
        private Optional<Double> lon;

        public GeoCoordinate(Optional<Double> lat, Optional<Double> lon) {
            this.lat = lat;
            this.lon = lon;
        }

        /**
         * converts the lat/long to dms-string representation
         *
         * @return latitude and longitude separated by ", ", "?" for a missing value
         */
        @Override
        public String toString() {
            // The boolean flag tells the converter whether the value is a latitude (true) or a
            // longitude (false).
            String latString = lat.isPresent() ? GpsCoordinateConverter.convertDdToDmsString(lat.get(), true) : "?";
            String lonString = lon.isPresent() ? GpsCoordinateConverter.convertDdToDmsString(lon.get(), false) : "?";

            return latString + ", " + lonString;
        }
    }

    /**
     * One table row: position, time and originating file.
     */
    private class GnssTableEntry {
        private GeoCoordinate geoCoordinate;
        private Instant timeStamp;
        private GnssRecordSource source;

        public GnssTableEntry(GeoCoordinate geoCoordinate, Instant timeStamp, GnssRecordSource gnssPlacesRecordInfo) {
            this.geoCoordinate = geoCoordinate;
            this.timeStamp = timeStamp;
            this.source = gnssPlacesRecordInfo;
        }
    }

    /**
     * Builds four columns: a 1-based row number, the location, the formatted time and the data
     * source. When `setDataValues` is true it also loads the result into the panel and selects the
     * first row. The `print` flag is not read here.
     */
    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        String[] colHeaders;
        Object[][] values = null;
        int y = 0;
        int colSize = 4;

        colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("LOCATION");
        colHeaders[2] = translationInterface.getElementText("TIMESTAMP");
        colHeaders[3] = translationInterface.getElementText("DATASOURCE");

        int lineCount = 0;
        values = new Object[entries.size()][colSize];

        for (GnssTableEntry placesTableEntry : entries) {
            // Row numbers start at 1, so the third entry gets 3. Its column index is then 0.
            values[lineCount][y] = lineCount + 1;
            ++y;

            values[lineCount][y] = placesTableEntry.geoCoordinate;
            ++y;
            // Formatted in the card's time zone with the pattern `yyyy-MM-dd HH:mm`, so seconds
            // are dropped from the shown time.
            values[lineCount][y] = dateTimeFormatter.format(placesTableEntry.timeStamp) ;
            ++y;
            values[lineCount][y] = placesTableEntry.source;

            // Resetting the column index is required, since `y` is shared across rows.
            y = 0;
            lineCount++;
        }

        // `values` was already allocated above, so only the empty case applies. With no entries
        // the table gets ten rows of empty strings rather than zero rows.
        if (values == null || values.length == 0) {
            values = new Object[10][colSize];

            for (int col = 0; col < colSize; col++) {
                for (int line = 0; line < 10; line++) {
                    values[line][col] = "";
                }
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];

        // Every column starts with a null renderer and size -1. Only the row number column is then
        // given size 0.
        for (int k = 0; k < colSize; k++) {
            tableCellRenderers[k] = null;
            columnSizes[k] = -1;
        }

        columnSizes[0] = 0;

        TableValues[] tvs = {new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2)};

        tvs[0].setSortingOrder(true);

        // The returned array is the same either way. Only the panel update and the row selection
        // depend on the flag.
        if (setDataValues) {
            jPanelGnssPlacess.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
            jPanelGnssPlacess.selectRow(0);
        }

        return tvs;
    }

    /**
     * Driver identification is checked first and workshop identification second. If both exist the
     * workshop name wins, and if neither does, `exportFileName` is left unchanged. The `%` is kept
     * as literal text in the name.
     */
    private void setExportFileName(CardDataInterface cardData90DaysInterface) throws ParsingException {
        EfIdentificationDriver ido = cardData90DaysInterface.getEfIdentificationDriver();

        if (ido != null) {
            exportFileName = "EXP_" + ido.getCardHolderSureName() + "_" + ido.getCardHolderFirstName() + "_" + Common.getCardNumber(ido) + "_%_GnssPlaces.csv";
        }

        EfIdentificationWorkshop idw = cardData90DaysInterface.getEfIdentificationWorkshop();

        if (idw != null) {
            exportFileName = "EXP_" + idw.getCardHolderSureName() + "_" + idw.getCardHolderFirstName() + "_" + Common.getCardNumber(idw) + "_%_GnssPlaces.csv";
        }
    }

    /**
     * False only for cards older than generation 2, as decided in the constructor.
     */
    @Override
    public boolean showDataToUser() {
        return showDataToUser;
    }

}
