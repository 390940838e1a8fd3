/*
 * A single shared toolbar panel that holds a row of command buttons and, once added, a help
 * button. The constructor builds every command button hidden, each carrying an action command,
 * inside an inner row panel that is always this panel's first child. Callers show, enable or wire
 * the buttons one by one or in bulk, and a single listener passed to setActionListener tells them
 * apart by their action command. setStartingDrive sets the prefix the help button uses to look for
 * a local PDF manual; if no manual is found, the help button offers to open a product-specific
 * help page in the browser.
 */
package de.lorrevia.keytool.gui;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.guielement.RoundButton;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FunctionalPanel extends JPanel {

	/**
	 * Prefix the help handler completes with a language code and ".pdf"; it is kept only until
	 * setStartingDrive replaces it.
	 */
	private String supportPath = "Support\\manual.pdf";

	private static final long serialVersionUID = -6886116349859180038L;

	/**
	 * Values a shared listener can read from ActionEvent.getActionCommand to tell which button
	 * fired.
	 */
	public final static String STR_CMD_PRINT = "PRINT";
	public final static String STR_CMD_EXPORT = "EXPORT";

	public final static String STR_CMD_ARCHIVE = "ARCHIVE";
	public final static String STR_CMD_COPY = "COPY";
	public final static String STR_CMD_DELETE = "DELETE";
	public final static String STR_CMD_MOVE = "MOVE";

	public final static String STR_CMD_OPEN_ADVERTISMENT = "OPEN_ADVERTISMENT";

	/**
	 * Both helpers are process-wide singletons, and the constructor below uses them to build icons
	 * and tooltips.
	 */
	private IconHandling _iconHandling = IconHandling.getInstance();
	private Translation translation = Translation.getInstance();
	private KeyToolContainer keyToolContainer;

	private JPanel buttonPanel;

	private JideButton printButton;
	private JideButton exportButton;

	private JideButton archiveButton;
	private JideButton copyButton;
	private JideButton moveButton;
	private JideButton deleteButton;

	private JideButton tisWebButton;

	private DownloadDataIf downloadData;
	
	protected final static Color BG_COLOR = new Color(228, 232, 237);

	/**
	 * Created eagerly, so all buttons exist as soon as the class loads and the per-button setters
	 * never meet a null field.
	 */
	private final static FunctionalPanel instance = new FunctionalPanel();

	private FunctionalPanel() {
		buildLayout();
	}

	public static final FunctionalPanel getInstance() {
		return instance;
	}

	/**
	 * Writes through instance, which is the only object of this class, so this and instance are
	 * the same. For example, if getApplicationDriveName returned "E:\" for a download-key product,
	 * the prefix becomes "E:\Support\DownloadKey_" and the help handler then tries
	 * "E:\Support\DownloadKey_de.pdf". A product that matches none of the checks keeps a prefix
	 * ending in "Support\".
	 */
	public void setStartingDrive(DownloadDataIf startingDrive) {
		instance.downloadData = startingDrive;
		if (startingDrive != null) {
			instance.supportPath = startingDrive.getApplicationDriveName() + "Support\\";

			if (startingDrive.isDLKProDownloadKey()) {
				instance.supportPath = instance.supportPath + "DownloadKey_";
			} else if (startingDrive.isDLKProCompact()){
				instance.supportPath = instance.supportPath + "TISCompact_";
			} else if (startingDrive.isDLKProCompactEE() || startingDrive.isDLKProCompactEERussia()){
				instance.supportPath = instance.supportPath + "TISCompactEE_";		
			} else if (startingDrive.isDLKProInspectionKey()){
				instance.supportPath = instance.supportPath + "Inspectionkey_";		
			}

		} else {
			// Without product data, the model's starting drive is used and a separating backslash
			// is inserted before "Support".
			instance.supportPath = KeyToolContainerModel.startingDrive + "\\Support\\";
		}
	}

	/**
	 * Lays out the command buttons in one row of grid columns 0, 1 and 3 to 7, with left alignment
	 * and matching insets.
	 */
	private void buildLayout() {
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(100, 67));
		this.setMinimumSize(new Dimension(100, 67));
		this.setBackground(BG_COLOR);

		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBackground(BG_COLOR);

		printButton = createFunctionButton(_iconHandling.getFunctionPrint(3, false), STR_CMD_PRINT,
				"TISCOMPACT_II_PRINT");
		buttonPanel.add(printButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 8, 0, 4), 0, 0));

		exportButton = createFunctionButton(_iconHandling.getFunctionExport(3, false), STR_CMD_EXPORT,
				"TISCOMPACT_II_EXPORT");
		buttonPanel.add(exportButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));

		archiveButton = createFunctionButton(_iconHandling.getCalendarArchive(3, false), STR_CMD_ARCHIVE,
				"CALENDAROVERVIEW_ARCHIVE");
		buttonPanel.add(archiveButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		
		copyButton = createFunctionButton(_iconHandling.getCalendarCopy(3, false), STR_CMD_COPY,
				"CALENDAROVERVIEW_COPY");
		buttonPanel.add(copyButton, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));

		moveButton = createFunctionButton(_iconHandling.getCalendarMove(3, false), STR_CMD_MOVE,
				"CALENDAROVERVIEW_MOVE");
		buttonPanel.add(moveButton, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		
		deleteButton = createFunctionButton(_iconHandling.getCalendarDelete(3, false), STR_CMD_DELETE,
				"CALENDAROVERVIEW_DELETE");
		buttonPanel.add(deleteButton, new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));

		tisWebButton = createFunctionButton(_iconHandling.getTisWeb(3, false), STR_CMD_OPEN_ADVERTISMENT,
				"TIS_COMPACT_OPEN_ADVERTISMENT");
		buttonPanel.add(tisWebButton, new GridBagConstraints(7, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));

		// The row is added before anything else, which makes it component 0; the bulk setters
		// below rely on that index.
		add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 4, 0, 4), 0, 0));
	}

	/**
	 * The tooltip key is translated once here, so a later language change does not update existing
	 * tooltips.
	 */
	private JideButton createFunctionButton(String iconUrl, String cmd, String toolTip) {
		JideButton btn = new JideButton(_iconHandling.getIcon(iconUrl));
		btn.setButtonStyle(1);
		btn.setBackgroundOfState(0, KeyToolContainer.BG_COLOR);
		btn.setOpaque(true);
		btn.setPreferredSize(new Dimension(67, 47));
		btn.setMinimumSize(new Dimension(67, 47));
		// Buttons stay hidden until a caller shows them through one of the setVisible methods.
		btn.setVisible(false);
		btn.setActionCommand(cmd);
		btn.setBackground(Color.WHITE);
		btn.setToolTipText(translation.getString(toolTip));
		return btn;
	}

	/**
	 * The stored container later serves as the parent of the error dialog in
	 * startTISWebAdvertisment. The help button goes into grid column 1, to the right of the button
	 * row, and each call adds one more.
	 */
	public void addHelpButton(KeyToolContainer keyToolContainer) {
		this.keyToolContainer = keyToolContainer;
		add(createHelpButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
	}

	/**
	 * Only JButton children of the row are touched; the other components in the row keep their
	 * current visibility.
	 */
	public void setVisibleFunctionalButtons(boolean enable) {
		JComponent panel = (JComponent) getComponent(0);
		int count = panel.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component component = panel.getComponent(i);
			if (component instanceof JButton) {
				component.setVisible(enable);
			}
		}
	}

	public void setEnableFunctionalButtons(boolean enable) {
		JComponent panel = (JComponent) getComponent(0);
		int count = panel.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component component = panel.getComponent(i);
			if (component instanceof JButton) {
				component.setEnabled(enable);
			}
		}
	}

	/**
	 * Every listener already on a button is removed first, so repeated calls replace the handler
	 * instead of stacking duplicates.
	 */
	public void setActionListener(ActionListener actionListener) {
		JComponent panel = (JComponent) getComponent(0);
		int count = panel.getComponentCount();
		for (int i = 0; i < count; i++) {
			if (panel.getComponent(i) instanceof JButton) {
				JButton button = (JButton) panel.getComponent(i);
				ActionListener[] listeners = button.getActionListeners();
				for (ActionListener listener : listeners) {
					button.removeActionListener(listener);
				}
				button.addActionListener(actionListener);
			}
		}
	}

	private JButton createHelpButton() {
		// component lets the anonymous listener use this panel's parent as the parent of its
		// dialogs.
		RoundButton btn = new RoundButton(_iconHandling.getIcon(_iconHandling.getInformation(3, false)));
		JComponent component = this;
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				try {
					// With a German default locale this tries prefix + "de.pdf", then falls back
					// to prefix + "EN.pdf".
					String country = Locale.getDefault().getLanguage();
					String manual = supportPath + country + ".pdf";
					File file = new File(manual);
					if (!file.exists()) {
						manual = supportPath + "EN.pdf";
						file = new File(manual);
					}

					// Neither manual was found, so the user is asked whether to open the help page
					// online instead.
					if (!file.exists()) {

						String[] options = { translation.getString("HELPBUTTON_OPEN"),
								translation.getString("HELPBUTTON_CANCEL") };

						int result = JideOptionPane.showOptionDialog(component.getParent(),
								translation.getString("HELPBUTTON_MESSAGE"),
								translation.getString("HELPBUTTON_TITLE"), JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
						// Index 0 is the first option (open); choosing cancel or closing the
						// dialog gives another value, and nothing happens.
						if (result == 0) {
							// Im Browser öffnen
							if (Desktop.isDesktopSupported()) {
								Desktop desktop = Desktop.getDesktop();
								if (desktop.isSupported(Desktop.Action.BROWSE)) {
									// The download key URL is the default; other product types
									// override it. downloadData is null if setStartingDrive was
									// given null, and the default is kept then.
									String url = translation.getString("HELPBUTTON_URL_DOWNLOADKEY");
									if (instance.downloadData == null) {
										// No product type known; keep the default URL.
									} else if (instance.downloadData.isDLKProCompact()) {
										url = translation.getString("HELPBUTTON_URL_TISCOMPACT");
									} else if (instance.downloadData.isDLKProCompactEE()) {
										url = translation.getString("HELPBUTTON_URL_TISCOMPACT_EE");
									} else if (instance.downloadData.isInspectionkey()) {
										url = translation.getString("HELPBUTTON_URL_INSPECTIONKEY");
									}
									
									// The browser is opened only when the translation yields a
									// URL; otherwise the click does nothing.
									if (url != null) {
										URI uri = new URI(url);
										desktop.browse(uri);
									}
								} else {
									JideOptionPane.showMessageDialog(component.getParent(),
											translation.getString("HELPBUTTON_BROWSER_NOT_SUPPORTED"),
											translation.getString("HELPBUTTON_ERROR"), JOptionPane.ERROR_MESSAGE);
								}
							} else {
								JideOptionPane.showMessageDialog(component.getParent(),
										translation.getString("HELPBUTTON_PLATFORM_NOT_SUPPORTED"),
										translation.getString("HELPBUTTON_ERROR"), JOptionPane.ERROR_MESSAGE);

							}
						}
					} else {
						// The chosen path is printed to standard output before launching the
						// external viewer.
						System.out.println("Manual: " + manual);
						// rundll32 hands the file to the Windows default PDF handler. The path is
						// passed as its own argument, so spaces in it are kept intact.
						Runtime.getRuntime()
								.exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", manual });
					}
				} catch (Exception e) {
					// Any failure, such as a malformed URI or a failed browse or exec call, is
					// only printed; the user sees no dialog.
					e.printStackTrace();
				}
			}
		});
		return btn;
	}

	/**
	 * Builds a JideOptionPane with info as the body, message as the title and details as extra
	 * content. It blocks while the dialog is open, then maps the chosen value to its index in
	 * options. With options {"Open","Cancel"}, picking "Cancel" returns 1, and closing returns -1.
	 * When options is null, it returns the selected Integer itself.
	 */
	private static int showOptionPane(final Component parentComponent, final Object message, final String title,
			final int optionType, final int messageType, final Icon icon, final Object info, final Object details,
			final Object[] options, final Object initialValue) {
		final int CLOSED_OPTION = -1;
		
		final JideOptionPane pane = new JideOptionPane(info, messageType, optionType, icon, options,
				initialValue);
		pane.setInitialValue(initialValue);
		pane.setTitle(message);
		pane.setDetails(details);

		final JDialog dialog = pane.createDialog(parentComponent, title);

		dialog.setResizable(true);
		dialog.pack();

		// The dialog created here is modal, so this call waits until it closes; it is disposed
		// before the pane's value is read.
		dialog.setVisible(true);
		dialog.dispose();

		final Object selectedValue = pane.getValue();

		if (selectedValue == null) {
			return CLOSED_OPTION;
		}

		if (options == null) {
			if (selectedValue instanceof Integer) {
				return ((Integer) selectedValue).intValue();
			}

			return CLOSED_OPTION;
		}

		final int maxCounter = options.length;
		for (int counter = 0; counter < maxCounter; counter++) {
			if (options[counter].equals(selectedValue)) {
				return counter;
			}
		}

		return CLOSED_OPTION;
	}

	/**
	 * Per-button visibility switches that can be called at any time, since every button is built
	 * in the constructor.
	 */
	public void setVisiblePrintButton(boolean enabled) {
		printButton.setVisible(enabled);
	}

	public void setVisibleExportButton(boolean enabled) {
		exportButton.setVisible(enabled);
	}

	public void setVisibleArchiveButton(boolean enabled) {
		archiveButton.setVisible(enabled);
	}

	public void setVisibleMoveButton(boolean enabled) {
		moveButton.setVisible(enabled);
	}

	public void setVisibleCopyButton(boolean enabled) {
		copyButton.setVisible(enabled);
	}

	public void setVisibleDeleteButton(boolean enabled) {
		deleteButton.setVisible(enabled);
	}

	public void setVisibleTisWebButton(boolean enabled) {
		tisWebButton.setVisible(enabled);
	}

	/**
	 * Opens a fixed web address in the default browser. If Desktop is unsupported or browsing
	 * fails, the exception is caught and an information dialog is shown instead.
	 */
	public void startTISWebAdvertisment() {

		String url = "http://www.fleet-portal.example";

		try {
			// Im Browser öffnen
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {

			String msg = translation.getString("KEYTOOLS_COMMON_OPEN_URL_MSG");
			String title = translation.getString("KEYTOOLS_COMMON_KEYTOOLS_COMMON_OPEN_URL_TITLE");
			// The exception text is appended to the message when present; otherwise a translated
			// "unknown" text is used.
			if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
				msg += e.getLocalizedMessage();
			} else {
				msg += translation.getString("KEYTOOLS_COMMON_UNKNOWN");
			}

			Icon icon = _iconHandling.getIcon(_iconHandling.getViewer(3, false));

			// keyToolContainer stays null until addHelpButton has run, in which case the dialog
			// has no parent component.
			JideOptionPane.showMessageDialog(keyToolContainer, msg, title, JideOptionPane.INFORMATION_MESSAGE, icon);
		}
	}

	/**
	 * Changes only the enabled state; whether the button is shown is set separately by
	 * setVisibleArchiveButton.
	 */
	public void setEnableArchiveButton(boolean enableArchive) {
		archiveButton.setEnabled(enableArchive);
	}
}
