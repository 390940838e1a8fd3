/*
 * Builds the JUnit suite that creates XML fixtures by walking the test_data folder under the
 * working directory. Each folder that holds accepted card files becomes a nested TestSuite, with
 * one CreateXmlCase per file.
 */
package de.ixsavio.test.eg561_2006.createXMLs;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllToXMLTests
{
  private final static String testDataPath = "." + File.separator + "test_data";
  
  public static Test suite() throws Exception
  {
    TestSuite suite = new TestSuite("Erzeugen Test Daten ... ");

    File folder = new File(testDataPath);
    Test test = buildTest(folder);
    if (test != null)
    {
      suite.addTest(test);
    }

    return suite;
  }

  /**
   * Returns null for a missing path, a file that isTestCase rejects, or a directory with no cases
   * anywhere below it, so empty folders add no empty suites.
   */
  protected static Test buildTest(File path) throws Exception
  {
    Test ret = null;

    if (path.exists())
    {
      if (path.isDirectory())
      {
        TestSuite temp = new TestSuite(path.getName());

        // recursive create TestSuites for subfolders
        for (File file : path.listFiles())
        {
          Test t = buildTest(file);
          if (t != null)
          {
            temp.addTest(t);
          }
        }

        // only return if there are test cases
        if (temp.countTestCases() > 0)
        {
          ret = temp;
        }
      }
      else if (path.isFile() && CreateXmlCase.isTestCase(path))
      {
        ret = new CreateXmlCase(path);
      }
    }
    return ret;
  }

}
