package de.ixsavio.test.eg561_2006;

import de.ixsavio.test.eg561_2006.model.ExpectedResult;
import de.ixsavio.test.eg561_2006.model.ExpectedResults;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Holds the logic to check the expected results against the real results.
 */
public class TestExpectedResult {

	private DateFormat df;

	private ExpectedResults expectedResult;

	private static String newline = System.getProperty("line.separator");
	
	/**
	 * Creates the checker from the expected results file
	 * 
	 * @param expectedXmlFile the file holding the expected results 
	 * @throws FileNotFoundException if expected results file does not exist
	 * @throws JAXBException when unmarshaller encounters an error
	 */
	public TestExpectedResult(File expectedXmlFile) throws FileNotFoundException, JAXBException {
		expectedResult = load(expectedXmlFile);
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		df.setTimeZone(timeZone);
	}
	
	/**
	 * compare all breached from the BreachItems to the expected breaches from
	 * {@link ExpectedResult}.
	 * 
	 * @param allBreaches all breaches found on the VDO key
	 * @param sb StringBuffer for logging messages
	 * @return if test passes true, else false
	 * @throws JAXBException if breach marshaling fails
	 * @throws UnsupportedEncodingException never
	 */
	public boolean validate(Collection<BreachItem> allBreaches, StringBuffer sb) throws JAXBException, UnsupportedEncodingException {
		// Stays true only if nothing mismatches. Every mismatch is still logged instead of
		// stopping at the first.
		boolean ret = true;
		// Works on an array copy so matched items can be nulled out without changing the caller's
		// collection. Each found breach can satisfy only one expected breach. Two identical
		// expected entries against one found breach give one "not found" message.
		BreachItem[] breachItems = allBreaches.toArray(new BreachItem[0]);

		
		// iterate over all expected breaches
		for (ExpectedResult breach : (ArrayList<ExpectedResult>) expectedResult.getBreachList()) {

			boolean itemFound = false;
			
			// iterate over all breaches
			for (int i = 0; i < breachItems.length && !itemFound; i++) {
				// check whether breach compares with expected breach
				if (breachItems[i] != null && breach.equals(breachItems[i])) {
					// remove breach from breaches to be search for
					breachItems[i] = null;
					itemFound = true;
				}
			}
			
			// check whether breach was found or not
			if (!itemFound) {
				createBreachNotFundMessage(sb, breach);
				ret = false;
			}
		}
		
		// find breaches that were not expected
		for (int i = 0; i < breachItems.length; i++) {
			if (breachItems[i] != null) {
				createMoreBreachesFundMessage(sb, breachItems[i]);
				ret = false;
			}
		}
		
		return ret;
	}

	/**
	 * This method adds an error message to the string buffer stating that
	 * the expected breach was not found.
	 * 
	 * @param sb the string buffer to append the message to
	 * @param breach the breach that was not detected
	 * @throws JAXBException if breach marshaling fails
	 * @throws UnsupportedEncodingException never
	 */
	private void createBreachNotFundMessage(StringBuffer sb, ExpectedResult breach) throws JAXBException, UnsupportedEncodingException {
		addBreachFeailure(sb, breach, "Extepcted Breach NOT found!");
	}


	/**
	 * This method adds an error message to the string buffer stating that
	 * a breach has been find that was not expected
	 * @param sb the string buffer to append the message to
	 * @param breachItem the breach that was not expected to be there
	 * @throws JAXBException if breach marshaling fails
	 * @throws UnsupportedEncodingException never
	 */
	private void createMoreBreachesFundMessage(StringBuffer sb, BreachItem breachItem) throws JAXBException, UnsupportedEncodingException {
		addBreachFeailure(sb, createResult(breachItem), "Breach Found but not expected!");
	}
	

	/**
	 * Converts a {@link BreachItem} under test (=detected breach) to an
	 * {@link ExpectedResult}, which contains the marshalling logic.
	 * @param breachItem to be converted
	 * @return an expected result retrieved from a {@link BreachItem}
	 */
	public static ExpectedResult createResult(BreachItem breachItem) {
		// Only code, short description, start and end time are copied. These are the only fields
		// shown in the unexpected-breach report.
		ExpectedResult breach = new ExpectedResult();
		breach.setCode(breachItem.getCode());
		breach.setDescription(breachItem.getShortDescr());
		breach.setUtcBreachEndTime(breachItem.getUTCBreachEndTime());
		breach.setUtcBreachTime(breachItem.getUtcBreachTime());
		return breach;
	}

	/**
	 * Logs the breach to the string buffer.
	 * 
	 * @param sb
	 *            the string buffer to append the message to
	 * @param breach
	 *            the breach that was not detected
	 * @param messageText
	 *            the message heading the breach
	 * @throws JAXBException if breach marshaling fails
	 * @throws UnsupportedEncodingException never
	 */
	private void addBreachFeailure(StringBuffer sb, ExpectedResult breach, String messageText)
			throws JAXBException, UnsupportedEncodingException {
		// The stored time is in seconds and Date takes milliseconds. The 1000L keeps the product
		// in long range: 2,000,000,000 s × 1000 would overflow an int. String.format renders a
		// Calendar in its own time zone, here UTC.
		Date utcBreachStart = new Date(breach.getUtcBreachTime() * 1000L);
		Calendar utcStart = Calendar.getInstance(df.getTimeZone());
		utcStart.setTime(utcBreachStart);

		sb.append(String.format("%1$s\n", messageText));
		sb.append(String.format("\tStart       : %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS%2$s", 
				utcStart, newline));
		sb.append(String.format("\tCode        : %1$s%2$s", breach.getCode(), newline));
		sb.append(String.format("\tDescrption  : %1$s%2$s", breach.getDescription(), newline));
		
		
		sb.append(newline);
		JAXBContext context = JAXBContext.newInstance(ExpectedResult.class);
		Marshaller m = context.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		m.marshal(breach, baos);
		// JAXB marshals as UTF-8 unless JAXB_ENCODING is set, so the bytes are decoded with the
		// same charset.
		sb.append(baos.toString("UTF-8"));
		sb.append("\n\n");
	}
	
	/**
	 * reads the expected results from the given file.
	 * @param expectedXmlFile
	 *            the file holding the data.
	 * @return a object holding all data obtained from the file.
	 * @throws JAXBException
	 *             if file cannot be read
	 * @throws FileNotFoundException
	 *             if file cannot be found
	 */
	private ExpectedResults load(File expectedXmlFile) throws JAXBException, FileNotFoundException {
		JAXBContext context = JAXBContext.newInstance(ExpectedResults.class);
		Unmarshaller um = context.createUnmarshaller();
		// FileReader decodes with the platform default charset, so any encoding declared in the
		// XML header is not used for reading.
		FileReader reader = new FileReader(expectedXmlFile);
		try {
			return (ExpectedResults) um.unmarshal(reader);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// nothing more to do when closing fails
			}
		}
	}
}
