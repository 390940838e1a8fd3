/*
 * Sends one file from the TEMP directory to a server and then ends the application. The static
 * upload builds an instance and reads the server URL and connect timeout from a properties file,
 * with built-in defaults when it cannot be read. It then starts a background thread that uploads
 * the file, shows a success or failure message and calls System.exit with 0 or -1. upload returns
 * true before the transfer finishes.
 */
package de.lorrevia.keytool.modules.support;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.networking.http.FileRequest;
import de.lorrevia.keytool.gui.translation.Translation;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class FtpUpload {
	private Translation     translation = Translation.getInstance();	
	private String configFile		= "";
	private String urlServer		= "";
	private int urlConnectTimeout	= 0;	
	private String fileToUpload	= "";
	JComponent parent				= null;
	String updaterIconUrl			= "";
	
	public FtpUpload( JComponent parent, String configFile, String fileToUpload, String iconUrl ) {
		this.configFile		= configFile;
		this.fileToUpload	= fileToUpload;
		this.parent			= parent;
		updaterIconUrl		= iconUrl;
	}
	
	
	/**
	 * Start the upload job. 
	 * 
	 * @return always true. 
	 */
	public final static boolean upload( final JComponent parent,
										final String configFile, 
										final String fileToUpload,
										final String iconUrl ) {
		
		
		FtpUpload upload = new FtpUpload( parent, configFile, fileToUpload, iconUrl );
		
		// initUpload must run first, because the upload thread reads the urlServer and
		// urlConnectTimeout values set there.
		upload.initUpload();
		upload.executeUpload();	
		
		return true;
	}
	
	
	/**
	 * init class attributes by property file. 
	 */
	private void initUpload() {
		Properties prop = new Properties();
		
		try ( FileInputStream in = new FileInputStream( configFile ) ) {
			prop.load( in );
		} catch ( IOException e ) {
			// do nothing, use default values. 
		}
				
		urlServer = prop.getProperty( "update.host","https://update.example/json-interface-dlk-pro/request-json?file=");
		// A timeout value that is not an integer makes parseInt throw NumberFormatException, which
		// escapes upload before any thread starts.
		urlConnectTimeout = Integer.parseInt( prop.getProperty( "update.connectTimeout", "1000"));		
	}
	
	
	/**
	 * execute the upload. 
	 */
	private void executeUpload() {	
		// Local source path is TEMP, a Windows separator and the file name; for example, TEMP
		// C:\Temp and a.txt give C:\Temp\a.txt.
		String tempUpdateFile = System.getenv( "TEMP" ) + "\\" + fileToUpload;
	
		try {
			final String _updateFile = fileToUpload;
			Thread th = new Thread() {
				public void run() {			    	
					FileRequest fileRequest = new FileRequest( true );
					try {
						// Target is server URL, slash, file name. For example, urlServer "X" and
						// file "a.txt" give "X/a.txt"; a URL ending in an open parameter such as
						// "?file=" takes the file name without the slash.
						if ( !fileRequest.putFile( urlServer + ( urlServer.endsWith( "=" ) ? "" : "/" ) + _updateFile,
     									    tempUpdateFile,
     									    urlConnectTimeout ) ) {
							// A false result becomes an IOException whose message, ": " plus the
							// file name, is appended to the failure title below.
							throw new IOException( ": " + _updateFile );
						}
	
						JideOptionPane.showMessageDialog( parent,
														  translation.getString( "KEYTOOL_COMMON_UPLOAD_START_MSG" ),
														  translation.getString( "KEYTOOL_COMMON_UPLOAD_START_TITLE" ),
														  JOptionPane.INFORMATION_MESSAGE	);
						// The message dialog is modal, so the process exits only after the user
						// closes it.
						System.exit(0);
					} catch ( Exception e ) {														  
					    JideOptionPane.showMessageDialog( parent,
														  translation.getString( "KEYTOOL_COMMON_UPLOAD_FAILED_MSG" ),
														  translation.getString( "KEYTOOL_COMMON_UPLOAD_FAILED_TITLE" ) + e.getMessage(),
														  JOptionPane.ERROR_MESSAGE	);	
					    System.exit( -1 );
					}
				}
			};
			th.start();
		} catch ( Exception ex ) {
				// Only failures while creating or starting the thread reach here; errors during
				// the transfer are handled inside run.
				JideOptionPane.showMessageDialog( parent,
												  translation.getString( "KEYTOOL_COMMON_UPLOAD_FAILED_MSG" ),
												  translation.getString( "KEYTOOL_COMMON_UPLOAD_FAILED_TITLE" ) + ex.getMessage(),
												  JOptionPane.ERROR_MESSAGE	);	
				System.exit( -1 );
		}	
	}
	
	
	public static void stopDownload () {
	}
}
