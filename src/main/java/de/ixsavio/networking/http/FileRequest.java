/*
 * Downloads a URL to a local file, or uploads a local file to a URL, through a proxy chosen when
 * the object is built, while a background thread reports progress. The constructors set the proxy
 * field, which getFile and putFile then pass to URL.openConnection. During a transfer, the
 * bytesRead and totalBytes fields are shared with a reporter thread. That thread calls
 * informReadStatus on every registered informer once a second, until the transfer's finally block
 * clears the reporting flag. Every constructor registers the object itself as an informer, so by
 * default progress is printed to standard output.
 */
package de.ixsavio.networking.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitorInputStream;

public class FileRequest implements FileRequestIf
{
    private String proxyUrl="";
    private Proxy.Type proxyType=Proxy.Type.DIRECT;
    private int proxyPort = 0;

    /**
     * Connection proxy used by every transfer; Proxy.NO_PROXY means a direct connection.
     */
    private Proxy proxy;

    /**
     * Progress counters written by the transferring thread and read by the reporter thread;
     * putFile never updates them, so an upload reports whatever the last download left.
     */
    private int bytesRead = 0;
    private int totalBytes = 0;

    /**
     * Loop condition of the reporter thread: set by startProgressThread and cleared by
     * stopProgressThread.
     */
    private boolean reporting = false;

    /**
     * Raw list of FileRequestIf listeners, called in insertion order; a listener added twice is
     * called twice per report.
     */
    ArrayList informers = new ArrayList();

    /**
     * Delegates so that the DIRECT port rule and the informer registration of the other
     * constructors apply.
     */
    public FileRequest() {
        this(Proxy.Type.DIRECT, "");
    }
    public FileRequest(boolean useSystemProxies)
    {
        if(useSystemProxies)
        {
            try
            {
                // Asks the default ProxySelector to use the operating system's proxy settings
                // before it is queried below.
                System.setProperty("java.net.useSystemProxies", "true");
                ProxySelector ps = ProxySelector.getDefault();
                // Proxies are looked up for this one fixed http URI, and the first one returned is
                // used for every later request, whatever URL is fetched.
                URI uri = new URI("http://downloads.example/");
                List l = ps.select(uri);
                if(l.size() >0)
                {
                    proxy = (Proxy) l.iterator().next();
                }
            }
            catch (Exception e)
            {
                // Any failure here, such as a URI or selector error, falls back to a direct
                // connection.
                proxy = Proxy.NO_PROXY;
                e.printStackTrace();
            }
        }
        else
        {
            configureProxy(Proxy.Type.DIRECT, "", 0);
        }
        addInformer(this);
    }

    /**
     * Picks a default port by proxy type: HTTP gets 8080, SOCKS gets 1080, and DIRECT gets 0.
     */
    public FileRequest(Proxy.Type proxyType, String proxyUrl)
    {
        int proxyPort=0;
        if (proxyType == Proxy.Type.DIRECT) {
            proxyPort = 0;
        }
        else if (proxyType == Proxy.Type.HTTP) {
            proxyPort = 8080;
        }
        else if (proxyType == Proxy.Type.SOCKS) {
            proxyPort = 1080;
        }

        configureProxy(proxyType, proxyUrl, proxyPort);
    }

    public FileRequest(Proxy.Type proxyType, String proxyUrl, int port)
    {
        configureProxy(proxyType, proxyUrl, port);
    }

    /**
     * Stores the settings and builds the proxy; a DIRECT type ignores the address and uses
     * Proxy.NO_PROXY. The InetSocketAddress is built in every case, so a port outside 0 to 65535
     * throws IllegalArgumentException even for DIRECT.
     */
    private void configureProxy(Proxy.Type proxyType, String proxyUrl, int proxyPort)
    {
        this.proxyType=proxyType;
        this.proxyUrl=proxyUrl;
        this.proxyPort=proxyPort;

        SocketAddress addr = new InetSocketAddress(this.proxyUrl, this.proxyPort);

        if (proxyType == Proxy.Type.DIRECT) {
            proxy = Proxy.NO_PROXY;
        }
        else {
            proxy = new Proxy(proxyType, addr);
        }
        addInformer(this);
    }

    /**
     * Same download without a progress dialog, because the message passed on is null.
     */
    public void getFile(String strUrl, String outputFilename, int size, int connectTimeout, int timeout) throws IOException
    {
        getFile(strUrl, outputFilename, size, connectTimeout, timeout, null);
    }

    /**
     * Streams the response body into outputFilename in 64 KiB chunks while the reporter thread
     * runs. A non-null message wraps the stream in a Swing ProgressMonitorInputStream whose
     * maximum is size and which pops up at once. The output file is created before the URL is
     * parsed, so a malformed URL still leaves an empty file. Timeouts are in milliseconds, and 0
     * means no limit.
     */
    public void getFile(String strUrl, String outputFilename, int size, int connectTimeout, int readTimeOut, String message) throws IOException
    {
        try
        {
            FileOutputStream fos = new FileOutputStream(new File(outputFilename));
            URL url = new URL(strUrl);
            URLConnection conn = url.openConnection(proxy);
            System.out.println("Connection Timeout befor set: " + conn.getConnectTimeout());
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeOut);
            System.out.println("Connection Timeout after set: " + conn.getConnectTimeout());

            InputStream in = null;

            if(message != null)
            {
                ProgressMonitorInputStream pmis = new ProgressMonitorInputStream(
                        null, message, conn.getInputStream());

                pmis.getProgressMonitor().setMaximum(size);
                pmis.getProgressMonitor().setMillisToDecideToPopup(0);
                pmis.getProgressMonitor().setMillisToPopup(0);

                in = pmis;
            }
            else
            {
                in = conn.getInputStream();
            }

            // A negative size means unknown; available() counts only the bytes readable without
            // blocking, so the reported total can be far below the real length, for example 0
            // before any data arrives.
            if(size < 0)
                totalBytes = in.available();
            else
                totalBytes = size;

            // Reset so that the reporter does not show the previous transfer's count.
            bytesRead = 0;

            startProgressThread();

            int read = 0;
            byte[] data = new byte[65536];

            // read returns -1 only at end of stream; a read of 0 bytes just loops again.
            while(read != -1)
            {
                read = in.read(data);

                if(read != -1)
                {
                    bytesRead += read;
                    fos.write(data, 0, read);
                }
            }

            fos.close();

        } catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging; the finally block still stops the reporter.
            throw e;
        }
        finally
        {
            // Runs on success and on failure, so the reporter thread ends within about one sleep
            // interval.
            stopProgressThread();
        }
    }

	/**
	 * Uploads localFileName through the connection's output stream. Any exception, or an HTTP
	 * error response, makes it return false instead of throwing. Only the connect timeout is set
	 * here.
	 */
	public boolean putFile(String strUrl, String localFileName, int connectTimeout)
	{
        try
        {
            URL url = new URL(strUrl);
            URLConnection conn = url.openConnection(proxy);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoOutput(true);

			startProgressThread();

			InputStream is = new FileInputStream(localFileName);
			BufferedInputStream bis = new BufferedInputStream(is);

			OutputStream os = conn.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(os);

			byte[] buffer = new byte[65536];
			int readCount;

			// Copies until read returns -1 at end of file; closing the buffered stream flushes the
			// last partial buffer to the connection.
			while ((readCount = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, readCount);
			}
			bos.close();
			// An HTTP connection sends the buffered body only when the response is read.
			if (conn instanceof HttpURLConnection) {
				conn.getInputStream().close();
			}
        }
        catch(Exception ex)
	    {
	       ex.printStackTrace();
		   System.out.println("Error in FTP upload: "+ex.toString());
	       return false;
	    } finally {
			stopProgressThread();
		}

		return true;
    }

    /**
     * Starts a thread that reports the transfer progress to all informers once per second
     * until stopProgressThread() is called.
     */
    private void startProgressThread()
    {
        // Set before the thread starts so that its loop runs; a stop call made before the thread
        // is scheduled makes it exit without reporting at all.
        reporting = true;
        Thread th = new Thread()
        {
            @Override
            public void run()
            {
                while(reporting)
                {
                    // Each informer gets the current counters; totalBytes is the size passed to
                    // getFile or the available() estimate.
                    for (int i = 0; i < informers.size(); i++)
                    {
                        ( (FileRequestIf) informers.get(i)).informReadStatus(
                            bytesRead, totalBytes);
                    }

                    try
                    {
                        // One-second pause between reports; an interrupt only cuts the pause
                        // short, and the loop goes on while reporting is true.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }
        };

        th.start();
    }

    private void stopProgressThread()
    {
        reporting = false;
    }

    public void addInformer(FileRequestIf informer)
    {
        informers.add(informer);
    }
    public void removeInformer(FileRequestIf informer)
    {
        informers.remove(informer);
    }

    /**
     * Demo run with system proxies, size -1 so the total comes from available(), and zero timeouts
     * so connect and read never time out.
     */
    public static final void main(String[] args)
    {
        FileRequest fileRequest = new FileRequest(true);

        try
        {
            fileRequest.getFile("http://downloads.example/ver_keytools", "C:\\Temp\\Ver_KeyTools.txt", -1, 0, 0);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Default informer that the constructors register; prints one progress line per report.
     */
    @Override
    public void informReadStatus(int readBytes, int available)
    {
        System.out.println(readBytes+" Bytes from "+available+" Bytes read.");
    }
}
