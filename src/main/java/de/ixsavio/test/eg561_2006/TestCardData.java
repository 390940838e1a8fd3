/*
 * Turns a CardData model into the inputs the breach check needs; the model is either read from a
 * CardData.xml file through JAXB or passed in directly. It yields ActivityItem objects with
 * absolute start and end times, the specific conditions as a CardSpecificRecordIf array, the
 * activity period, and two printable logs. Everything is computed once in the constructor, and the
 * getters only return it.
 */
package de.ixsavio.test.eg561_2006;

import de.ixsavio.test.eg561_2006.model.Activity;
import de.ixsavio.test.eg561_2006.model.ActivityDrivingState;
import de.ixsavio.test.eg561_2006.model.CardData;
import de.ixsavio.test.eg561_2006.model.SpecificCondition;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class TestCardData {

	private static String lineSeparator = System.getProperty("line.separator");

	private String cardIdentifier;

	/**
	 * ActivityItem objects in card order, filled by loadFromCardData.
	 */
	private ArrayList activities = new ArrayList();
    /**
     * Stays null when the card has no specific-condition list.
     */
    private CardSpecificRecordIf[] cardSpecificRecords;

    /**
     * Both stay null when the card has no activity list.
     */
    private Date activityStartDate;
    private Date activityEndDate;


    private StringBuffer activityLog = new StringBuffer();
	private StringBuffer conditionLog = new StringBuffer();

    public TestCardData(CardData cardData)
    {
		loadFromCardData(cardData);
    }

	public TestCardData(File testDataXmlFile) throws FileNotFoundException,
			JAXBException {
		CardData cardData = unmarshalCardData(testDataXmlFile);

		loadFromCardData(cardData);
	}

	private void loadFromCardData(CardData cardData) {
		cardIdentifier = cardData.getCardIdentifier();

		ArrayList specificConditions = cardData.getSpecificConditions();
		if (specificConditions != null) {
			// The array is created as SpecificCondition[] and keeps the list's order.
			cardSpecificRecords = (CardSpecificRecordIf[]) specificConditions
					.toArray(new SpecificCondition[0]);

			for (Iterator iterator = specificConditions.iterator(); iterator
					.hasNext();) {
				SpecificCondition item = (SpecificCondition) iterator.next();
				// Entry times are in seconds, hence the factor 1000.
				conditionLog.append(String.format(" %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS %2$13s %3$7s",
                      new Date(item.getEntryTime() * 1000L), item.getType(), lineSeparator));
			}
		}

		ArrayList activities = cardData.getActivities();

		if (activities != null) {

			// Activities carry only durations, so each one starts where the previous one ended.
			// With an activity start of 1000 and durations 3600 and 1800, the items span 1000 to
			// 4600 and 4600 to 6400, and the end date is 6400.
			long end = cardData.getActivityStart();
			long start = cardData.getActivityStart();

			activityStartDate = new Date(start * 1000L);

			for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
				Activity activity = (Activity) iterator.next();
				start = end;
				end += activity.getDuration();

				ActivityItem item = new ActivityItem(start, end, activity
						.getType().getValue());

				// Crew-driving activities are marked with setCrewDriving(0, 1); the others keep
				// the ActivityItem default.
				if (activity.getDrivingState().equals(ActivityDrivingState.CREW)) {
					item.setCrewDriving(0, 1);
				}

				this.activities.add(item);

				// The duration is shown as hours and zero-padded minutes, so 5400 seconds gives
				// 1:30; leftover seconds are dropped.
				activityLog.append(String.format(" %1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS %2$4d:%3$02d %4$13s %5$7s %6$s",
                    new Date(start * 1000), activity.getDuration()/3600, (activity.getDuration() / 60) % 60,
                    activity.getType().toString(),
					activity.getDrivingState().toString(), lineSeparator));
			}

            activityEndDate = new Date(end * 1000L);
		}
	}

	public String getCardIdentifier() {
		return cardIdentifier;
	}

	public ArrayList getActivities() {
		return activities;
	}

	/**
	 * @return Returns the activityLog.
	 */
	public String getActivityLog() {
		return activityLog.toString();
	}

	/**
	 * @return Returns the cardSpecificRecords.
	 */
	public CardSpecificRecordIf[] getCardSpecificRecords() {
		return cardSpecificRecords;
	}

	/**
	 * Unmarshals through a FileReader, so the XML is decoded with the platform's default charset;
	 * the reader is closed even when unmarshalling fails.
	 */
	private CardData unmarshalCardData(File testDataXmlFile)
			throws JAXBException, FileNotFoundException {
		JAXBContext context = JAXBContext.newInstance(CardData.class);
		Unmarshaller um = context.createUnmarshaller();
        FileReader reader = new FileReader(testDataXmlFile);
        try {
            return (CardData)um.unmarshal(reader);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing more to do with the reader
            }
        }
	}

    public Date getActivityStartDate() {
        return activityStartDate;
    }

    public Date getActivityEndDate() {
        return activityEndDate;
    }

    public String getConditionLog() {
        return conditionLog.toString();
    }
}
