/*
 * Holds a fixed, ordered list of autostart tasks and runs them for each drive reported through the
 * data-change callbacks. The constructor adds the password task and then the key tools launcher,
 * and that insertion order is the run order. Index-based accessors and the properties methods let
 * callers list the tasks and store each task's enabled flag under its command string.
 */
package de.lorrevia.autostart;

import de.lorrevia.autostart.tasks.PasswordTask;
import de.lorrevia.autostart.tasks.StartKeyTools;
import de.lorrevia.autostart.tasks.TaskInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class TaskStack implements DataChangedInformerIf {

	Translation translation;

	/**
	 * Raw list of TaskInterface objects; every access casts, so only TaskInterface instances may
	 * be added.
	 */
	LinkedList tasks = new LinkedList();

	public TaskStack(Translation translation) {
		this.translation = translation;
		PasswordTask p = new PasswordTask(translation);
		StartKeyTools sk = new StartKeyTools();
		tasks.add(p);
		tasks.add(sk);
		
	}

	/**
	 * Runs every task once for the new drive.
	 */
	public synchronized void newDriveAvailable(DownloadDataIf downloadData) {
		// Synchronized, so the tasks for two drives never run at the same time. Each task's
		// boolean result is ignored and every task is called; disabled tasks return at once inside
		// their own execute.
		Iterator tasksIterator = tasks.iterator();
		while (tasksIterator.hasNext()) {
			TaskInterface t = (TaskInterface) tasksIterator.next();
			t.execute(downloadData);
		}

	}

	public void newDrivesAvailable(List drives) {
		for (int i = 0; i < drives.size(); i++) {

			// Each drive takes the lock separately, so another drive event may run between two
			// drives of this list.
			newDriveAvailable((DownloadDataIf) drives.get(i));

		}

	}

	public void newFilesAvailable(String[] paths, DownloadDataIf downloaddata) {

	}

	public void newModulesAvailable(TreeSet moduleWrappers,
			DownloadDataIf downloaddata) {

	}

	public void removedDrivesAvailable(ArrayList drives) {

	}

	public void removedFilesAvailable(String[] paths, DownloadDataIf downloaddata) {

	}

	public void removedModulesAvailable(TreeSet moduleWrappers,
			DownloadDataIf downloaddata) {

	}

	
	public int size() {
		return tasks.size();
	}
	
	/**
	 * n is a list index from 0 to size()-1; LinkedList.get throws IndexOutOfBoundsException
	 * outside that range.
	 */
	public String getTaskname(int n) {
		return((TaskInterface)tasks.get(n)).getTaskName();
	}

	public String getTaskCmd(int n){
		return((TaskInterface)tasks.get( n)).getTaskCmd();
	}
	

     public boolean isEnabled(int n) {
        return ((TaskInterface)tasks.get(n)).isEnabled();
    }

    public void toggleTask(String command) {
        for (int i = 0; i < tasks.size(); i++) {

        	 // Every task whose command matches is toggled; an unknown command changes nothing.
        	 if (getTaskCmd(i).equals(command)) {

                ((TaskInterface)tasks.get(i)).toggle(); 
            }

        }

    
     }



    public Properties getProperties() {
        Properties retVal = new Properties();

        for (int i = 0; i < this.size(); i++) {
        	 // The key is the command plus ".state", e.g. "CMD_PASSWORDTOOL.state" mapped to
        	 // "true".
        	 retVal.put(getTaskCmd(i)+".state", Boolean.toString(isEnabled(i)));
        }
        return retVal;
    }


	public void setProperties(Properties prop) {
      
        for (int i = 0; i < this.size(); i++) {
       
            String value=prop.getProperty(getTaskCmd(i)+".state");
            // A missing key enables the task; Boolean.parseBoolean yields true only for "true" in
            // any letter case, so a stored "yes" disables it.
            if (value!=null) {
            	boolean enabled=Boolean.parseBoolean(value);
                ((TaskInterface)tasks.get(i)).setEnabled(enabled);
            }
            else {
             
            	((TaskInterface)tasks.get(i)).setEnabled(true);
            	
            }
        }
        
    }

	
}
