/*
 * Offers static ways to obtain a DeviceMaster for a DDD file given as a path or as in-memory
 * bytes, both handed to ByteArrayDownload.getInstance. A command-line entry point runs one such
 * parse on a fixed file and writes the outcome to standard error.
 */
package de.lorrevia.devices.digitaltachograph.download;

import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DownloadDeviceFactory
{
    /**
     * Private so the class is used only through its static methods.
     */
    private DownloadDeviceFactory()
    {
    }

    /**
     * creates a instance of {@link ByteArrayDownload}
     *
     * @param dddImageFile full pathname to a ddd file, which will be parsed
     */
    public static final DeviceMaster getInstance(final String dddImageFile) throws IOException
    {
        return ByteArrayDownload.getInstance(dddImageFile);
    }

    /**
     * creates a instance of {@link ByteArrayDownload}
     *
     * @param byteArrayOutputStream the byte array of the ddd file which will be parsed
     */
    public static final DeviceMaster getInstance(final ByteArrayOutputStream byteArrayOutputStream)
    {
        return ByteArrayDownload.getInstance(byteArrayOutputStream);
    }

    public static void main(String[] args)
    {
        Path p = Paths.get("C:\\Users\\sampleuser\\Downloads\\221107_DLKProBugs\\M_20140310_1512_RUS+0120_RUD32830000001020_RUS.DDD");

        parse(p);
    }

    /**
     * Calls run() directly, so parsing happens on the calling thread and is finished before the
     * result is inspected.
     */
    private static void parse(Path p)
    {
        System.err.println("");
        System.err.println("******************************************************************************************");

        try
        {
            System.err.println("Parsing file " + p.getFileName().toString());

            DeviceMaster devMaster = getInstance(p.toAbsolutePath().toString());
            devMaster.run();

            // run() comes from Runnable and cannot throw checked exceptions, so a parsing failure
            // is read back through getException() instead.
            if(devMaster.getException() != null)
            {
                devMaster.getException().printStackTrace();
            }
            else
            {
                devMaster.getAllActivities();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        System.err.println("");
        System.err.println("******************************************************************************************");
    }
}
