package de.lorrevia.autostart.tasks;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

public interface TaskInterface {
	
	
	
	/**
	 * Returns the priority used to order the tasks.
	 */
	public int  getPriority();
	/**
	 * Return true if the task terminated successfully.
	 * @param downloadData 
	 */
	public boolean execute(DownloadDataIf downloadData);
	/**
	 * Returns a name of the Task
	 */
	public  String getTaskName();
	/**
	 * Returns a command which is executed
	 */
	public  String getTaskCmd();
	
	public  void toggle();

	public  boolean isEnabled();

	public  void setEnabled(boolean enabled);
}
