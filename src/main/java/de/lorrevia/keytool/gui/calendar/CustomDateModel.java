/*
 * Indexes every existing download file of the helper's equipment by day, once, in the constructor.
 * It then sets the selectable range to whole months, from the month of the earliest UTC day to the
 * month of the latest. After construction the maps are only read. Lookups use exact millisecond
 * keys, so callers must pass a UTC midnight for the plain methods and a tz day start for the tz
 * methods.
 */
package de.lorrevia.keytool.gui.calendar;

import com.jidesoft.combobox.DefaultDateModel;

import de.lorrevia.keytool.gui.helper.Equipment;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadData;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadFileName;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadHelper;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadOverview;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Indexes existing download files by day. dateProperties is keyed by UTC midnight in ms.
 * tzDateProperties is keyed by the day start after adding the configured zone's raw offset. Each
 * map holds its own DateProperties per day.
 */
public class CustomDateModel extends DefaultDateModel
{
  private Hashtable dateProperties = new Hashtable();
  private Hashtable tzDateProperties = new Hashtable();
  /**
   * UTC midnight of the latest day with an existing file, in ms. It stays null without a helper,
   * and getMaxDownloadDate then falls back to the current time.
   */
  private Long maxDownloadDate;
  /**
   * Exact latest file timestamp in ms, or 0 when no file was indexed.
   */
  private long exactMaxDownloadDate;
  /**
   * Configured zone; only its raw offset is used, so daylight saving time does not shift the tz
   * keys.
   */
  private TimeZone timeZone;
  
  public CustomDateModel (EquipmentDownloadHelper equipmentDownloadHelper, ArrayList oldestList)
  {
    timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
    
    // The model itself runs in UTC so the day calendars it hands out fall on the UTC midnight keys
    // of dateProperties.
    setTimeZone(TimeZone.getTimeZone("UTC"));
    
    dateProperties.clear();
    
    long maxDate = 0;
    
    if (equipmentDownloadHelper != null)
    {
      ArrayList equipments = equipmentDownloadHelper.getAllEquipmentDownloads();
      for (EquipmentDownloadData equipment : (ArrayList<EquipmentDownloadData>) equipments)
      {
        EquipmentDownload equipmentDownload = equipment.getEquipmentDownload();
        
        // For equipment types 1 and 6 with an oldestList given, only equipment found in that list
        // is indexed. The match is Equipment.equals on vin, vrn and type, and all other equipment
        // is skipped.
        if (oldestList != null && (equipmentDownloadHelper.getEquipmentType() == 1 || equipmentDownloadHelper.getEquipmentType() == 6)) {
          boolean found = false;
          Equipment tmpEquipment = new Equipment(equipmentDownload.getVin(), equipmentDownload.getVrn(), equipmentDownload.getEquipmentType());
          for (EquipmentDownloadOverview.EquipmentTimeStamp eq: (ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp>)oldestList) {
            if (eq.getEquipment().equals(tmpEquipment)) {
              found = true;
              break;
            }
          }
          
          if (!found) {
            continue;
          }
        }
        
        Enumeration enumFilename = equipmentDownload.getFileNames();
        while (enumFilename.hasMoreElements())
        {
          String fileName = (String) enumFilename.nextElement();
          // Missing files are logged and skipped, so they affect neither the maps nor the date
          // range.
          if (AbstractModule.isFileExisting(fileName, equipment.getDownloadData()))
          {
            // A file counts as archived when a file with the same name exists in the archive
            // folder. The path is plain string concatenation, so the folder string must end with a
            // separator.
            boolean archived = new File(equipment.getDownloadData().getArchiveFolder() + fileName).exists();
            
            long timeStamp = equipmentDownload.getTimestampDate(fileName);
            // Timestamps are in seconds. For example, 90000 s becomes 90000 - 3600 = 86400 s and
            // then 86400000 ms, the UTC midnight of the second day.
            Long timeStampDate = new Long((timeStamp - (timeStamp % 86400)) * 1000);
            DateProperties existingDownload = (DateProperties) dateProperties.get(timeStampDate);
            
            // Adds the raw offset and then floors to a whole day. With UTC+1, 86000 s gives
            // 86000000 + 3600000 = 89600000 ms, floored to 86400000. That file lands on day 2 in
            // the tz map but on day 1 in the UTC map.
            long ts = (timeStamp*1000+timeZone.getRawOffset());
            ts = (ts / 86400000) * 86400000;
            
            // Latest timestamp in seconds, taken over existing files only.
            if (timeStamp > maxDate)
            {
              maxDate = timeStamp;
            }

            // The UTC day and the tz day are indexed separately, each with its own DateProperties.
            if (existingDownload == null)
            {
              DateProperties dt = new DateProperties(new EquipmentDownloadFileName(fileName, equipment), archived);
              dateProperties.put(timeStampDate, dt );
            } else
            {
              existingDownload.addDateProperty(new EquipmentDownloadFileName(fileName, equipment), archived);
            }
            DateProperties existingTzDownload = (DateProperties) tzDateProperties.get(ts);
            if (existingTzDownload == null)
            {
              tzDateProperties.put(ts, new DateProperties(new EquipmentDownloadFileName(fileName, equipment), archived));
            } else
            {
              existingTzDownload.addDateProperty(new EquipmentDownloadFileName(fileName, equipment), archived);
            }
          } else
          {
            System.out.println("File does not exist: " + equipment.getDownloadData().getDownloadFolder() + fileName);
          }
        }
      }
      
      exactMaxDownloadDate = maxDate*1000;
      maxDownloadDate = findMaxDate();
      // With an empty map, findMinDate returns Long.MAX_VALUE and findMaxDate returns 0. The next
      // line clamps the minimum to the maximum, so both become 0.
      long minDownloadDate = findMinDate();
      
      minDownloadDate = (minDownloadDate <= maxDownloadDate) ? minDownloadDate : maxDownloadDate;
      
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calendar.setTimeInMillis(maxDownloadDate);
      // Widens the range to the last day of that month, so the whole month of the latest download
      // can be shown.
      calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));  
      
      // With no files, both ends of the range become the current time in the default zone instead
      // of a UTC month boundary.
      if (!dateProperties.isEmpty())
        setMaxDate(calendar);
      else
        setMaxDate(Calendar.getInstance());
      
      calendar.setTimeInMillis(minDownloadDate);
      // Reuses the same calendar and moves it to the first day of the earliest month.
      calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));  
      
      if (!dateProperties.isEmpty())
        setMinDate(calendar);
      else
        setMinDate(Calendar.getInstance());
    }  else  {
      // Without a helper the range is only the current moment, and no maximum download day is
      // stored.
      setMaxDate(Calendar.getInstance());
      setMinDate(Calendar.getInstance());
    }
  }
  
  public ArrayList fileNamesWithEquipmentDownload(Calendar date) {
    // The key is the calendar's instant, so only a calendar at UTC midnight can match.
    DateProperties existingDownload = (DateProperties) dateProperties.get(date.getTime().getTime());
    if (existingDownload != null) {
      return existingDownload.getFileNamesWithEquipmentDownload();
    } 
    
    return null;
  }
  
  public ArrayList fileNames(Date date) {
    DateProperties existingDownload = (DateProperties) dateProperties.get(date.getTime());
    if (existingDownload != null) {
      return existingDownload.getFileNamesWithEquipmentDownload();
    } 
    
    return null;
  }
  
  public ArrayList tzFileNames(Date date) {
    date.getTime();
    // tzDateProperties keys are autoboxed longs, so this Long lookup works only for an exact tz
    // day start.
    DateProperties existingDownload = (DateProperties) tzDateProperties.get(date.getTime());
    if (existingDownload != null) {
      return existingDownload.getFileNamesWithEquipmentDownload();
    } 
    
    return null;
  }
  
  public boolean allArchived(Calendar date) {
    DateProperties existingDownload = (DateProperties) dateProperties.get(date.getTime().getTime());
    if (existingDownload != null) {
      return existingDownload.isAllArchived();
    } 
    // A day with no entry reports true, so callers have to check the file list for null before
    // they read this as "archived".
    return true;
  }

  public boolean tzAllArchived(Calendar date) {
    DateProperties existingDownload = (DateProperties) tzDateProperties.get(date.getTime().getTime());
    if (existingDownload != null) {
      return existingDownload.isAllArchived();
    } 
    return true;
  }

  
  /**
   * Linear scan over all UTC day keys; returns Long.MAX_VALUE when there are none.
   */
  private Long findMinDate() {
    Long minDate = Long.MAX_VALUE;
    Enumeration e = dateProperties.keys();
    
    while(e.hasMoreElements()) {
      Long tempMinDate = (Long)e.nextElement();
      
      if (tempMinDate < minDate) {
        minDate = tempMinDate;
      }
    }
    
    return minDate;
  }
  
  /**
   * Linear scan over all UTC day keys; returns 0 when there are none.
   */
  private Long findMaxDate() {
    Long maxDate = 0L;
    Enumeration e = dateProperties.keys();
    
    while(e.hasMoreElements()) {
      Long tempMaxDate = (Long)e.nextElement();
      
      if (tempMaxDate > maxDate) {
        maxDate = tempMaxDate;
      }
    }
    
    return maxDate;
  }
  
  public Date getMaxDownloadDate() {
    // Returns a new Date on each call, so callers cannot change the stored value.
    return maxDownloadDate != null ? new Date(maxDownloadDate) : new Date();
  }

  public Date getExactMaxDownloadDate() {
    return new Date(exactMaxDownloadDate);
  }
  
  /**
   * Holds one day's files in insertion order. allArchived turns false when the first non-archived
   * file is added and never becomes true again. The getter returns the internal list itself, not a
   * copy.
   */
  private class DateProperties {
    private ArrayList fileNames = new ArrayList();
    private boolean allArchived = true;
    
    public DateProperties (EquipmentDownloadFileName fileName, boolean archived) {
      addDateProperty(fileName, archived);
    }
    
    public void addDateProperty(EquipmentDownloadFileName fileName, boolean archived) {
      fileNames.add(fileName);
      if (!archived) {
        allArchived = false;
      }
    }
    
    public ArrayList getFileNamesWithEquipmentDownload() {
      return fileNames;
    }

    public boolean isAllArchived() {
      return allArchived;
    }
  }
}
