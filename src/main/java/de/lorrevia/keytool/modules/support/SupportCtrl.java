package de.lorrevia.keytool.modules.support;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class delegates the action events to the performing functions.  
 */
public class SupportCtrl implements ActionListener {
	Support support;
	
	public SupportCtrl( Support support ) {
		this.support = support;
	}
	
	
	/**
	 * Calls the function to perform the action named by the action command.   
	 */
	public void actionPerformed(ActionEvent e) {
		// A null action command throws NullPointerException. Unrecognised commands do nothing.
		String cmd = e.getActionCommand();
		
		if		( cmd.equals( "COLLECT_AND_OPEN"    )) {
			support.collectAndOpenSupportFiles();
		} else if ( cmd.equals( "START_NETVIEWER"    )) {
			support.startNetViewer();
		} else if ( cmd.equals( "INSTALL_AUTOSTARTER")) {
			support.installAutoStarter();
		} else if ( cmd.equals( "CHECK_FILES"        )) {
			support.checkFiles();
		} else if ( cmd.equals( "UPDATE"        )) {
			support.update();
		} else if ( cmd.equals( "OPEN_ADVERTISMENT"  )) {
			DownloadDataIf  downloadData = support.getDownloadData();
			// Without download data the advertisement command is silently ignored.
			if ( downloadData != null ) {
				support.startTISWebAdvertisment( downloadData );
			}
		}
	}
}
