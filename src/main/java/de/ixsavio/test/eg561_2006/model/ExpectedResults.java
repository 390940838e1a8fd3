/*
 * JAXB root holding a raw list of expected breaches; XmlSeeAlso adds ExpectedResult to the
 * context, and the list starts empty rather than null.
 */
package de.ixsavio.test.eg561_2006.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlSeeAlso(ExpectedResult.class)
public class ExpectedResults
{
  private ArrayList breachList = new ArrayList();

  public ArrayList getBreachList()
  {
    return breachList;
  }

  public void setBreachList(ArrayList breachList)
  {
    this.breachList = breachList;
  }
}
