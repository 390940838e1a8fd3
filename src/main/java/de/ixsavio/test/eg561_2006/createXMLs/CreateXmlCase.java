/*
 * Turns one card file into fixture files in the card file's directory. It reads the card, converts
 * the prepared activities and specific conditions to CardData.xml, and writes config.properties
 * with an inspection time taken from the file name. It then writes the breaches from buildReport
 * to ExpectedResults.xml, and writes a #Create.log with the report text or any stack trace.
 * Because runTest writes CardData.xml, isTestCase rejects that directory's files afterwards.
 */
package de.ixsavio.test.eg561_2006.createXMLs;

import de.ixsavio.test.eg561_2006.CardTestCase;
import de.ixsavio.test.eg561_2006.TestCardData;
import de.ixsavio.test.eg561_2006.TestConfig;
import de.ixsavio.test.eg561_2006.model.Activity;
import de.ixsavio.test.eg561_2006.model.ActivityDrivingState;
import de.ixsavio.test.eg561_2006.model.ActivityType;
import de.ixsavio.test.eg561_2006.model.CardData;
import de.ixsavio.test.eg561_2006.model.SpecificCondition;
import de.ixsavio.test.eg561_2006.model.SpecificConditionType;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class CreateXmlCase extends CardTestCase
{
  public static final String CREATE_LOG = "#Create.log";
  
  /**
   * Runs once when the class loads, setting the default locale to English before the Translation
   * instance is fetched into the inherited translation field.
   */
  static
  {
    Locale.setDefault(new Locale("en"));
    translation = Translation.getInstance();    
  }

  private static String lineSeparator = System.getProperty("line.separator");
  private File cardFile;

  /**
   * The file's parent becomes dataDir, where every output file is written, and the file name
   * becomes the JUnit test name.
   */
  public CreateXmlCase(File file) throws Exception
  {
    dataDir = file.getParentFile();
    cardFile = file;

    setName(file.getName());
  }

  /**
   * Accepts a file only if its name ends with .DDD, matched case sensitively, and its directory
   * holds no CardData.xml yet.
   */
  public static boolean isTestCase(File file)
  {
    boolean ret = false;

    // test cases have no CardData.xml file in the same dir
    File cardData = new File(file.getParent() + "/" + "CardData.xml");
    if (!cardData.exists()) {
      // file ends with .DDD
      ret = file.getName().endsWith(".DDD");
    }
    return ret;
  }

  /**
   * Failures are caught and recorded in result instead of thrown, so the log is still written; the
   * final assertTrue then fails the test.
   */
  @Override
  protected void runTest()
  {
    StringBuffer sb = new StringBuffer();
    boolean result = true;

    try
    {
      // This sets the default time zone for the whole JVM, so later tests in the same run also see
      // UTC.
      TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
  
      // load test config
      TestConfig testConfig = loadConfig(dataDir);
  
      // read card data
      CardDataInterface cardDataInterface = CardFactory.getInstance(cardFile.toString(), 0L);
      cardDataInterface.readDataFromFile();
  
      //
      // Create Card
      //
      PrepareXmlData testData = new PrepareXmlData(cardDataInterface, testConfig.getInspectionConfig().getDailyRestTime());
      // The list must not be empty, because buildCardData reads its first item as the activity
      // start.
      ArrayList activityItemList = testData.prepareData1();
      
      // Get check date from filename timestamp
      String fileTimestamp = cardFile.getName().substring(2, 15);
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTimeZone(TimeZone.getTimeZone("UTC"));
      gc.set(Calendar.YEAR, Integer.parseInt(fileTimestamp.substring(0, 4)));
      // Calendar months are zero-based, so month 05 in the name is stored as 4.
      gc.set(Calendar.MONTH, Integer.parseInt(fileTimestamp.substring(4, 6)) - 1);
      gc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fileTimestamp.substring(6, 8)));
      gc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fileTimestamp.substring(9, 11)));
      gc.set(Calendar.MINUTE, Integer.parseInt(fileTimestamp.substring(11, 13)));
      gc.set(Calendar.SECOND, 0);
      // The milliseconds still hold the current time's value, but dividing to whole seconds drops
      // them.
      long checkDate = gc.getTimeInMillis() / 1000;
      System.out.println(checkDate);
      
      // This also writes CardData.xml, and the file stays even if a later step throws, so
      // isTestCase then skips this directory.
      CardData cardData = buildCardData(dataDir, activityItemList, cardDataInterface.getEfSpecificConditions().getCardSpecificRecords(), cardFile.getName());
      TestCardData testCardData = new TestCardData(cardData);
      
      // Create config.properties
      FileWriter fw = new FileWriter(dataDir.getAbsoluteFile() + "/" + "config.properties");
      fw.write(String.format("%1$s=%2$s%3$s", "Check28Days", "false", lineSeparator));
      fw.write(String.format("%1$s=%2$d%3$s", "InspectionTime", checkDate, lineSeparator));
      fw.close();
      
      Collection breaches = buildReport(sb, testConfig, testCardData);
  
      writeResults(dataDir, "ExpectedResults.xml", breaches);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ex.printStackTrace(pw);
      sb.append(sw.toString());
      result = false;
    }
    
    try 
    {
      // The log is overwritten on each run using the platform default charset; if writing fails,
      // the collected text is printed to stdout instead.
      File file = new File(dataDir.getAbsolutePath() + "/" + CREATE_LOG);
      FileOutputStream out = new FileOutputStream(file, false);
      out.write(sb.toString().getBytes());
      out.close();
    }
    catch (Throwable ex)
    {
      System.out.println(sb);
      ex.printStackTrace();
      result = false;
    }

    assertTrue(result);
  }

  /**
   * Converts the prepared items and card records into a CardData, writes it formatted to stdout
   * and to CardData.xml in path (replacing any existing file), and returns it.
   */
  private CardData buildCardData(File path, ArrayList activityItemList, CardSpecificRecordIf[] cardSpecificRecord, String cardIdentifier) throws JAXBException
  {
    // An empty list throws IndexOutOfBoundsException here, before any file is written.
    long activityStart = ((ActivityItem)activityItemList.get(0)).getStart();
    
    ArrayList<Activity> activities = new ArrayList<Activity>();
    for (ActivityItem ai: (ArrayList<ActivityItem>)activityItemList)
    {
      Activity activity = new Activity();
      activity.setDuration(ai.getDuration());
      
      
      if (ai.isCrewDriving())
      {
        activity.setDrivingState(ActivityDrivingState.CREW);
      }
      else
      {
        activity.setDrivingState(ActivityDrivingState.SINGLE);
      }
      
      // Codes 0 to 3 map to the matching ActivityType, and code 4 or any other code becomes
      // UNKNOWN.
      switch (ai.getActivityType()){
      case 0:
        activity.setType(ActivityType.BREAK_REST);
        break;

      case 1:
        activity.setType(ActivityType.AVAILABILITY);
        break;

      case 2:
        activity.setType(ActivityType.WORK);
        break;

      case 3:
        activity.setType(ActivityType.DRIVING);
        break;
      case 4:
      default:
        activity.setType(ActivityType.UNKNOWN);
        break;
      }
      activities.add(activity);
    }
    
    ArrayList<SpecificCondition> specificConditions = new ArrayList<SpecificCondition>();
    for (CardSpecificRecordIf csr : cardSpecificRecord)
    {
      SpecificCondition sc = new SpecificCondition();
      
      // Records with an entry time of zero or less are dropped, so the result can be shorter than
      // the card's array.
      if (csr.getEntryTime() > 0)
      {
        sc.setEntryTime(csr.getEntryTime());
        
        switch (csr.getSpecificConditionType())
        {
        case 0:
          sc.setType(SpecificConditionType.RFU);
          break;
        case 1:
          sc.setType(SpecificConditionType.BEGIN_OUT_OF_SCOPE);
          break;
        case 2:
          sc.setType(SpecificConditionType.END_OUT_OF_SCOPE);
          break;
        case 3:
          sc.setType(SpecificConditionType.FERRY);
          break;
        default:
          sc.setType(SpecificConditionType.RFU);
        }
      
        specificConditions.add(sc);
      }
    }
    
    
    CardData cardData = new CardData();
    cardData.setActivities(activities);
    cardData.setSpecificConditions(specificConditions);
    cardData.setActivityStart(activityStart);
    cardData.setCardIdentifier(cardIdentifier);
    
    // marshal CardData to file
    JAXBContext context = JAXBContext.newInstance(CardData.class);
    Marshaller m = context.createMarshaller();
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    
    // write to sysout for readbility
    m.marshal(cardData, System.out);

    // write to file
    m.marshal(cardData, new File(path.getAbsolutePath() + "/" + "CardData.xml"));

    return cardData;
  }

}
