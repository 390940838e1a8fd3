/*
 * Builds the JUnit suite from the test_data folder under the working directory. Every subdirectory
 * becomes a nested suite named after it, and every file named CardData.xml, in any letter case,
 * becomes a CardTestCase for its directory. Folders without test cases are left out, and a missing
 * test_data folder yields an empty top-level suite.
 */
package de.ixsavio.test.eg561_2006;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests
{
    private static final String testDataDir = "." + File.separator + "test_data";

    public static Test suite() throws Exception
    {
        TestSuite suite = new TestSuite("IRIS III - EG 561 - 2006 JUnit Test ... ");

        File folder = new File(testDataDir);
        Test test = buildSuite(folder);
        if ( test != null ){
            suite.addTest(test);
        }
        return suite;
    }

    protected static Test buildSuite(File path) throws Exception
    {
        Test ret = null;
        if ( path.exists() ){
            if ( path.isDirectory() ){
                TestSuite temp = new TestSuite(path.getName());
                for ( File file : path.listFiles() ){
                    Test t = buildSuite(file);
                    if ( t != null ){
                        temp.addTest(t);
                    }
                }
                if ( temp.countTestCases() > 0 ){
                    ret = temp;
                }
            } else if ( path.isFile() && CardTestCase.isTestCase(path) ){
                ret = new CardTestCase(path);
            }
        }
        return ret;
    }
}
