/*
 * Routes button action commands of the breach module to the matching Breach operation: printing
 * for the inspection date, one of four file operations, or opening the advertisement for the
 * current download data. A lock counter lets callers suppress these actions for a while.
 */
package de.lorrevia.keytool.modules.breach;

import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Button actions of the breach module.
 */
public class BreachCtrl implements ActionListener
{
	/**
	 * Counts nested lock calls; actions are ignored while it is above zero, so each lock needs a
	 * matching unlock.
	 */
	private int lockDepth = 0;

	private Breach breach = null;

	/**
	 * Creates the controller for the given breach module.
	 * 
	 * @param breach
	 */
	public BreachCtrl(Breach breach)
	{
		this.breach = breach;
	}

	/**
	 * Locks the listener.
	 */
	public void lock()
	{
		this.lockDepth++;
	}

	/**
	 * Unlocks the listener.
	 */
	public void unlock()
	{
		this.lockDepth--;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (this.lockDepth > 0)
		{
			return;
		}

		// Commands are compared as exact strings, and any command not listed below is ignored.
		final String cmd = e.getActionCommand();

		if (cmd.equals("PRINT"))
		{
			this.breach.print(this.breach.getInspectionDate());
		}
		else if (cmd.equals("ARCHIVE"))
		{
			this.breach.fileOperation(FileOperation.Operation.ARCHIVE);
		}
		else if (cmd.equals("COPY"))
		{
			this.breach.fileOperation(FileOperation.Operation.COPY);
		}
		else if (cmd.equals("DELETE"))
		{
			this.breach.fileOperation(FileOperation.Operation.DELETE);
		}
		else if (cmd.equals("MOVE"))
		{
			this.breach.fileOperation(FileOperation.Operation.MOVE);
		}
		else if (cmd.equals("OPEN_ADVERTISMENT"))
		{
			final DownloadDataIf downloadData = this.breach.getDownloadData();
			// Without download data there is nothing to open, so the command does nothing.
			if (downloadData != null)
			{
				this.breach.startTISWebAdvertisment(downloadData);
			}
		}

	}
}
