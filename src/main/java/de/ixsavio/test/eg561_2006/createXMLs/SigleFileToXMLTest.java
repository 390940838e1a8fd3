/*
 * Builds a suite of one CreateXmlCase for a fixed absolute file path, without the isTestCase
 * check, so a lowercase extension or an existing CardData.xml does not stop it.
 */
package de.ixsavio.test.eg561_2006.createXMLs;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SigleFileToXMLTest
{
  private static String testFilePath = "C:\\Users\\tester\\workspace\\EG561\\test_data\\Tickets\\29733\\C_20130517_1417_A_Sample_00000000000000.ddd";

  public static Test suite() throws Exception
  {
    TestSuite temp = new TestSuite("SignleFileToXML");

    File path = new File(testFilePath);
    temp.addTest(new CreateXmlCase(path));

    return temp;
  }
}
