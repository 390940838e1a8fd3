/*
 * Modal dialog in which the user picks the source of DCF command data: a .dcf file chosen in a
 * file combo box, or a line typed into a text field. The constructor fills detailPanel, which the
 * StandardDialog framework takes through createContentPanel alongside the banner and button
 * panels. Two radio buttons send their commands to actionPerformed, which uses setInputSource to
 * enable one input group and disable the other. The Start button checks the active input before
 * setting RESULT_AFFIRMED; the caller then reads isFileInputSelected and getData.
 */
package de.lorrevia.keytool.modules.support.dialog;

import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.lorrevia.keytool.gui.IconHandling;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * DialogExecuteDCF allows the user to choose a DCF file or enter command data. 
 */
public class DialogExecuteDCF extends StandardDialog implements ActionListener {
	static final long serialVersionUID = -6803159439231523475L;
	protected JPanel detailPanel       = new JPanel();
	private String title               = "";
	private String message             = "";
	private String iconUrl             = "";
	/**
	 * Supplies every label and message text; each key used must exist in the bundle, or getString
	 * throws MissingResourceException.
	 */
	ResourceBundle fieldText;
	
	JRadioButton rdbReadCmdDataFromInput;
	JRadioButton rdbReadCmdDataFromFile;
	ButtonGroup  btnGroupRadioButton;
	JLabel       lblCommandData;
	JTextField   tfCommandData;
	JLabel       labelArchiveFolder;
	/**
	 * Holds the chosen file in file mode; getData reads its selected item as a File.
	 */
	final FileChooserComboBox fileChooserComboBox = new FileChooserComboBox();
	ArrayList               recentList            = new ArrayList();
	
	public DialogExecuteDCF( final String title, 
							 final String message,
							 final String iconUrl,
							 final ResourceBundle fieldText ) {
		super();
		this.fieldText = fieldText;
		this.title     = title;
		this.message   = message;
		this.iconUrl   = iconUrl;
		
		// fieldText must already be assigned here, because initContentPane reads every label text
		// from it.
		initContentPane();
		super.setTitle( title );
	}
	
	/**
	 * Initializes the user input panel.
	 */
	private void initContentPane() {
		rdbReadCmdDataFromInput = new JRadioButton( fieldText.getString( "SUPPORT_READ_DATA_FROM_INPUTLINE" ));
		rdbReadCmdDataFromFile  = new JRadioButton( fieldText.getString( "SUPPORT_READ_DATA_FROM_FILE" ));
		btnGroupRadioButton     = new ButtonGroup();
		lblCommandData          = new JLabel      ( fieldText.getString( "SUPPORT_COMMAND_DATA" ));
		tfCommandData           = new JTextField  ();
		labelArchiveFolder      = new JLabel      ( fieldText.getString( "SUPPORT_EXECUTE_DCF_TITLE" ));
		
		detailPanel.setLayout( new GridBagLayout());
		
		btnGroupRadioButton.add( rdbReadCmdDataFromInput );
		btnGroupRadioButton.add( rdbReadCmdDataFromFile  );
		
		rdbReadCmdDataFromFile. addActionListener( this     );
		rdbReadCmdDataFromFile. setActionCommand ( "READFILEDATA"  );
		rdbReadCmdDataFromInput.addActionListener( this     );
		rdbReadCmdDataFromInput.setActionCommand ( "READINPUTDATA" );
		// setSelected fires no ActionEvent, so the setInputSource call below is what first matches
		// the enabled states to the selected file mode.
		rdbReadCmdDataFromFile.setSelected( true );
		
		setInputSource( true );
		
		final String[] extensions = new String[] { ".dcf" };
		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File pathname) {
				// Directories are always accepted so the user can browse into them; files pass
				// only on a matching extension, and the loop stops at the first match.
				boolean retVal = pathname.isDirectory();   

				int i=0;
				String name = pathname.getName();
				while ( i < extensions.length && retVal == false ) {
					// Case-sensitive suffix test: "a.dcf" is accepted, "a.DCF" is rejected.
					retVal = name.endsWith( extensions[i] );
					i++;
				}
				return retVal;                                      
			}

			public String getDescription() {
				// Appends a tab after each extension, so the single entry gives ".dcf" followed by
				// a tab.
				String retVal = ""; 
				for (int i=0; i<extensions.length; i++) {
					retVal = retVal + extensions[i] + "\t";
				}
				return retVal;                                      
			}                                                           
		};
		fileChooserComboBox.setFileFilter(fileFilter);
		
		setPreferredSize( new Dimension( 600,250 ));
	  
	    // Grid rows are 0 file radio, 1 label and file combo, 2 input radio, 3 label and text
	    // field; the left inset of 20 indents each label under its radio button.
	    detailPanel.add(rdbReadCmdDataFromFile,        
	    		new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
	    detailPanel.add(labelArchiveFolder,            
	    		new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,       new Insets(2, 20, 2, 4), 0, 0));
	    // weightx 9.0, against 1.0 for the label in column 0, gives the combo box most of any
	    // extra width in this row.
	    detailPanel.add(fileChooserComboBox,           
	    		new GridBagConstraints(1, 1, 2, 1, 9.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 4), 0, 0));
	    detailPanel.add(rdbReadCmdDataFromInput,        
	    		new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
	    detailPanel.add(lblCommandData,            
	    		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,       new Insets(2, 20, 2, 4), 0, 0));
	    detailPanel.add(tfCommandData,            
	    		new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
	    
	    JPanel dummyPanel = new JPanel();
	    dummyPanel.setVisible( true );
	    // Row 5 takes all the vertical slack (weighty 1.0, fill BOTH), which keeps the rows above
	    // packed at the top; row 4 stays empty.
	    detailPanel.add(dummyPanel,            
	    		new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
	}
	
	
	/**
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel( title, message, JideIconsFactory.getImageIcon( iconUrl ));	
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}


	/**
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	public JComponent createContentPanel () {
		return detailPanel;
	}

	
	/**
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();    
		JButton buttonYes     = new JButton( "Start" );
		JButton buttonCancel  = new JButton( UIDefaultsLookup.getString( "OptionPane.cancelButtonText" ));
		
		buttonYes.setAction( new AbstractAction( "OK" ) {
			static final long serialVersionUID = -6803159439231523481L;

			public void actionPerformed( ActionEvent e ) {
				// With no usable input the user is asked to confirm; Yes cancels and closes the
				// dialog, and any other answer leaves it open for correction.
				if ( isEnteredDataCorrect() == false ) {
					int  result = JideOptionPane.showConfirmDialog( detailPanel.getParent(),
														        fieldText.getString( "SUPPORT_NO_DATA_ENTERED_MSG" ),
														        fieldText.getString( "SUPPORT_NO_DATA_ENTERED_TITLE" ),
																JOptionPane.YES_NO_OPTION,
																JOptionPane.WARNING_MESSAGE,
																IconHandling.getInstance().getIcon( iconUrl )				);
				
					if ( result == JOptionPane.YES_OPTION ) {
						setDialogResult( RESULT_CANCELLED );
						setVisible( false );
						dispose();
					}
				} else {
					setDialogResult( RESULT_AFFIRMED );
					setVisible( false );
					dispose();
				}
			}
		});
		
		buttonCancel.setAction( new AbstractAction( UIDefaultsLookup.getString( "OptionPane.cancelButtonText" ) ) {
			static final long serialVersionUID = -6803159439231523480L;

			public void actionPerformed( ActionEvent e ) {
				setDialogResult( RESULT_CANCELLED );                        
	           	setVisible( false );
	           	dispose() ;
			}
	    });
		
		buttonPanel.addButton( buttonCancel, ButtonPanel.OTHER_BUTTON );
		buttonPanel.addButton( buttonYes, ButtonPanel.AFFIRMATIVE_BUTTON );
		buttonPanel.setSizeConstraint( ButtonPanel.NO_LESS_THAN );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ));
		
		// Enter triggers Start, and the cancel action also serves as the dialog's default action,
		// which likewise reports RESULT_CANCELLED.
		getRootPane().setDefaultButton( buttonYes );
		setDefaultAction( buttonCancel.getAction() );
		
		return buttonPanel;
	}


	/**
	 * File mode needs any selected item, without checking that it is a File; text mode needs at
	 * least one character, so a single space passes.
	 */
	private boolean isEnteredDataCorrect() {
		boolean retVal = false;
		
		if ( isFileInputSelected() ) {
			retVal = fileChooserComboBox.getSelectedItem() != null;
		} else {
			retVal = tfCommandData.getText() != null && tfCommandData.getText().length() > 0;
		}
		
		return retVal;
	}
	
	
	/**
	 * Manages the action listener for the radio buttons
	 */
	public void actionPerformed( ActionEvent e ) {
		String cmd = e.getActionCommand();
		
		if       ( cmd.equals( "READFILEDATA"  ) ) {
			setInputSource( true );
		} else if( cmd.equals( "READINPUTDATA" ) ) {
			setInputSource( false );
		} else {
			// Only the two radio buttons register this listener; with assertions disabled, an
			// unknown command is ignored.
			assert ( false ) : "action command not recognized:" + cmd;
		}
	}
	
	
	/**
	 * distinguish between the sources of the user input. 
	 * @param isFileInputSource true if source is a file, otherwise source is the input line. 
	 */
	private void setInputSource( boolean isFileInputSource ) {
		// Exactly one group is active: true enables the folder label, the combo box and typing
		// into it, and false enables the command label and text field.
		lblCommandData    .setEnabled( !isFileInputSource );
		tfCommandData     .setEnabled( !isFileInputSource );
		labelArchiveFolder.setEnabled(  isFileInputSource );
		fileChooserComboBox.setEnabled( isFileInputSource );
		fileChooserComboBox.setEditable( isFileInputSource );
	}
	
	
	/**
	 * Follows the radio group, where exactly one button stays selected from construction on, so
	 * false means text mode.
	 */
	public boolean isFileInputSelected () {
		return rdbReadCmdDataFromFile.isSelected();
	}
	
	
	public String getData() {	
		String retVal = "";

		if ( isFileInputSelected() ) {
			// After RESULT_AFFIRMED the selection is non-null in file mode. Otherwise a null
			// selection throws NullPointerException, and an item that is not a File throws
			// ClassCastException.
			retVal = ((File)fileChooserComboBox.getSelectedItem()).getAbsolutePath();
		} else {
			// Returns the text as typed, without trimming; it can be empty unless the dialog
			// closed with RESULT_AFFIRMED.
			retVal = tfCommandData.getText();
		}

		return retVal;
	}
}
