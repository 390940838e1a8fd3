/*
 * Builds the Swing panels that group inspections by date for breach display. createRecentPanel
 * gives one collapsible pane per day for up to eight days, createDayPanel gives one pane per
 * inspection date inside a 24-hour window, and createDevicePanel gives one row per device
 * inspected at a date, paired with the Breach overview panel for that device. In both pane grids,
 * panes in the first row are filled at once by populatePane and expanded, while later panes start
 * collapsed with a CollapsiblePaneKeyLevelListener that holds this instance. Every button comes
 * from createButton and is wired to the shared ActionListener, with an action command that joins
 * date texts and the entry name with tab characters. All times are epoch seconds and are
 * multiplied by 1000 for java.util.Date.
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

/**
 * Holds the data source, the Breach module and the listener shared by every created button and
 * pane; each create call builds a new panel from the current data.
 */
public class JPanelBreachContentGrouping {

	ActionListener listener;
	DownloadDataIf downloadData;
	IconHandling iconHandling = IconHandling.getInstance();
	Translation translation;
	Breach breach;

	public JPanelBreachContentGrouping(DownloadDataIf downloadData, Breach breach, ActionListener actionListener,
			Translation translation) {
		super();
		this.breach = breach;
		this.downloadData = downloadData;
		this.listener = actionListener;
		this.translation = translation;
	}

	/**
	 * Resolves the icon through IconHandling and builds a left-aligned, hyperlink-style JideButton
	 * with a hand cursor; the action command is what the listener receives, and every caller here
	 * overrides the 20-pixel preferred height.
	 */
	protected JButton createButton(String name, String iconUrl, ActionListener actionListener, String toolTip,
			String actionCommand) {
		Icon icon = iconHandling.getIcon(iconUrl);

		JideButton button = new JideButton(name, icon);
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setOpaque(false);
		button.setPreferredSize(new Dimension(0, 20)); // Width: auto-fit to parent's width
		button.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);

		button.setRequestFocusEnabled(true);
		button.setFocusable(true);

		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		button.addActionListener(actionListener);
		button.setToolTipText(toolTip);
		button.setActionCommand(actionCommand);
		return button;
	}

	/**
	 * Builds a two-column grid with one collapsible pane per inspection date in the 24 hours from
	 * checkDate, e.g. checkDate 86400 takes dates 86400 to 172799; the format-7 text of checkDate
	 * becomes the pre-command of every button in those panes.
	 */
	public JPanel createDayPanel(long checkDate) {
		int colCount = 1;
		int rowCount = 1;

		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);

		DateWrapper preCmdDateWrapper = new DateWrapper(new java.util.Date(checkDate * 1000L), 7,
				Locale.getDefault());
		String preCmd = preCmdDateWrapper.toString();

		Collection inspectionDates = downloadData.getAllInspectionDates(false);
		Iterator itDates = inspectionDates.iterator();
		long date = 0; // seconds
		int days = 0;
		BreachCollapsiblePane actCollapsiblePane = null;
		while (itDates.hasNext()) {
			date = ((Long) itDates.next()).longValue();

			// create collapsible pane for each date
			if ((date >= checkDate) && (date < (checkDate + 86400))) {
				// Each new pane first advances the cell: the previous pane is added again at its
				// own cell and the column moves on, wrapping to a new row after column 2, so three
				// dates land at (1,1), (2,1) and (1,2).
				if (actCollapsiblePane != null) {
					parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
					if (++colCount > 2) {
						rowCount++;
						colCount = 1;
					}
				}

				actCollapsiblePane = new BreachCollapsiblePane(date, true, preCmd);
				actCollapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneKeyLevelListener(this));
				actCollapsiblePane.getContentPane().setLayout(new GridBagLayout());
				actCollapsiblePane.setOpaque(false);
				actCollapsiblePane.setTitle(
						new DateWrapper(new java.util.Date(1000 * date), 8, Locale.getDefault())
								.toString());
				days++; // number of days starting with 1

				parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
				try {
					// Only panes in the first row, at most two, are filled and expanded here;
					// dayLevel true makes populatePane match only the pane's own start date.
					if (rowCount <= 1) {
						populatePane(actCollapsiblePane, true, preCmd);
						actCollapsiblePane.setCollapsed(false);
					} else {
						actCollapsiblePane.setCollapsed(true);
					}
				} catch (PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}
		return parent;
	}

	/**
	 * Lists every device inspected at checkDate, one row each with a link button in column 0 and
	 * the Breach overview panel in column 1, all inside one inner panel placed at the top-left of
	 * the result.
	 */
	public JPanel createDevicePanel(long checkDate) {
		// ---> find date

		DateWrapper dateWrapper = new DateWrapper(new java.util.Date(checkDate * 1000L), 8,
				Locale.getDefault());

		String baseString2 = dateWrapper.toString();
		// Drops the bracketed tail and the one character before it, e.g. "abc (d)" gives "abc";
		// the text must contain "(" at index 1 or later, or substring throws.
		String baseString1 = baseString2.substring(0, baseString2.indexOf("(") - 1);

		int colCount = 1;
		int rowCount = 1;

		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);

		Iterator inspectedObjects = downloadData.getAllInspectedDevices(checkDate).iterator();
		InspectedObject inspectedObject;
		String fileName;
		EquipmentDownload eqDownload;
		JPanel actPane = new JPanel();
		actPane.setLayout(new GridBagLayout());
		actPane.setOpaque(false);
		JButton button = null;
		long downloadDate = 0;
		DateWrapper inspectionDateWrapper;
		String text = "";
		boolean isCardDownload = false;
		new Vector<String>();
		String url = "";
		String toolTip = "";
		String actionPart = "";
		while (inspectedObjects.hasNext()) {
			inspectedObject = (InspectedObject) inspectedObjects.next();
			fileName = inspectedObject.getFileName();
			eqDownload = downloadData.getEquipmentDownload(fileName);
			// The shown time is the file's download timestamp in seconds, which is scaled to
			// milliseconds below.
			downloadDate = eqDownload.getTimestampDate(fileName);
			toolTip = "";
			inspectionDateWrapper = new DateWrapper(new java.util.Date(downloadDate * 1000), 4,
					Locale.getDefault());
			isCardDownload = inspectedObject.isCardDownload();
			// Card downloads show the first name with at most 14 characters of the last name as
			// tooltip; other downloads show getVrn() and getVin() joined by " / ", with getVin()
			// as tooltip and only getVrn() in the action command.
			if (isCardDownload) {
				text = inspectedObject.getFirstName();
				toolTip = inspectedObject.getLastName();
				if (toolTip.length() > 14) {
					toolTip = toolTip.substring(0, 14);
				}
				actionPart = text;
			} else {
				text = inspectedObject.getVrn() + " / " + inspectedObject.getVin();
				toolTip = inspectedObject.getVin();
				actionPart = inspectedObject.getVrn();
			}
			text += " (" + inspectionDateWrapper.toString() + ")";
			actionPart += " (" + inspectionDateWrapper.toString() + ")";
			// The icon depends on two flags, quick check and breaches; the size argument is 1 here
			// against 2 in populatePane.
			if (inspectedObject.isQuickCheck()) {
				if (inspectedObject.hasBreaches()) {
					// fatigue violation
					url = IconHandling.getInstance().getBreachIconQuick(1, false);
				} else {
					url = IconHandling.getInstance().getNoBreachIconQuick(1, false);
				}
			} else {
				if (inspectedObject.hasBreaches()) {
					url = IconHandling.getInstance().getBreachIcon(1, false);
				} else {
					url = IconHandling.getInstance().getNoBreachIcon(1, false);
				}
			}
			// The command is the short date, the full date and the entry text, tab-separated, e.g.
			// "abc\tabc (d)\tname (t)".
			button = this.createButton(text, url, listener, toolTip,
					baseString1 + "\t" + baseString2 + "\t" + actionPart);
			// Overrides the 20-pixel height from createButton with a fixed 300 by 24 size.
			button.setPreferredSize(new Dimension(300, 24));
			actPane.add(button, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			// The post-increment puts the button and its overview panel on the same row before
			// moving down.
			actPane.add(breach.getPanelBreachOverview(inspectedObject), new GridBagConstraints(1, rowCount++, 1, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			
		}
		// With no devices the inner panel is still added, empty.
		parent.add(actPane, new GridBagConstraints(0, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		return parent;
	}

	/**
	 * Builds a two-column grid of day panes, each titled with the format-7 text of its day start;
	 * at most eight panes are made, since creation stops once days passes 7.
	 */
	public JPanel createRecentPanel() {
		int colCount = 1;
		int rowCount = 1;

		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);

		Collection inspectionDates = downloadData.getAllInspectionDates(false);
		Iterator itDates = inspectionDates.iterator();
		long date = 0; // seconds
		// Long.MAX_VALUE makes the first date always open a pane.
		long startOfDay = Long.MAX_VALUE;
		int days = 0;
		BreachCollapsiblePane actCollapsiblePane = null;
		while (itDates.hasNext()) {
			date = ((Long) itDates.next()).longValue();

			// create collapsible pane for each date
			if ((startOfDay > date) && (days <= 7)) {
				if (actCollapsiblePane != null) {
					parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
					if (++colCount > 2) {
						rowCount++;
						colCount = 1;
					}
				}

				// round down to start of day
				startOfDay = roundDownToOffset(date, 86400);
				actCollapsiblePane = new BreachCollapsiblePane(startOfDay, false, "");
				actCollapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneKeyLevelListener(this));
				actCollapsiblePane.getContentPane().setLayout(new GridBagLayout());
				actCollapsiblePane.setOpaque(false);
				actCollapsiblePane.setTitle(
						new DateWrapper(new java.util.Date(1000 * startOfDay), 7, Locale.getDefault())
								.toString());
				days++; // number of days starting with 1

				parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
				try {
					// As in createDayPanel, only first-row panes are filled and expanded; dayLevel
					// false makes populatePane take the whole 86400-second day.
					if (rowCount <= 1) {
						populatePane(actCollapsiblePane, false, ""); // "" is no pre-command
						actCollapsiblePane.setCollapsed(false);
					} else {
						actCollapsiblePane.setCollapsed(true);
					}
				} catch (PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}
		return parent;
	}

	/**
	 * Rounds down to a multiple of offset; Java's remainder keeps the sign, so a negative value
	 * rounds toward zero, e.g. -10 gives 0.
	 */
	private long roundDownToOffset(long timeValue, long offset) {
		return timeValue - (timeValue % offset);
	}

	/**
	 * Populate the opened and expanded collapsible frames
	 * 
	 * @param actCollapsiblePane
	 *            The pane to fill with buttons.
	 * @param dayLevel
	 *            True, if the pane shows a single inspection date, false if it groups a whole day with one button per
	 *            inspection date.
	 * @param preCmd
	 *            Text prepended to the action command of each button; empty for none.
	 */
	public void populatePane(BreachCollapsiblePane actCollapsiblePane, boolean dayLevel, String preCmd) {
		Collection inspectionDates = downloadData.getAllInspectionDates(false);
		Iterator itDates = inspectionDates.iterator();
		long startOfPeriod = actCollapsiblePane.getStartDate();
		long endOfPeriod = 0;
		long date = 0;
		int rowCountInspection = 0;
		String baseString1 = "";
		String baseString2 = "";
		if (dayLevel) { // only accept this exact inspection date
			baseString1 = "";
			// With the end equal to the start, the date < endOfPeriod test is always false, and
			// only the equality test below lets a date through.
			endOfPeriod = startOfPeriod;
		} else {
			baseString1 = actCollapsiblePane.getTitle();
			endOfPeriod = startOfPeriod + 86400;
		}

		while (itDates.hasNext()) {
			date = ((Long) itDates.next()).longValue();
			// Day level accepts only date == start; otherwise the half-open range from start to
			// start + 86400.
			if ((date >= startOfPeriod) && ((date < endOfPeriod) || (date == startOfPeriod))) {

				Iterator inspectedObjects = downloadData.getAllInspectedDevices(date).iterator();
				InspectedObject inspectedObject;
				JPanel panel;
				JButton buttonInspection;
				JButton button;
				String fileName;
				EquipmentDownload eqDownload;

				String iconUrl = "";
				long downloadDate;

				// create button for inspection
				DateWrapper inspectionDate = new DateWrapper(new java.util.Date(1000 * date), 8,
						Locale.getDefault());
				baseString2 = inspectionDate.toString();

				// For a day pane, each inspection date first gets its own group button with the
				// command title, tab, full date; its devices follow, indented by 40 pixels.
				if (!dayLevel) {
					iconUrl = iconHandling.getBreachGroupingIconQuick(2, false);
					buttonInspection = createButton(inspectionDate.toString(), iconUrl, listener, "",
							baseString1 + "\t" + baseString2);
					buttonInspection.setPreferredSize(new Dimension(100, 40));
					actCollapsiblePane.add(buttonInspection, new GridBagConstraints(1, rowCountInspection++, 1, 1, 1.0,
							0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0,
							0));
				}
				int breachCnt = 0;
				while (inspectedObjects.hasNext()) {
					inspectedObject = (InspectedObject) inspectedObjects.next();

					// check inspected object if not checked yet
					if (inspectedObject.isUnchecked()) {
						breach.checkInspectionFile(downloadData, inspectedObject, inspectedObject.getFileName());
					}

					fileName = inspectedObject.getFileName();
					eqDownload = downloadData.getEquipmentDownload(fileName);
					downloadDate = eqDownload.getTimestampDate(fileName);
					inspectionDate = new DateWrapper(new java.util.Date(1000 * downloadDate), 4,
							Locale.getDefault());

					if (inspectedObject.isQuickCheck()) {
						if (inspectedObject.hasBreaches()) {
							// fatigue violation
							breachCnt++;
							iconUrl = iconHandling.getBreachIconQuick(2, false);
						} else {
							iconUrl = iconHandling.getNoBreachIconQuick(2, false);
						}
					} else {
						if (inspectedObject.hasBreaches()) {
							breachCnt++;
							iconUrl = iconHandling.getBreachIcon(2, false);
						} else {
							iconUrl = iconHandling.getNoBreachIcon(2, false);
						}
					}
					String name = "";
					String toolTip = "";
					if (inspectedObject.isCardDownload()) {
						name = inspectedObject.getFirstName();
						toolTip = inspectedObject.getLastName();
						if (toolTip.length() > 14) {
							toolTip = toolTip.substring(0, 14);
						}
					} else {
						// Vehicle entries carry the download time in the name; card entries show
						// only the first name.
						name = inspectedObject.getVrn() + " (" + inspectionDate.toString() + ")";
						toolTip = inspectedObject.getVin();
					}

					// Each non-empty part is followed by a tab and the name comes last, e.g.
					// preCmd "P", an empty title and date text "D" give "P\tD\tname", while a day
					// pane gives "T\tD\tname".
					String actionCmd = "";
					if (preCmd.length() != 0) {
						actionCmd = preCmd + "\t";
					}
					if (baseString1.length() != 0) {
						actionCmd += baseString1 + "\t";
					}
					if (baseString2.length() != 0) {
						actionCmd += baseString2 + "\t";
					}
					actionCmd += name;

					// add button for each inspectedObject
					button = this.createButton(name, iconUrl, listener, toolTip, actionCmd);
					button.setPreferredSize(new Dimension(100, 40));
					// rowCountInspection runs across all matched dates, so each date's rows
					// continue below the previous date's.
					actCollapsiblePane.add(button, new GridBagConstraints(1, rowCountInspection++, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				}

			}
		}

		// spring
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		// Weight 1.0 in both directions lets this empty panel take the spare height, keeping the
		// buttons at the top; it is added even when no date matched.
		actCollapsiblePane.add(panel, new GridBagConstraints(1, rowCountInspection, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
	}
}
