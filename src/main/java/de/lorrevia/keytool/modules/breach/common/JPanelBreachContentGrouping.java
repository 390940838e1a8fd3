/*
 * Builds breach overview panels for inspected downloads at three levels: a key level with up to
 * eight day panes, a day level with one pane per inspection time of a day, and a day-time level
 * listing each inspected device beside its breach overview. Timestamps are epoch seconds,
 * multiplied by 1000 for Date. Collapsible panes are filled lazily:
 * CollapsiblePaneKeyLevelListener calls paneExpanding when a pane opens, and first-row panes are
 * filled at once. All link buttons share one ActionListener and tell themselves apart by a
 * tab-separated action command.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.modules.breach.Breach;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class JPanelBreachContentGrouping {
		/**
		 * Shared by every hyperlink button built here; clicks differ only in their action command.
		 */
		ActionListener actionListener = null;
		DownloadDataIf downloadData = null;
		IconHandling iconHandling = IconHandling.getInstance();
		Translation translation = null;
		/**
		 * Supplies per-device overview panels and checks unchecked inspections during
		 * paneExpanding.
		 */
		Breach breach = null;
		
		
	public JPanelBreachContentGrouping(DownloadDataIf downloadData, Breach breach, ActionListener actionListener, Translation translation) {
		this.breach = breach;
		this.downloadData = downloadData;
		this.actionListener = actionListener;
		this.translation = translation;
	}

	
	/**
	 * Creates a hyperlink-styled JideButton with a hand cursor; the preferred width of 0 is
	 * replaced by every caller here with its own size.
	 */
	protected JButton createHyperlinkButton(String name, String iconUrl, ActionListener actionListener, String toolTip, String actionCommand) {
		Icon icon = iconHandling.getIcon(iconUrl);
		JideButton button = new JideButton(name, icon);
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setOpaque(false);
		button.setPreferredSize(new Dimension(0, 20));
		button.setHorizontalAlignment(JideButton.LEADING);
		button.setRequestFocusEnabled(true);
		button.setFocusable(true);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.addActionListener(actionListener);
		button.setToolTipText(toolTip);
		button.setActionCommand(actionCommand);
		return button;
	}
		
	/**
	 * Lays out one pane per inspection timestamp in the half-open day [checkDate, checkDate +
	 * 86400), two per row; each is a day-level pane keyed to its exact timestamp, so expanding it
	 * shows only that inspection.
	 */
	public JPanel getBreachGroupingDayLevel(long checkDate) {
		int colCount = 1;
		int rowCount = 1;

		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);
		
		// checkDate in DateWrapper style 7 becomes the leading part of every action command under
		// this day.
		DateWrapper preCmdDateWrapper = new DateWrapper(new Date(checkDate * 1000), 7, Locale.getDefault());
		String preCmd = preCmdDateWrapper.toString();
		
		Collection<Long> inspectionDates = downloadData.getAllInspectionDates(false);
		Iterator<Long> itDates = inspectionDates.iterator();
		long date = 0;
		int days = 0;
		BreachCollapsiblePane actCollapsiblePane = null;
		while ( (itDates.hasNext())) {
			date = itDates.next();
			if ( (date >= checkDate) && (date < checkDate + 24 * 3600l) ) {
				// Re-adding the previous pane at the unchanged cell before advancing gives two
				// panes per row: the first sits at (1,1); the second re-adds it, moves to column 2
				// and sits at (2,1); the third wraps to (1,2).
				if (actCollapsiblePane != null) {
					parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
					colCount++;
					if (colCount > 2) {
						rowCount++;
						colCount = 1;
					}
				}
				actCollapsiblePane = new BreachCollapsiblePane(date, true, preCmd);
				actCollapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneKeyLevelListener(this));
				actCollapsiblePane.getContentPane().setLayout(new GridBagLayout());
				actCollapsiblePane.setOpaque(false);
				actCollapsiblePane.setTitle( new DateWrapper(new Date(1000 * date), 8, Locale.getDefault()).toString());
				days++;
				parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
				try {
					// Only first-row panes are filled and opened right away; later rows stay
					// collapsed until the listener fills them.
					if (rowCount<=1)  {
						paneExpanding(actCollapsiblePane, true, preCmd);
						actCollapsiblePane.setCollapsed(false);
					} else actCollapsiblePane.setCollapsed(true);
				} catch (PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}
		return parent;
	}

	/**
	 * Lists every inspected device of checkDate in one panel, each row holding a link button in
	 * column 0 and that device's breach overview panel in column 1.
	 */
	public JPanel getBreachGroupingDayTimeLevel(long checkDate) {
		DateWrapper dateWrapper = new DateWrapper(new Date(checkDate * 1000), 8, Locale.getDefault());
		String baseString2 = dateWrapper.toString();
		// Keeps the style-8 text up to the character before the first '(': 'A (B)' yields 'A'. The
		// text must contain '(' at index 1 or later, otherwise substring throws.
		String baseString1 = baseString2.substring(0,baseString2.indexOf("(")-1);
		
		int colCount = 1;
		int rowCount = 1;
		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);
		
		Iterator<InspectedObject> inspectedObjects = downloadData.getAllInspectedDevices(checkDate).iterator();
		JPanel actPane = new JPanel();
		actPane.setLayout(new GridBagLayout());
		actPane.setOpaque(false);
	
		String name = "";
		boolean isCardDownload = false;
		Vector<String> breachItemVector = new Vector<String>();
		String url = "";
		String actionPart = "";
		while ( (inspectedObjects.hasNext()) ) {
			InspectedObject inspectedObject = inspectedObjects.next();
			String fileName = inspectedObject.getFileName();
			EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
			long date = eqDownload.getTimestampDate(fileName);
			String toolTip = "";
			DateWrapper inspectionDateWrapper = new DateWrapper(new Date(date * 1000), 4, Locale.getDefault());
			isCardDownload = inspectedObject.isCardDownload();
			// Card downloads are labelled by first name, with the last name cut to 14 characters
			// as tooltip; vehicle downloads by getVrn() and getVin(), with getVrn() alone in the
			// action command.
			if (isCardDownload) {
				name = inspectedObject.getFirstName();
				toolTip = inspectedObject.getLastName();
				if (toolTip.length() > 14) toolTip = toolTip.substring(0, 14);
				actionPart = name;
			}
			else {
				name = inspectedObject.getVrn() + " / " + inspectedObject.getVin();
				toolTip = inspectedObject.getVin();
				actionPart = inspectedObject.getVrn();
			}
			// Label and action part both get the download timestamp in style 4, taken from the
			// equipment download rather than the inspection date.
			name = name + " (" + inspectionDateWrapper.toString() + ")";
			actionPart = actionPart + " (" + inspectionDateWrapper.toString() + ")";
			// The icon is one of four: quick or full check crossed with breaches or none, at size
			// argument 1.
			if (inspectedObject.isQuickCheck()) {
				if (inspectedObject.hasBreaches()) url = IconHandling.getInstance().getBreachIconQuick(1, false);
				else url = IconHandling.getInstance().getNoBreachIconQuick(1,false);
			}
			else {
				if (inspectedObject.hasBreaches()) url = IconHandling.getInstance().getBreachIcon(1,false);
				else url =IconHandling.getInstance().getNoBreachIcon(1, false);;
			}
			JButton button = createHyperlinkButton(name, url, actionListener, toolTip, baseString1 + "\t" + baseString2 + "\t" + actionPart);
			button.setPreferredSize(new Dimension(300, 24));
			actPane.add(button, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

			actPane.add(breach.getPanelBreachOverview(inspectedObject), new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		}
		parent.add(actPane, new GridBagConstraints(0, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));

		return parent;
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Groups inspection timestamps into day panes keyed by the start of their day, at most eight,
	 * placed two per row as at the day level.
	 */
	public JPanel getBreachGroupingKeyLevel() {
		int colCount = 1;
		int rowCount = 1;

		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);
		
		Collection<Long> inspectionDates = downloadData.getAllInspectionDates(false);
		Iterator<Long> itDates = inspectionDates.iterator();
		long date = 0;
		long startOfDay = Long.MAX_VALUE;
		int days = 0;
		BreachCollapsiblePane actCollapsiblePane = null;
		while ( (itDates.hasNext()) ) {
			date = itDates.next();
		
			// startOfDay starts at Long.MAX_VALUE, so the first date always opens a pane; later
			// dates open one only when they fall before the current pane's day start, so dates of
			// the same or a later day add none. days passes the check for 0 through 7, allowing
			// eight panes.
			if ( (startOfDay > date) && (days <= 7) ) {
				if (actCollapsiblePane != null) {
					parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
					colCount++;
					if (colCount > 2) {
						rowCount++;
						colCount = 1;
					}
				}
				startOfDay = normalizeDate(date, 24 * 3600);
				// Key-level panes get an empty command prefix; paneExpanding uses their title, the
				// day start in style 7, as the first command part instead.
				actCollapsiblePane = new BreachCollapsiblePane(startOfDay, false, "");
				actCollapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneKeyLevelListener(this));
				actCollapsiblePane.getContentPane().setLayout(new GridBagLayout());
				actCollapsiblePane.setOpaque(false);
				actCollapsiblePane.setTitle( new DateWrapper(new Date(1000 * startOfDay), 7, Locale.getDefault()).toString());
				days++;
				parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
				try {
					if (rowCount<=1)  {
						paneExpanding(actCollapsiblePane, false, "");
						actCollapsiblePane.setCollapsed(false);
					} else actCollapsiblePane.setCollapsed(true);
				} catch (PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}
		return parent;
	}

	/**
	 * Rounds down to a multiple of interval: 90000 with 86400 gives 86400. Day starts are thus UTC
	 * midnights; a negative date rounds toward zero because Java's remainder keeps the sign.
	 */
	private long normalizeDate(long date, long interval) {
		long timeValue = date;
		timeValue = timeValue - (timeValue % interval);
		return timeValue;	
	}
	
	/**
	 * Fills a pane with one link-button row per inspection in its period, counted by
	 * rowCountInspection. Runs once before a first-row pane opens and again whenever the listener
	 * sees the pane expand.
	 */
	public void paneExpanding(BreachCollapsiblePane actCollapsiblePane, boolean dayLevel, String preCmd) {
		
		Collection<Long> inspectionDates = downloadData.getAllInspectionDates(false);
		Iterator<Long> itDates = inspectionDates.iterator();
		long startOfPeriod = actCollapsiblePane.getInspection();
		long endOfPeriod = 0;
		long date = 0;
		int rowCountInspection = 0;
		String baseString1 = "";
		String baseString2 = "";
		// A day-level pane covers only its exact timestamp, since start and end are equal and the
		// check below includes both ends.
		if (dayLevel) {
			baseString1 = "";
			endOfPeriod = startOfPeriod;
		}
		else {
			baseString1 = actCollapsiblePane.getTitle();
			// At key level both ends are inclusive, so the end is the last second before the next
			// day start.
			endOfPeriod = startOfPeriod + 24 * 3600 - 1;
		}
		while ( (itDates.hasNext())) {
			date = itDates.next();
			if ( (date >= startOfPeriod) && (date <= endOfPeriod)) {
				String iconUrl = "";
				Iterator<InspectedObject> inspectedObjects = downloadData.getAllInspectedDevices(date).iterator();
				DateWrapper inspectionDate = new DateWrapper(new Date(1000 * date), 8, Locale.getDefault());
				baseString2 = inspectionDate.toString();
				// At key level each inspection time first gets a header button whose command is
				// the pane title and the style-8 time, tab-separated.
				if (!dayLevel) {
					iconUrl = iconHandling.getBreachGroupingIconQuick(2, false);
					JButton buttonInspection = createHyperlinkButton(inspectionDate.toString(), iconUrl, actionListener, "", baseString1 + "\t" + baseString2);
					buttonInspection.setPreferredSize(new Dimension(100, 40));
					actCollapsiblePane.add(buttonInspection, new GridBagConstraints(1, rowCountInspection++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				}
				int breachCnt = 0;
				while ( (inspectedObjects.hasNext()) ) {
					InspectedObject inspectedObject = inspectedObjects.next();
					// Checking first makes hasBreaches below reflect a checked inspection.
					if (inspectedObject.isUnchecked()) breach.checkInspectionFile(downloadData, inspectedObject, inspectedObject.getFileName());
					String fileName = inspectedObject.getFileName();

					EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
					long downloadDate = eqDownload.getTimestampDate(fileName);
					
					inspectionDate = new DateWrapper(new Date(1000 * downloadDate), 4, Locale.getDefault());   
					if (inspectedObject.isQuickCheck()) {
						if (inspectedObject.hasBreaches()) {
							breachCnt++;
							iconUrl = iconHandling.getBreachIconQuick(2, false);
						}
						else iconUrl = iconHandling.getNoBreachIconQuick(2, false);
					}
					else {
						if (inspectedObject.hasBreaches()) {
							breachCnt++;
							iconUrl = iconHandling.getBreachIcon(2, false);
						}
						else iconUrl =iconHandling.getNoBreachIcon(2, false);;
					}
					String name = "";
					String toolTip = "";
					// Unlike the day-time level, card entries here show the first name without a
					// time, and vehicle entries show getVrn() with the style-4 download time.
					if (inspectedObject.isCardDownload()) {
						name = inspectedObject.getFirstName();
						toolTip = inspectedObject.getLastName();
						if (toolTip.length() > 14) toolTip = toolTip.substring(0, 14);
					}
					else {
						name = inspectedObject.getVrn() + " (" + inspectionDate.toString() + ")";
						toolTip = inspectedObject.getVin();
					}
					
					// Joins the non-empty parts with tabs before the name: a day-level pane gives
					// preCmd, time, name; a key-level pane gives title, time, name, since its
					// preCmd is empty.
					String actionCmd = "";
					if (preCmd.length() != 0) actionCmd = preCmd + "\t";
					if (baseString1.length() != 0) actionCmd = actionCmd + baseString1 + "\t";
					if (baseString2.length() != 0) actionCmd = actionCmd + baseString2 + "\t";
					actionCmd = actionCmd + name;
					JButton button = createHyperlinkButton(name, iconUrl, actionListener, toolTip, actionCmd);
					button.setPreferredSize(new Dimension(100, 40));
					// The left inset of 40 indents device buttons under the key-level header
					// buttons, which use 4.
					actCollapsiblePane.add(button, new GridBagConstraints(1, rowCountInspection++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));

				}
			}
		}
		// An empty filler in the last row takes weighty 1.0, so spare height goes there and the
		// buttons stay at the top.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		actCollapsiblePane.add(panel, new GridBagConstraints(1, rowCountInspection, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

	}






}
