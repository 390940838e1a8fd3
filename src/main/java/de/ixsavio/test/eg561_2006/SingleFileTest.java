package de.ixsavio.test.eg561_2006;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the single data directory at testDataPath; the path is relative to the working directory.
 */
public class SingleFileTest {
    private static String testDataPath = "." + File.separator + "test_data" + File.separator + "VDOTickets" + File.separator + "29733";

    public static Test suite() throws Exception{
        TestSuite temp = new TestSuite("SignleFileToXML");
        String cardDataFileName = testDataPath + File.separator + "CardData.xml";

        File path = new File(cardDataFileName);
        temp.addTest(new CardTestCase(path));

        return temp;
    }

}
