/*
 * Launches start.exe from the newly reported drive, passing the drive name as its argument, unless
 * the task is disabled, the lock step throws KeyToolException, or the key is in archive mode.
 */
package de.lorrevia.autostart.tasks;

import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.IOException;
import java.nio.channels.FileLock;

public class StartKeyTools implements TaskInterface, Comparable{

		OSOperation osOperation = new OSOperation();
		 boolean enabled=true;

		public StartKeyTools() {
		}
		
		public boolean execute(DownloadDataIf downloadData) {
			if (!enabled) return true;
			try {
				// The lock is taken and released at once; a KeyToolException jumps to the catch
				// that returns true without launching.
				FileLock fileLock = osOperation.createFileLock("KeyToolsNG.lck");
				osOperation.releaseLock(fileLock);
				//don't start application, if key is in "archive"-mode
				if (downloadData.isArchiveFolder()) return true;
				
				boolean retVal=true;

				String cmd;

				// For a drive name "E:" the command is "E:\start.exe E:".
				cmd = downloadData.getApplicationDriveName() + "\\start.exe " + downloadData.getApplicationDriveName();

				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException e) {
					retVal=false;
					e.printStackTrace();
				}
				// False only when exec threw IOException; exec starts the process and returns
				// without waiting for it to finish.
				return retVal;
			} catch (KeyToolException ex) {
				return true;
			}
		}


		public int getPriority() {
			return 60;
		}
		public int compareTo(Object o) {
			TaskInterface t = (TaskInterface) o;
			if(this.getPriority() < t.getPriority()) {
				return -1;
			} else if(this.getPriority() == t.getPriority()) {
				return 0;
			} else {
				return 1;
			}
		}

		public String getTaskCmd() {
			return "CMD_START_KEYTOOLS";
		}

		public String getTaskName() {
			return "START_KEYTOOLS";
		}
		  public void toggle() {
				enabled=!enabled;
		    }

		    public boolean isEnabled() {
		        return enabled;
		    }

		    public void setEnabled(boolean enabled) {
		        this.enabled = enabled;
		    }



}
