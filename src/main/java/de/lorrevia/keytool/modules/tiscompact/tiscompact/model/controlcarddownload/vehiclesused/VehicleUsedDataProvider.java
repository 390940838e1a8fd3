/*
 * Turns the vehicle records read from a chip card into table rows, a detail view for the selected
 * row, a headline date range and an export file name. The constructor loads the records into
 * cardVehicleRecords, which every other method reads, and then builds the table. When filling the
 * panel, the provider registers itself as selection listener and selects the first row, so the
 * detail fields are filled at once through valueChanged. Card times are counted in seconds and are
 * multiplied by 1000 before they become Dates.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.vehiclesused;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.vehiclesused.JPanelVehiclesUsed;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Provides formated data for controlcard vehicles used information.
 */
public class VehicleUsedDataProvider extends BaseDataProvider implements ListSelectionListener
{
  /**
   * Selectors for getDate: MIN_DATE asks for the earliest first use, any other value for the
   * latest last use.
   */
  private final static int MIN_DATE = 0;
  private final static int MAX_DATE = 1;

  JPanelVehiclesUsed jPanelOverviewVehiclesUsed = null;
  /**
   * Index in this array plus one is the number shown in the first table column, which
   * vehicleRecordSelected turns back into an index.
   */
  CardVehicleRecordIf[] cardVehicleRecords = null;

  /**
   * Applied both to the table date cells and to the headline date range, so both show times in the
   * same zone.
   */
  private TimeZone timeZone;

  /**
   * Creates an instance.
   *
   * @param translationInterface the current translations
   * @param cardDataInterface the source card data
   * @param jPanelOverviewVehiclesUsed the GUI element displaying the information
   */

  public VehicleUsedDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                 JPanelVehiclesUsed jPanelOverviewVehiclesUsed, String timeZoneId)
  {
    super(translationInterface, cardDataInterface);

    this.jPanelOverviewVehiclesUsed = jPanelOverviewVehiclesUsed;
    // An unknown zone id makes TimeZone.getTimeZone fall back to GMT rather than fail.
    timeZone = TimeZone.getTimeZone(timeZoneId);

    dataPanel = jPanelOverviewVehiclesUsed;

    try
    {
      // The records must be assigned before setData, because createTableValues reads their length
      // and its selectRow(0) call reaches vehicleRecordSelected, which indexes this array.
      this.cardVehicleRecords = cardDataInterface.getEfVehicleUsed().getCardVehicleRecords();

      setExportFileName(cardDataInterface);
      setData();
    }
    catch (ParsingException ex)
    {
      // A ParsingException from any of the three steps skips the table fill and leaves an empty
      // array, so getDate and the selection handler then find no records.
      GlobalData.getInstance().showInLogViewer(ex);
      this.cardVehicleRecords = new CardVehicleRecordIf[] {};
    }
  }

  /**
   * Builds the screen layout and pushes it into the panel, returning the single table.
   */
  public TableValues createTableValues()
  {
    TableValues tvs[] = createTableValues(false, true);
    return tvs[0];
  }

  @Override
  public TableValues[] createTableValues(boolean print, boolean setValues)
  {
    // Four columns on screen; printing adds odometer begin, odometer end and block counter as
    // columns 4 to 6.
    int colSize = 4;

    if (print)
    {
      colSize = 7;
    }

    String colHeaders[];
    colHeaders = new String[colSize];
    colHeaders[0] = " ";
    colHeaders[1] = translationInterface.getElementText("VEHICLE_FIRST_USE");
    colHeaders[2] = translationInterface.getElementText("VEHICLE_LAST_USE");
    colHeaders[3] = translationInterface.getElementText("VEHICLE_REG_NUMBER");

    if (print)
    {
      colHeaders[4] = translationInterface.getElementText("VEHICLE_ODOMETER_BEGIN");
      colHeaders[5] = translationInterface.getElementText("VEHICLE_ODOMETER_END");
      colHeaders[6] = translationInterface.getElementText("VU_DATA_BLOCK_COUNTER");
    }

    Object values[][];

    if (cardVehicleRecords.length > 0)
    {
      ArrayList<VehicleData> valueArray = new ArrayList<VehicleData>();

      int i;
      int j = 0;

      String odometerBegin = "";
      String odometerEnd = "";

      for (i = 0; i < cardVehicleRecords.length; i++)
      {
        // Records with a first-use time of 0 get no row.
        if (cardVehicleRecords[i].getVehicleFirstUse() > 0)
        {
          odometerBegin = Integer.toString(cardVehicleRecords[i].getVehicleOdometerBegin());
          odometerEnd = Integer.toString(cardVehicleRecords[i].getVehicleOdometerEnd());

          // all bits set: no end value recorded
          if (cardVehicleRecords[i].getVehicleOdometerEnd() == 0x00FFFFFF)
          {
            odometerEnd = "";
          }

          VehicleData vehicleData = null;

          if (print)
          {
            // The row number comes from the array index, not from a count of shown rows: if record
            // 0 is skipped, record 1 still shows as "2", so the lookup after selection finds index
            // 1.
            vehicleData = new VehicleData(Integer.toString(i + 1),
                                          new Date(cardVehicleRecords[i].getVehicleFirstUse() * 1000),
                                          new Date(cardVehicleRecords[i].getVehicleLastUse() * 1000),
                                          annex1bValueTranslation.getNationAlphaShort(cardVehicleRecords[i].getVehicleRegistrationNation()) + " / " + cardVehicleRecords[i].getVehicleRegistrationNumber().trim(),
                                          odometerBegin,
                                          odometerEnd,
                                          cardVehicleRecords[i].getVuDataBlockCounter());
          }
          else
          {
            vehicleData = new VehicleData(Integer.toString(i + 1),
                                          new Date(cardVehicleRecords[i].getVehicleFirstUse() * 1000),
                                          new Date(cardVehicleRecords[i].getVehicleLastUse() * 1000),
                                          annex1bValueTranslation.getNationAlphaShort(cardVehicleRecords[i].getVehicleRegistrationNation()) + " / " + cardVehicleRecords[i].getVehicleRegistrationNumber().trim(),
                                          odometerBegin,
                                          odometerEnd);
          }

          valueArray.add(vehicleData);
          j++;
        }
      }

      values = new Object[valueArray.size()][colSize];
      j = 0;

      for (VehicleData vehicle : valueArray)
      {
        values[j][0] = vehicle.vehNo;
        values[j][1] = new DateWrapper(vehicle.vehicleFirstUse, 0, globalData.getActLocale(), timeZone);
        values[j][2] = new DateWrapper(vehicle.vehicleLastUse, 0, globalData.getActLocale(), timeZone);
        values[j][3] = vehicle.vrn;

        if (print)
        {
          values[j][4] = vehicle.odometerBegin;
          values[j][5] = vehicle.odometerEnd;
          values[j][6] = vehicle.blockCounter;
        }

        j++;
      }
    }
    else
    {
      // With no records at all, ten rows of empty strings are shown; selecting one gives an empty
      // first cell, which vehicleRecordSelected ignores.
      values = new Object[10][colSize];

      for (int i = 0; i < 10; i++)
      {
        for (int k = 0; k < colSize; k++)
        {
          values[i][k] = "";
        }
      }
    }

    TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    int[] columnSizes = new int[colSize];

    for (int i = 0; i < colSize; i++)
    {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;
    }

    // Column 0 holds the record number read back on selection.
    columnSizes[0] = 0;

    TableValues[] tvs = new TableValues[] {new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};
    tvs[0].setSortingOrder(true);

    // The table is set before the listener is added, and selectRow(0) comes last so the new
    // listener fills the detail fields from the first row.
    if (setValues)
    {
      jPanelOverviewVehiclesUsed.setTableValues(tvs[0],
                                                1,
                                                true,
                                                tableCellRenderers,
                                                columnSizes);

      jPanelOverviewVehiclesUsed.addListSelectionListener(this);
      jPanelOverviewVehiclesUsed.selectRow(0);
    }

    return tvs;
  }

  public void setData()
  {
    createTableValues();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.
   * ListSelectionEvent)
   */

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    vehicleRecordSelected();
  }

  /**
   * The user has changed the table selection. Displays the data of the vehicle
   * record selected.
   */

  private void vehicleRecordSelected()
  {
    // Reads the first column of the selected row, the 1-based record number written by
    // createTableValues.
    Object obj = jPanelOverviewVehiclesUsed.getRowSelectedItem(0);

    if (obj instanceof String)
    {
      if (((String)obj).length() > 0)
      {
        // A cell "3" gives index 2; an empty cell never gets here.
        int vehicleRecordId = Integer.parseInt((String)obj) - 1;

        if (vehicleRecordId < cardVehicleRecords.length)
        {
          CardVehicleRecordIf cardVehicleRecord = cardVehicleRecords[vehicleRecordId];

          long timeInMillisStart = cardVehicleRecord.getVehicleFirstUse();
          long timeInMillisEnd = cardVehicleRecord.getVehicleLastUse();

          // A time of 0xFFFFFFFF is shown as empty, and the matching odometer value is blanked
          // with it.
          if (timeInMillisStart != 0xFFFFFFFFL)
          {
            jPanelOverviewVehiclesUsed.setVehicleFirstUse(getDateTime(timeInMillisStart * 1000));
            jPanelOverviewVehiclesUsed.setVehicleOdometerBegin(getCorrectIntValueString(cardVehicleRecord.getVehicleOdometerBegin()));
          }
          else
          {
            jPanelOverviewVehiclesUsed.setVehicleFirstUse("");
            jPanelOverviewVehiclesUsed.setVehicleOdometerBegin("");
          }

          if (timeInMillisEnd != 0xFFFFFFFFL)
          {
            jPanelOverviewVehiclesUsed.setVehicleLastUse(getDateTime(timeInMillisEnd * 1000));
            jPanelOverviewVehiclesUsed.setVehicleOdometerEnd(getCorrectIntValueString(cardVehicleRecord.getVehicleOdometerEnd()));
          }
          else
          {
            jPanelOverviewVehiclesUsed.setVehicleLastUse("");
            jPanelOverviewVehiclesUsed.setVehicleOdometerEnd("");
          }

          jPanelOverviewVehiclesUsed.setVehicleRegistrationNumber(cardVehicleRecord.getVehicleRegistrationNumber().trim());
          jPanelOverviewVehiclesUsed.setVuDataBlockCounter(cardVehicleRecord.getVuDataBlockCounter());
          jPanelOverviewVehiclesUsed.setVrnNation(annex1bValueTranslation.getNationAlphaShort(cardVehicleRecord.getVehicleRegistrationNation()));
        }
      }
    }
  }

  @Override
  public String getMainHeadline()
  {
    return translationInterface.getElementText("TITLE_VEHICLES_USED");
  }

  @Override
  public String[] getSubHeadlines()
  {
    String[] retVal = new String[1];
    // Gives "earliest - latest"; with no usable dates both sides are empty and the result is " -
    // ".
    retVal[0] = getDate(MIN_DATE) + " - " + getDate(MAX_DATE);

    return retVal;
  }

  /**
   * Depending on the Parameter either the earliest or the latest date is
   * determined.
   *
   * @param dateRange 'MIN_DATE' for earliest, 'MAX_DATE' for latest
   * @return the date
   */

  private String getDate(int dateRange)
  {
    // The loop walks the records from last to first; order does not matter, since only the
    // smallest or largest value is kept.
    int noOfDatasets = cardVehicleRecords.length - 1;
    long compDateVal = 0;
    long actDateVal = 0;

    if (dateRange == MIN_DATE)
    {
      compDateVal = Long.MAX_VALUE;

      for (; noOfDatasets >= 0; noOfDatasets--)
      {
        actDateVal = this.cardVehicleRecords[noOfDatasets].getVehicleFirstUse();

        // First-use values of 0 are ignored, matching the rows left out of the table.
        if (actDateVal < compDateVal && actDateVal != 0)
        {
          compDateVal = actDateVal;
        }
      }
    }
    else
    {
      compDateVal = Long.MIN_VALUE;

      for (; noOfDatasets >= 0; noOfDatasets--)
      {
        actDateVal = this.cardVehicleRecords[noOfDatasets].getVehicleLastUse();

        // Last-use values of 0xFFFFFFFF are ignored, as in the detail view.
        if (actDateVal > compDateVal && actDateVal != 0xFFFFFFFFL)
        {
          compDateVal = actDateVal;
        }
      }
    }

    // The start values stay unchanged only when no record qualified, for example with an empty
    // array; then no date is formatted.
    if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE)
    {
      return "";
    }

    DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, translationInterface.getActLocale());
    df.setTimeZone(timeZone);

    // Seconds to milliseconds, formatted in medium date and time style for the current translation
    // locale and the provider's time zone.
    return df.format(new Date(compDateVal * 1000));
  }

  private void setExportFileName(CardDataInterface cardDataInterface) throws ParsingException
  {
    // If neither identification file is present, exportFileName keeps whatever value it had
    // before.
    EfIdentificationDriver efIdentification = cardDataInterface.getEfIdentificationDriver();

    if (efIdentification != null)
    {
      exportFileName = "EXP_" + efIdentification.getCardHolderSureName() + "_" + efIdentification.getCardHolderFirstName() + "_"
                       + Common.getCardNumber(efIdentification) + "_%_UsedVehicles.csv";
    }

    EfIdentificationWorkshop efWorkshopIdentification = cardDataInterface.getEfIdentificationWorkshop();

    // Checked after the driver file, so a workshop identification overrides the driver-based name
    // when both exist.
    if (efWorkshopIdentification != null)
    {
      exportFileName = "EXP_" + efWorkshopIdentification.getCardHolderSureName() + "_" + efWorkshopIdentification.getCardHolderFirstName() + "_"
                       + Common.getCardNumber(efWorkshopIdentification) + "_%_UsedVehicles.csv";
    }
  }
}
