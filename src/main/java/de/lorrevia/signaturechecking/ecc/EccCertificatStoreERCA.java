/*
 * Builds a process-wide lookup of ERCA root certificates. The first getInstance call scans each
 * class path resource folder with this name, parses each file found into an EccCertificate and
 * groups the results by holder reference. getCertificat then answers lookups by a child
 * certificate's authority reference, so a member-state certificate finds the roots that may have
 * signed it.
 */
package de.lorrevia.signaturechecking.ecc;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The ERCA root certificates of the second generation, read once from every resource folder
 * de/lorrevia/signaturechecking/ecc/erca on the class path (one certificate per file), looked up
 * by their holder reference. No certificate is shipped with the program.
 */
public class EccCertificatStoreERCA
{
    /**
     * The trailing slash makes the prefix test on jar entries match only entries inside this
     * folder, subfolders included.
     */
    private static final String FOLDER = "de/lorrevia/signaturechecking/ecc/erca/";

    /**
     * Created lazily under the class lock, so the folders are scanned only once per class loader.
     */
    private static EccCertificatStoreERCA instance;

    /**
     * A list per key keeps certificates that share a holder reference; each is tried in turn by
     * the caller.
     */
    private Map<KeyIdentifier, List<EccCertificate>> certificates = new HashMap<KeyIdentifier, List<EccCertificate>>();

    public static synchronized EccCertificatStoreERCA getInstance()
    {
        if(instance == null)
        {
            instance = new EccCertificatStoreERCA();
        }
        return instance;
    }

    private EccCertificatStoreERCA()
    {
        try
        {
            // Every class path root that holds the folder is returned, so jars and plain
            // directories can both contribute.
            Enumeration<URL> folders = EccCertificatStoreERCA.class.getClassLoader().getResources(FOLDER);
            while(folders.hasMoreElements())
            {
                URL folder = folders.nextElement();
                if("jar".equals(folder.getProtocol()))
                {
                    JarFile jar = ((JarURLConnection)folder.openConnection()).getJarFile();
                    for(JarEntry entry : Collections.list(jar.entries()))
                    {
                        // Jar entries are scanned across the whole jar and filtered by name, since
                        // a jar has no per-folder listing.
                        if(!entry.isDirectory() && entry.getName().startsWith(FOLDER))
                        {
                            try(InputStream in = jar.getInputStream(entry))
                            {
                                add(in.readAllBytes(), entry.getName());
                            }
                        }
                    }
                }
                else
                {
                    File[] files = new File(folder.toURI()).listFiles();
                    // A null from listFiles, as for an unreadable directory, is read as an empty
                    // folder.
                    for(File file : files == null ? new File[0] : files)
                    {
                        add(Files.readAllBytes(file.toPath()), file.getName());
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure ends the scan of the remaining folders, but certificates already added
            // stay in the map.
            e.printStackTrace();
        }
    }

    private void add(byte[] data, String name)
    {
        try
        {
            EccCertificate certificate = EccCertificate.create(ByteBuffer.wrap(data));
            certificates.computeIfAbsent(certificate.getCertificateHolderReference(), k -> new ArrayList<EccCertificate>()).add(certificate);
        }
        catch(RuntimeException e)
        {
            // Only this file is skipped, so one unreadable certificate does not stop the others
            // from loading.
            System.err.println("ERCA certificate " + name + " not readable: " + e);
        }
    }

    /**
     * Returns the root certificates whose holder reference is the given authority reference; an
     * empty list if there is none.
     */
    public List<EccCertificate> getCertificat(KeyIdentifier certificateAuthorityReference)
    {
        List<EccCertificate> list = certificates.get(certificateAuthorityReference);
        // An unknown reference yields a new empty list, so callers can stream it without a null
        // check.
        return list == null ? new ArrayList<EccCertificate>() : list;
    }
}
