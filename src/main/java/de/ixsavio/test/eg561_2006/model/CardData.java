/*
 * JAXB root element written to CardData.xml, holding the activity and specific condition lists,
 * the first activity's start and a card identifier. The lists are raw ArrayLists, so XmlSeeAlso
 * adds Activity and SpecificCondition to the JAXB context.
 */
package de.ixsavio.test.eg561_2006.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlSeeAlso({ Activity.class, SpecificCondition.class })
public class CardData
{

  private ArrayList activities = null;

  private ArrayList specificConditions = null;

  // Copied from the start of the first prepared activity item.
  private long activityStart;
  
  // CreateXmlCase sets this to the card file name.
  private String cardIdentifier;

  public ArrayList getActivities()
  {
    return activities;
  }

  public void setActivities(ArrayList activities)
  {
    this.activities = activities;
  }

  public ArrayList getSpecificConditions()
  {
    return specificConditions;
  }

  public void setSpecificConditions(ArrayList specificConditions)
  {
    this.specificConditions = specificConditions;
  }

  public long getActivityStart()
  {
    return activityStart;
  }

  public void setActivityStart(long activityStart)
  {
    this.activityStart = activityStart;
  }

  public String getCardIdentifier()
  {
    return cardIdentifier;
  }

  public void setCardIdentifier(String cardIdentifier)
  {
    this.cardIdentifier = cardIdentifier;
  }
}
