/*
 * Runs one data-driven breach-checking test for a directory. It loads the card data, the
 * inspection configuration and the expected results from fixed file names, then runs
 * BreachCheckingCardEU over the activities. It writes the breaches it found to ResultsFound.xml
 * and compares them with the expected ones. A text report built in a StringBuffer is printed and
 * written to #Result.log in the same directory. Load, check and validation errors are caught so
 * that the log is still written, and the test then fails through assertTrue.
 */
package de.ixsavio.test.eg561_2006;

import de.ixsavio.test.eg561_2006.model.ExpectedResults;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.checking.eu.BreachCheckingCardEU;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.PrepareData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import junit.framework.TestCase;

public class CardTestCase extends TestCase {
	public final static String INSPECTION_XML = "Inspection.xml";
	public final static String CONFIG_PROP = "config.properties";
	public final static String CARDDATA_XML = "CardData.xml";
	public final static String EXPECTED_XML = "ExpectedResults.xml";
	public final static String RESULTSFOUND_XML = "ResultsFound.xml";
	public final static String RESULT_LOG = "#Result.log";

	public final static String CONFIG_PROP_CHECK28DAYS_DEFAULT = "false";
	public final static String CONFIG_PROP_INSPECTIONTIME_DEFULT = "0L";

	public final static String CONFIG_PROP_CHECK28DAYS = "Check28Days";
	public final static String CONFIG_PROP_INSPECTIONTIME = "InspectionTime";

	protected static Translation translation;

    static { 
        // Runs once when the class loads: the default locale becomes English for the whole JVM
        // before the shared Translation instance is obtained.
        Locale.setDefault(new Locale("en"));
        translation = Translation.getInstance();
    }

	/**
	 * Directory that holds this test's input files and receives its output files.
	 */
	protected File dataDir;

	protected CardTestCase() throws Exception {
	}

	/**
	 * The file is the CardData.xml found by AllTests; the test is named after its directory, and
	 * all other files are looked up beside it.
	 */
	public CardTestCase(File file) throws Exception {
		super(file.getParentFile().getName());
		dataDir = file.getParentFile();
	}

	public static boolean isTestCase(File file) {
		return file.getName().equalsIgnoreCase(CARDDATA_XML);
	}

	@Override
	protected void runTest() {
		// Stays false unless validate succeeds, so any exception caught below makes the final
		// assertion fail after the log is written.
		boolean result = false;

		StringBuffer sb = new StringBuffer();
		try {

			TestCardData cardData = loadCardData(dataDir);

			// Set before the report is built so that every %t timestamp is formatted in UTC; the
			// default time zone then stays UTC for the rest of the JVM.
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

			TestConfig testConfig = loadConfig(dataDir);
			TestExpectedResult expectedResult = loadExpectedResult(dataDir);

			Collection breaches = buildReport(sb, testConfig, cardData);

			// Written before validation, so the breaches found are on disk even when they don't
			// match the expected ones.
			writeResults(dataDir, RESULTSFOUND_XML, breaches);

			result = expectedResult.validate(breaches, sb);

			System.out.println(sb);
		} catch (Exception ex) {
			ex.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			sb.append(sw.toString());
		}
		try {
			// Overwrites any previous log; the bytes use the platform's default charset.
			File file = new File(dataDir.getAbsolutePath() + "/" + RESULT_LOG);
			FileOutputStream out = new FileOutputStream(file, false);
			out.write(sb.toString().getBytes());
			out.close();
        } catch (Throwable ex) {
            // If the log can't be written, the report at least reaches standard output.
            System.out.println(sb);
			ex.printStackTrace();
		}
		assertTrue(result);
	}

    /**
     * Converts each BreachItem with TestExpectedResult.createResult and marshals the list as
     * formatted XML into fileName inside path.
     */
    protected void writeResults(File path, String fileName,
                                Collection breaches) throws JAXBException
    {
        ExpectedResults results = new ExpectedResults();
        ArrayList breachList = new ArrayList();
        for (Iterator iterator = breaches.iterator();
             iterator.hasNext(); ) {
            BreachItem breachItem = (BreachItem) iterator.next();
            breachList.add(TestExpectedResult.createResult(breachItem));
        }
        results.setBreachList(breachList);

        JAXBContext context = JAXBContext.newInstance(ExpectedResults.class);
        Marshaller m = context.createMarshaller();
        m.setProperty("jaxb.formatted.output", Boolean.TRUE);
        m.marshal(results, new File(path.getAbsolutePath()+"/"+fileName));

    }

    private static String lineSeparator = System.getProperty("line.separator");

	/**
	 * Appends a header, the card's activity and condition logs, and one block per breach to sb,
	 * then returns the breaches in sorted order. Times from testConfig and BreachItem are in
	 * seconds, hence the factor 1000 before they are wrapped in a Date.
	 */
	protected static Collection buildReport(StringBuffer sb,
			TestConfig testConfig, TestCardData cardData) {
		sb.append(String.format("Checking Card    : %1$s%2$s",
                            cardData.getCardIdentifier(), lineSeparator));
		sb.append(String.format(" Activities from : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s",
                            cardData.getActivityStartDate(), lineSeparator));
		sb.append(String.format(" Activities to   : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s",
                            cardData.getActivityEndDate(), lineSeparator));

		BreachCheckingCardEU breachCheckingEU = new BreachCheckingCardEU(
				translation, testConfig.getInspectionConfig(), TimeZone
						.getTimeZone("UTC"));

		sb.append(String.format(" InspectionDate  : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s",
                            new Date(testConfig.getInspectionTime() * 1000), lineSeparator));

        // The background limitation is the inspection time minus 28 days (2,419,200 s), or
        // otherwise minus 545 days (47,088,000 s). For example, an inspection time of 50,000,000
        // gives 47,580,800 with the 28-day check and 2,912,000 without it.
        if (testConfig.hasToCheck28Days()) {
			// 28 days in seconds
			long limitation = testConfig.getInspectionTime() - 28 * 24 * 3600L;
			Date startDate = new Date(limitation * 1000);

			sb.append(String.format(" Limitation      : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s",
                                    startDate, lineSeparator));

			breachCheckingEU.setBackgroundLimitation(limitation);
		} else {
			// 545 days in seconds
			long limitation = testConfig.getInspectionTime() - 545 * 24 * 3600L;
			Date startDate = new Date(limitation * 1000);

			sb.append(String.format(" Limitation      : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s",
                                    startDate, lineSeparator));

			breachCheckingEU.setBackgroundLimitation(limitation);

		}

		sb.append(lineSeparator);
		sb.append("Activities:");
		sb.append(lineSeparator);
		sb.append(cardData.getActivityLog());
		sb.append(lineSeparator);
		sb.append("SpecificConditions:");
		sb.append(lineSeparator);
		sb.append(cardData.getConditionLog());

		// Records, activities and the configured daily rest time go into the checker, and checking
		// must run before getAllBreaches is read.
		PrepareData testData = new PrepareData(
				cardData.getCardSpecificRecords(),
				cardData.getActivities(), cardData.getCardIdentifier(),
				testConfig.getInspectionConfig().getDailyRestTime());

		breachCheckingEU.startCheckingDrivingTimes(testData);

		// Orders breaches by UTC time, then by code, then by description when both descriptions
		// are non-null. Items that compare equal are merged by the TreeSet, so of two breaches
		// with the same time and code where either description is null, only the first one added
		// is kept.
		TreeSet breaches = new TreeSet(new Comparator() {
			public int compare(BreachItem o1, BreachItem o2) {
				int retVal = 0;
				if (o1.getUtcBreachTime() - o2.getUtcBreachTime() != 0) {
					// Only the sign of the difference is kept, so a large time gap cannot overflow
					// the int result.
					retVal = (int) Math.signum(o1.getUtcBreachTime() - o2.getUtcBreachTime());
				}
				if (retVal == 0) {
					retVal = o1.getCode().compareTo((o2).getCode());
				}
				if (retVal == 0 && o1.getDescription() != null
						&& o2.getDescription() != null) {
					retVal = o1.getDescription()
							.compareTo((o2).getDescription());
				}
				return retVal;
			}

			// The raw Comparator interface calls this Object overload, which delegates to the
			// typed one.
			@Override
			public int compare(Object o, Object o1) {
				return compare((BreachItem) o, (BreachItem) o1);
			}
		});
		breaches.addAll(breachCheckingEU.getAllBreaches());
		for (Iterator iterator = breaches.iterator(); iterator.hasNext();) {
			BreachItem item = (BreachItem) iterator.next();

			sb.append(lineSeparator);
			sb.append(String.format(" Code               : %1$s%2$s",
                                    item.getCode(), lineSeparator));
			sb.append(String.format(" Breach time        : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s",
                                    new Date(item.getUtcBreachTime() * 1000), lineSeparator));
			sb.append(String.format("                      %1$s%2$s",
                                    item.getShortDescr(), lineSeparator));
		}
		sb.append(lineSeparator);

		return breaches;
	}

	/**
	 * Each loader checks that its fixed file exists and otherwise throws with the absolute path;
	 * runTest turns that into a failed test with the message in the log.
	 */
	private TestExpectedResult loadExpectedResult(File path) throws Exception {
		File expectedXmlFile = new File(path.getAbsolutePath() + "/"
				+ EXPECTED_XML);

		if (!expectedXmlFile.exists()) {
			throw new Exception("Can't run test. File not found "
					+ expectedXmlFile.getAbsolutePath());
		}

		return new TestExpectedResult(expectedXmlFile);
	}

	private TestCardData loadCardData(File path) throws Exception {
		File cardDataXmlFile = new File(path.getAbsolutePath() + "/"
				+ CARDDATA_XML);

		if (!cardDataXmlFile.exists()) {
			throw new Exception("Can't run test. File not found "
					+ cardDataXmlFile.getAbsolutePath());
		}

		return new TestCardData(cardDataXmlFile);
	}

	protected TestConfig loadConfig(File path) throws Exception {
		File inspectionXmlFile = new File(path.getAbsolutePath() + "/"
				+ INSPECTION_XML);
		File configPropFile = new File(path.getAbsolutePath() + "/"
				+ CONFIG_PROP);

		// Inspection.xml is checked before config.properties, and both must exist.
		if (!inspectionXmlFile.exists()) {
			throw new Exception("Can't run test. File not found "
					+ inspectionXmlFile.getAbsolutePath());
		}
		if (!configPropFile.exists()) {
			throw new Exception("Can't run test. File not found "
					+ configPropFile.getAbsolutePath());
		}

		return new TestConfig(inspectionXmlFile, configPropFile);

	}
}
