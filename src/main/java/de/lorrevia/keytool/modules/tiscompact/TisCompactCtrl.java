/*
 * Turns action commands into calls on TisCompact: print, export, four file operations, and opening
 * the advertisement. Every command is ignored while the init counter is positive.
 */
package de.lorrevia.keytool.modules.tiscompact;

import de.lorrevia.keytool.gui.helper.FileOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TisCompactCtrl implements ActionListener {
	/**
	 * Raised by incInitCnt, lowered by decInitCnt and reset by zeroCnt. For example, two
	 * increments and one decrement leave 1, which still blocks commands.
	 */
	int init = 0;
	private TisCompact tisCompact;

	public TisCompactCtrl(TisCompact tisCompact) {
		this.tisCompact = tisCompact;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */

	public void actionPerformed(ActionEvent e) {
		// Only positive values block, so a count that falls below zero lets commands through.
		if (0 < init) {
			return;
		}
		String cmd = e.getActionCommand();

		if (cmd.equals("PRINT")) {
			tisCompact.print();
		} else if (cmd.equals("EXPORT")) {
			tisCompact.export();
		} else if (cmd.equals("ARCHIVE")) {
			// The four file commands share one method and differ only in the Operation value
			// passed.
			tisCompact.fileOperation(FileOperation.Operation.ARCHIVE);
		} else if (cmd.equals("COPY")) {
			tisCompact.fileOperation(FileOperation.Operation.COPY);
		} else if (cmd.equals("DELETE")) {
			tisCompact.fileOperation(FileOperation.Operation.DELETE);
		} else if (cmd.equals("MOVE")) {
			tisCompact.fileOperation(FileOperation.Operation.MOVE);
		} else if (cmd.equals("OPEN_ADVERTISMENT")) {
			tisCompact.startTISWebAdvertisment(tisCompact.getDownloadData());
		}
	}
	
	public void incInitCnt() {
		++init;
	}
	public void decInitCnt() {
		--init;
	}
	/**
	 * Clears any imbalance of increments and decrements at once, so commands work again.
	 */
	public void zeroCnt() {
		init = 0;
	}
}
