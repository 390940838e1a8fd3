/*
 * Lets the user manage named sets of tolerance properties in a table. One radio button marks the
 * default set, names can be edited, a per-row button opens a tolerance dialog for that set, and a
 * save button hands every set to the key configuration. loadProfiles must run first: it fills the
 * shared profile list, creates the button group and installs a ProfileTableModel that reads and
 * writes that same list, so the table, the add and delete handlers and the save path all work on
 * one list of Profile objects. Each profile keeps a working copy and a saved copy of its
 * properties, and the panel keeps saved and current name maps. checkModified compares both pairs,
 * ignoring case, to decide whether anything changed.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.JideCellEditorListener;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.keyconfiguration.KeyConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Public class for flexible tolerance management in breach module.
 */

public class ToleranceProfiles extends JPanel implements ActionListener

{
	private final static long serialVersionUID = 7798777093930323516L;

    private Translation translation;
    private JFrame parent;
    private KeyConfiguration keyConfiguration;
    
    /**
     * Working list of Profile objects. setupTable hands this same list to ProfileTableModel, so
     * adding or removing model rows changes it directly and row indexes equal list indexes.
     */
    private ArrayList profiles = new ArrayList();

    private JideTable profileTable = new JideTable();
    private JScrollPane tableScrollPane = new JScrollPane(profileTable);
    /**
     * Created anew in each loadProfiles call; the add handler adds to it, so adding a profile
     * needs loadProfiles to have run.
     */
    private ButtonGroup radioGroup;

    private JideButton addButton = new JideButton();
    private JideButton deleteButton = new JideButton();
    private JideButton saveButton = new JideButton();
    /**
     * Result of the last checkModified call, cleared by markSaved; isModified only reads it and
     * does not recompute.
     */
    private boolean modified = false;
    /**
     * Name maps used to spot added, deleted and renamed profiles: loadProfiles maps each name to
     * itself, an accepted rename stores old name to new name in profileNames, and markSaved copies
     * profileNames into savedNames.
     */
    private Properties savedNames = new Properties();
    private Properties profileNames = new Properties();
    
    public ToleranceProfiles(Translation translation, JFrame parent, KeyConfiguration keyConfiguration){
    	this.translation = translation;
        this.parent = parent;
        this.keyConfiguration = keyConfiguration;
        initLayout();
    }

    public void initLayout(){
        this.setLayout(new GridBagLayout());

        this.setBackground(Color.WHITE);
        this.add(createTablePanel(), new GridBagConstraints(
                0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        this.add(createButtonPanel(), new GridBagConstraints(
                0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
    }
    public boolean isModified()
    {
    	return modified;
    }

    /**
     * The clone gives savedNames its own table, so later puts and removes on profileNames leave
     * the saved snapshot unchanged.
     */
    public void markSaved()
    {
    	modified = false;
    	savedNames = (Properties)profileNames.clone();
    }
    
    public ButtonPanel createButtonPanel(){
    	IconHandling iconHandling = IconHandling.getInstance();
    	String urlAdd = iconHandling.getFunctionAddProfile(1, false);
    	String urlDel = iconHandling.getFunctionDelProfile(1, false);
        ButtonPanel buttonPanel = new ButtonPanel();

        addButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        addButton.setBackgroundOfState(0, new Color(239, 239, 239));
        addButton.setOpaque(true);
        addButton.setIcon(iconHandling.getIcon(urlAdd));
        deleteButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        deleteButton.setBackgroundOfState(0, new Color(239, 239, 239));
        deleteButton.setOpaque(true);
        deleteButton.setIcon(iconHandling.getIcon(urlDel));
        
        // Appends a profile with a free name and default values, then opens its name cell for
        // editing. The "new" key makes the working properties differ from the saved copy, so
        // checkModified reports the profile as a change even before any value is edited.
        addButton.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent e)
			{
				Profile profile = new Profile();
				profile.name = newProfileName();
				// Names are capped at 17 characters here, in setColumnValue and in the validator;
				// for example a 20-character name keeps only its first 17.
				if ( profile.name.length() > 17 )	profile.name = profile.name.substring(0, 17);
				profile.radioButton = new JRadioButton("", false);
				profile.savedProperties = InspectionConfig.defaults();
				profile.properties = InspectionConfig.defaults();
				profile.properties.put("new", "new");
				profileNames.put(profile.name, profile.name);
				radioGroup.add( profile.radioButton ); 
				Object [] data = new Object[1];
				data[0] = profile;
				
				radioGroup.add( profile.radioButton );
				// A running edit is stopped first so its value is written to the row it was
				// started on before the rows change.
				if ( profileTable.getCellEditor() != null ) profileTable.getCellEditor().stopCellEditing();
				((ToleranceProfiles.ProfileTableModel)profileTable.getModel()).addRow( data );
				// The model appends to the same list as profiles, so the new profile sits at the
				// last index.
				int row = profiles.size() - 1;
				profileTable.getSelectionModel().setSelectionInterval(row, row);
				profileTable.editCellAt(row, 1);
				if ( profileTable.getRowCount() > 1 ) deleteButton.setEnabled(true);
				saveButton.setEnabled(true);
				profileTable.updateUI();
			}
		});
        
        // Removes the selected row but never the last remaining one. If the removed profile was
        // active, the row selected afterwards becomes active: deleting row 2 of 3 selects and
        // activates row 1, while deleting row 0 keeps index 0, which then holds the former row 1.
        deleteButton.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent e)
			{
        		if ( profileTable.getRowCount() <= 1 ) return;
        		int oldRow = profileTable.getSelectedRow();
        		if ( oldRow == -1 ) return;
        		int row = oldRow;
        		// The active state is read before removal, because afterwards this index points at
        		// another profile.
        		boolean isActive = (( (JRadioButton)profileTable.getValueAt(row, 0) ).isSelected());
				// Column 3 returns the profile's current name.
				String profileName = (String)profileTable.getValueAt( row, 3 );
        		// Drops every name-map entry whose value is this name, including an old-to-new
        		// entry left by a rename, so the name maps reflect the deletion.
        		for ( Iterator it = profileNames.entrySet().iterator(); it.hasNext(); )
        		{
        			if ( profileName.equals( ((Map.Entry)it.next()).getValue() ) ) it.remove();
        		}
        		
        		if ( row > 0 ) row--;
				((ToleranceProfiles.ProfileTableModel)profileTable.getModel()).removeRow( oldRow );
				if (isActive)	( ((JRadioButton)profileTable.getValueAt(row, 0)) ).setSelected(true);
				if ( profileTable.getRowCount() <= 1 ) 
				{
		        	deleteButton.setEnabled(false);
				}
				(	(ToleranceProfiles.ProfileTableModel)profileTable.getModel()).fireTableRowsDeleted(oldRow, oldRow);
				profileTable.getSelectionModel().setSelectionInterval(row, row);
				saveButton.setEnabled(true);
				profileTable.updateUI();
			}
		});

        saveButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        saveButton.setBackgroundOfState(0, new Color(239, 239, 239));
        saveButton.setOpaque(true);
        saveButton.setText(translation.getString("KEYCONFIG_STORE_CONFIG"));
        saveButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
        saveButton.setEnabled(false);        

        // checkModified runs first because it writes each radio button's state into the isDefault
        // property, so the stored values say which profile is active. Afterwards every saved copy
        // is replaced by a copy of the working values and the name snapshot is taken, which makes
        // the next checkModified return false until something changes.
        saveButton.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent e)
			{
        		checkModified();
        		// The Hashtable holds the profiles' own Properties objects keyed by name, not
        		// copies.
        		keyConfiguration.storeToleranceValues(collectProfiles());
        		saveButton.setEnabled(false);
        		for ( Iterator it = profiles.iterator(); it.hasNext(); )
        		{
        			Profile profile = (Profile)it.next(); 
					profile.savedProperties = copyProperties(profile.properties);
        		}
        		markSaved();
			}
		});
        buttonPanel.addButton(addButton, "ALTERNATIVE");
        buttonPanel.addButton(deleteButton, "ALTERNATIVE");
        buttonPanel.addButton(saveButton, "ALTERNATIVE");
        
        buttonPanel.setSizeConstraint(1);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 4));
        buttonPanel.setBackground(Color.WHITE);
        
        return buttonPanel;
    }

    /**
     * Recomputes the modified flag from scratch. For each profile it first writes isDefault as
     * "true" or "false" from the radio button, so picking another active profile alone counts as a
     * change, then compares working and saved values; the name maps are compared last.
     */
    public boolean checkModified()
    {
    	modified = false;
		for ( int i=0;i<profiles.size();i++ )
		{
			Profile profile = (Profile)profiles.get(i);
			profile.properties.put("isDefault", Boolean.toString(profile.radioButton.isSelected()));
			modified |= !propertiesEqual(profile.savedProperties, profile.properties);
		}
		modified |= !propertiesEqual(savedNames, profileNames);
		return modified;
    }

    public JComponent createTablePanel(){
    	JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(tableScrollPane, new GridBagConstraints(
        		0,0,1,1,1.0,0.8,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,4,2,4),0,0));
        
        panel.setBackground(Color.WHITE);
        return panel;
    }
    // Collect profiles and toleramce values
    public Hashtable collectProfiles()
    {
    	// Keyed by name, so with duplicate names only the last profile in list order remains in
    	// the result.
    	Hashtable retVal = new Hashtable();
    	for ( Iterator it = profiles.iterator(); it.hasNext(); )
    	{
    		Profile item = (Profile)it.next();
    		retVal.put(item.name, item.properties);
    	}
		return retVal;
    	
    }
    /**
     * Replaces the working list with copies of the given property sets, giving each a radio button
     * in a fresh group and a saved copy equal to its working copy. A missing isDefault becomes
     * "false", and any letter case of "true" marks the profile as default. The list is then sorted
     * and a new table model is installed.
     */
    public void loadProfiles(Hashtable profiles)
    {
    	this.profiles.clear();
    	radioGroup = new ButtonGroup();
    	Enumeration e = profiles.keys();
    	Profile defaultProfile = null;
    	
    	String profileName = "";
    	while ( e.hasMoreElements() )
    	{
    		profileName = (String)e.nextElement();
    		Profile profile = new Profile();
    		profile.name = profileName;
    		profile.properties = copyProperties( (Properties)profiles.get(profileName) );
        	if ( profile.properties.get("isDefault") == null ) profile.properties.put("isDefault","false");
        	// Example: "True" and "TRUE" both give true; "yes" gives false.
        	boolean isDefault = (profile.properties.getProperty("isDefault", "false").toUpperCase().equals("TRUE") ? true : false);
        	profile.radioButton = new JRadioButton("", isDefault);
        	profile.radioButton.setName(profileName);
        	profile.savedProperties = copyProperties(profile.properties);
    		// If several sets say true, ButtonGroup keeps the first selected button added and
    		// deselects later selected ones, so the Hashtable's key order decides which stays
    		// active.
    		radioGroup.add(profile.radioButton);
    		// Both name maps get the same entries, so they are equal after loading and only later
    		// edits count as changes.
    		savedNames.put(profile.name, profile.name);
    		profileNames.put(profile.name, profile.name);
    		if ( isDefault ) defaultProfile = profile;
    		this.profiles.add(profile);
    	}
    	// Precondition: the table passed in holds at least one profile, otherwise get(0) throws
    	// IndexOutOfBoundsException. The fallback sets both the property and its button.
    	if ( defaultProfile == null )
    	{
        	defaultProfile = (Profile)this.profiles.get(0);
        	defaultProfile.radioButton.setSelected(true);
        	defaultProfile.properties.setProperty("isDefault", "true");
    	}
    	saveButton.setEnabled(false);
        // The profile whose button is selected sorts to row 0, the rest follow in case-sensitive
        // name order.
        Collections.sort(this.profiles,  new Comparator() 
        {
        	public int compareProfiles(ToleranceProfiles.Profile o1, ToleranceProfiles.Profile o2)
        	{
        		return o1.compareWith(o2);
        	}
			public int compare(Object o1, Object o2)
        	{
        		return compareProfiles((Profile)o1, (Profile)o2);
        	}
        });
        // setupTable builds the model on the sorted list, so rows appear in this order.
        setupTable();
    }



    /**
     * Makes a new table with the source's own entries; values are shared, not cloned, and entries
     * reachable only through a Properties defaults chain are not copied because keys and get cover
     * own entries only.
     */
    public Properties copyProperties(Properties src)
    {
    	Properties prop = new Properties();
    	Enumeration e = src.keys();
    	while ( e.hasMoreElements() )
    	{
    		Object propKey = e.nextElement();
    		prop.put(propKey, src.get(propKey));
    	}
    	return prop;
    }
    /**
     * True only when both tables have the same keys with values equal ignoring case; checking both
     * directions catches keys present on one side only. Example: {a=1} against {a=1, b=2} passes
     * the first check but fails the second.
     */
    private boolean propertiesEqual(Properties src, Properties dst)
    {
    	boolean retVal = false;
    	retVal = containsAllEqual(src, dst);
    	retVal &= containsAllEqual(dst, src);
    	return retVal;
    }
    /**
     * Every value is cast to String, so both tables must hold only String values. A key missing
     * from dst yields null and thus false, and the loop ends at the first mismatch. Example: TRUE
     * against true counts as equal.
     */
    private boolean containsAllEqual(Properties src, Properties dst)
    {
    	boolean retVal = true;
    	Enumeration e = src.keys();
    	while ( e.hasMoreElements() && retVal )
    	{
    		Object key = e.nextElement();
    		String srcObject = (String) src.get(key);
    		String dstObject = (String) dst.get(key);
    		retVal = srcObject != null && dstObject != null && srcObject.equalsIgnoreCase(dstObject);
    	}
    	return retVal;
    }
    
    /**
     * Tries the translated prefix followed by 1, 2, 3 and so on up to 9998 and returns the first
     * that no profile uses exactly; with prefix+1 and prefix+2 taken it returns prefix+3. Returns
     * null when all are taken.
     */
    private String newProfileName()
    {
    	for ( int i=1;i<9999;i++ )
    	{
    		boolean found = false;
    		String name = translation.getString("BREACH_DLG_TOL_PROFILE_NEW_PROFILE") + Integer.toString(i);
        	for ( Iterator it = profiles.iterator(); it.hasNext(); )
    		{
    			Profile profile = (Profile)it.next();
    			if ( profile.name.equals( name ) )
    			{
    				found = true;
    				break;
    			}
    		}
    		if ( !found ) return name;
    	}
    	return null;
    	
    }
    /**
     * One table row: the radio button for the active choice, the display name, the working
     * properties and the saved copy they are compared against.
     */
    class Profile implements Comparable
    {
    	JRadioButton radioButton;
    	boolean dirty = false;
    	String name = "default";
    	Properties properties = new Properties();
    	Properties savedProperties = new Properties();
    	
        /**
         * Column 0 gives the radio button; every other column gives the name, so columns 1 to 3
         * all show or hold the same string.
         */
        public Object getColumnValue(int idx)
        {
        	Object retVal = null;
        	
        	switch (idx)
        	{
        	case 0 : retVal = radioButton;break;
        	default : retVal = name;break;
        	}
        	return retVal;
        }
        // Funktion, um die Spaltenwerte (Auswahlknopf oder Name) verändern zu können
        public void setColumnValue(Object obj, int idx)
        {
        	// Writes to columns 0 and 1 enable the save button; writes to columns 2 and 3 only
        	// store the capped name. Column 2 gets the name back from ButtonEditor when its edit
        	// stops, so that write leaves the name unchanged.
        	switch ( idx )
        	{
        	case 0 : radioButton = (JRadioButton)obj;saveButton.setEnabled(true);break;
        	case 1 : name = (String)obj;
        				if ( name.length() > 17 )	name = name.substring(0, 17);
        				saveButton.setEnabled(true);
        				break;
        	default : name = (String)obj;
        				if ( name.length() > 17 )	name = name.substring(0, 17);
        				break;
        	}
        }
        public int compareWith(Profile profile)
        {
            // The profile whose button is selected comes first; otherwise order is the
            // case-sensitive natural order of names.
            if ( this.radioButton.isSelected() != profile.radioButton.isSelected() )
            	return this.radioButton.isSelected() ? -1 : 1;
        	return this.name.compareTo(profile.name);        	
        }
        public String toString()
        {
            return name;        	
        }
		/**
		 * Same order as the comparator used in loadProfiles.
		 */
		public int compareTo(Object o) 
		{
            return compareWith((Profile)o);        	
		}
    }

    /**
     * Renders the model's own JRadioButton for each row on a white background, so the cell shows
     * that button's current selection.
     */
    class RadioButtonRenderer implements TableCellRenderer
    {
        public RadioButtonRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) 
        {
        	Component retVal = null;
        	
            if (value == null) {
            } else {
            	retVal = (Component)value;
            }
            retVal.setBackground(Color.white);
            return retVal;
        }
    }

    /**
     * Edits column 0 with the row's own radio button. While editing it listens to the button, so
     * the click that selects it ends the edit at once; getCellEditorValue detaches the listener so
     * repeated edits do not stack listeners, and hands the same button back to setColumnValue,
     * which enables saving. Because all buttons share one group, selecting one deselects the
     * others.
     */
    class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
        private JRadioButton radioButton;
		private static final long serialVersionUID = 5795517960409909389L;

        public RadioButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
            if (value == null) {
                return null;
            }
            radioButton = (JRadioButton)value;
            radioButton.addItemListener(this);
            return (Component)value;
        }

        public Object getCellEditorValue() {
        	radioButton.removeItemListener(this);
            return radioButton;
        }

		public void itemStateChanged(ItemEvent e) {
            super.fireEditingStopped();
		}
    }
    /**
     * Draws column 2 as a small button labelled "..." when the cell has a value; that value, the
     * profile name, becomes its action command.
     */
    class ButtonRenderer extends JideButton implements TableCellRenderer {
		private static final long serialVersionUID = -5375603077435328066L;

        public ButtonRenderer() {
            setButtonStyle(JideButton.TOOLBOX_STYLE);
            setBackgroundOfState(0, new Color(239, 239, 239));
            setOpaque(true);
            setPreferredSize(new Dimension(40, 25));
            setMaximumSize(new Dimension(40, 25));
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            else {
                setBackgroundOfState(0, new Color(239, 239, 239));
            }

            if (value == null) {
            	setText("");
            }
            else {
	            setText("...");
            	setActionCommand((String)value);
            }
            
            return this;
        }
    }

    /**
     * Edits column 2 with a real button whose text is the cell value, the profile name. As the
     * button never gets its own action command, Swing reports its text, so the panel's
     * actionPerformed receives the name; the other listener stops editing, and getCellEditorValue
     * returns the same name to the model.
     */
    class ButtonEditor extends DefaultCellEditor {
        protected JideButton button = new JideButton();
        private String text;
        private boolean editing;

        public ButtonEditor(JCheckBox checkBox, ActionListener actionListener) {
            super(checkBox);
            button.setOpaque(true);
            button.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(GlobalGuiParameters.BORDER_LIGHT_COLOR, 1, true, 10), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireEditingStopped();
                }
            });
            button.addActionListener(actionListener);
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
            if (isSelected) {
                button.setBackground(table.getSelectionBackground());
            }
            else {
                button.setBackgroundOfState(0, new Color(239, 239, 239));
            }
            text = (value == null) ? "" : value.toString();
            button.setText(text);
            editing = true;
            return button;
        }

        public Object getCellEditorValue() {
        	editing = false;
        	return text;
        }

        public boolean stopCellEditing() {
        	editing = false;
        	return super.stopCellEditing();
        }

        protected void fireEditingStopped() {
        	super.fireEditingStopped();
        }
    }

    /**
     * Passes mouse events on to a JButton value found under the pointer, converted to the button's
     * coordinates, then repaints the table.
     */
    class JTableButtonMouseListener implements MouseListener
    {
    	private JTable table;

    	// Forwards the mouse event to a button shown in the cell below the pointer
    	private void forwardEventToButton(MouseEvent e)
    	{
    		TableColumnModel columnModel = table.getColumnModel();
    		int column = columnModel.getColumnIndexAtX(e.getX());
    		// Assumes every row has the table's row height: at 40 pixels, y = 95 maps to row 2.
    		int row = e.getY() / table.getRowHeight();
    		if ( row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column >= 0 )
    		{
    			Object value = table.getValueAt(row, column);
    			if ( !(value instanceof JButton) ) return;
    			JButton button = (JButton)value;
    			MouseEvent buttonEvent = SwingUtilities.convertMouseEvent(table, e, button);
    			button.dispatchEvent(buttonEvent);
    			table.repaint();
    		}
    	}

    	public JTableButtonMouseListener(JTable table)
    	{
    		this.table = table;
    	}

    	public void mouseClicked(MouseEvent e)
    	{
    		forwardEventToButton(e);
    	}
    	public void mouseEntered(MouseEvent e)
    	{
    		forwardEventToButton(e);
    	}
    	public void mouseExited(MouseEvent e)
    	{
    		forwardEventToButton(e);
    	}
    	public void mousePressed(MouseEvent e)
    	{
    		forwardEventToButton(e);
    	}
    	public void mouseReleased(MouseEvent e)
    	{
    		forwardEventToButton(e);
    	}
    }

    /**
     * Serves rows straight from the Profile list given to it rather than from DefaultTableModel's
     * own data; reads and writes go through getColumnValue and setColumnValue, and rows past the
     * end read as null and ignore writes.
     */
    class ProfileTableModel extends DefaultTableModel 
    {
    	ArrayList profiles = new ArrayList();
    	JideTable table;
    	
        public ProfileTableModel(JideTable profileTable, ArrayList data)
        {
        	profiles = data;
        	table = profileTable;
        }
        public ProfileTableModel(JideTable profileTable, ArrayList data, Object[] colHeaders)
        {
        	profiles = data;
        	table = profileTable;
        	// The four headers passed in by setupTable set the table's column count.
        	super.setColumnIdentifiers(colHeaders);
        }
        public Object getValueAt(int row, int col) 
        {
        	if ( profiles.size() <= row ) return null;
        	Object retVal = ((ToleranceProfiles.Profile)profiles.get(row)).getColumnValue(col);
        	return retVal;
        }
        public void setValueAt(Object obj, int row, int col) 
        {
        	if ( profiles.size() <= row ) return;
        	((ToleranceProfiles.Profile)profiles.get(row)).setColumnValue(obj, col);
        	// The repaint shows a changed radio button or name right away.
        	table.repaint();
        }
        /**
         * Appends each element of rowData as a Profile to the shared list; no table event is fired
         * here, so the caller refreshes the table.
         */
        public void addRow(Object[] rowData)
        {
        	for ( int i=0;i<rowData.length;i++ )
        	{
        		profiles.add((Profile)rowData[i]);
        	}
        }
        /**
         * Removes only from the list; the caller fires the deletion event.
         */
        public void removeRow(int row)
        {
        	profiles.remove(row);
        }
        public int getRowCount() 
        {
        	// The field initializer runs only after the DefaultTableModel constructor returns, so
        	// any getRowCount call made from that constructor sees null and gets zero.
        	if ( profiles == null ) return 0;
        	return profiles.size();
        }
        public int columnCount() 
        {
        	return 4;
        }

    }
    /**
     * Installs a fresh ProfileTableModel over the profile list and sets up the columns: column 0
     * holds the active radio button, column 1 the editable name, column 2 the button that opens
     * the tolerance dialog, and column 3, at zero width, the name again for the delete handler and
     * validator. It also installs the name validator and sets the delete button's state.
     */
    private void setupTable()
    {
        Object [] cellHeader = new Object[] { translation.getString("INSPECTION_PROFILE_ACTIVE"), translation.getString("INSPECTION_PROFILE_NAME"), "", ""};
    	ProfileTableModel dm = new ProfileTableModel(profileTable, profiles, cellHeader);
    	
    	profileTable.setModel(dm);
        profileTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        profileTable.setFont(GlobalGuiParameters.LABEL_FONT);
    	// Erste Spalte: Auswahlknopf für das aktive Profil
        profileTable.getColumnModel().getColumn(0).setCellRenderer(new RadioButtonRenderer());
        profileTable.getColumnModel().getColumn(0).setCellEditor(new RadioButtonEditor(new JCheckBox()));
        profileTable.getColumnModel().getColumn(0).setMaxWidth(50);
        profileTable.getColumnModel().getColumn(0).setPreferredWidth(50);

        // Setze den mittleren Knopf in jeder Zeile, um die Werte für das Profil zu bearbeiten
        profileTable.getColumnModel().getColumn(2).setCellRenderer(new ButtonRenderer());
        // The panel is the action listener, so a click in this column calls editProfile for that
        // row's name.
        profileTable.getColumnModel().getColumn(2).setCellEditor(new ButtonEditor(new JCheckBox(), this));
        profileTable.getColumnModel().getColumn(2).setMaxWidth(50);
        profileTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        
        // Mache die Zelle mit dem Profilnamen leer
        profileTable.getColumnModel().getColumn(3).setMinWidth(0);
        profileTable.getColumnModel().getColumn(3).setMaxWidth(0);
        profileTable.getColumnModel().getColumn(3).setPreferredWidth(0);
        profileTable.getColumnModel().getColumn(3).setWidth(0);

        profileTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Merkt sich die zuletzt ausgewählte Zeile
        profileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
        	int lastRow = -1;
        	public void valueChanged(ListSelectionEvent e)
			{
        		int row = profileTable.getSelectedRow();
        		if ( row == lastRow ) return;
        		lastRow = row;
			}
		} );

        profileTable.setRowHeight(40);
        profileTable.setAutoStartCellEditing(true);
        for ( int i=0;i<cellHeader.length;i++ )
        {
            TableColumn column = profileTable.getColumnModel().getColumn(i);
            column.setHeaderRenderer(new TextAndIconCellRenderer());
            column.setHeaderValue(cellHeader[i]);
        }
        
        profileTable.setColumnSelectionAllowed(false);
        profileTable.setBackground(Color.WHITE);
        profileTable.setDragEnabled(false);
        profileTable.setRowSelectionAllowed(true);
        // Der Tabellenkopf kann nicht verändert werden 
        profileTable.getTableHeader().setReorderingAllowed(false);
        profileTable.getTableHeader().setBackground(Color.WHITE);
        // Every callback accepts, so this listener never vetoes starting or stopping an edit.
        profileTable.addCellEditorListener(new JideCellEditorListener()
		{
			public void editingStarted(ChangeEvent arg0) {}
        	public boolean editingStarting(ChangeEvent arg0){return true;}
			public boolean editingStopping(ChangeEvent arg0){return true;}
			public void editingCanceled(ChangeEvent e){}
			public void editingStopped(ChangeEvent e){}
		});
        // Mit dem Validator wird der Profilname auf gültigkeit geprüft. Außerdem wird nicht gespeichert
        profileTable.addValidator(new Validator()
		{
			// Non-String values, such as the radio button, always pass. A name equal to the edited
			// row's current name passes without change. Otherwise any profile already holding the
			// name, compared case-sensitively after the 17-character cap, rejects it; for example
			// renaming Beta to Alpha fails while Alpha exists. An accepted new name is recorded in
			// profileNames as old name to new name and checkModified is rerun.
			public ValidationResult validating(ValidationObject arg0)
			{
				if ( arg0.getNewValue() instanceof String == false ) return ValidationResult.OK;
				String value = (String)arg0.getNewValue();
		        if ( value.length() > 17 ) value = value.substring(0, 17);
				int i = 0;
		        int found = 0;
				// The selected row is taken as the row being edited; selection is limited to one
				// row.
				int editRow = profileTable.getSelectedRow();
				if ( editRow >= 0 && value.equals(profileTable.getValueAt(editRow, 3)) ) return ValidationResult.OK;
				for ( ;i<profiles.size() && found < 1;i++ )
				{
					// Any other existing profile with the same name rejects the value.
					found += ( (Profile)profiles.get(i) ).name.equals(value) ? 1 : 0;
				}
				if ( found < 1 )
				{
					int row = profileTable.getSelectedRow(); 
					if (  row >= 0 )
					{
						// Keyed by the name the row holds now, before the new value is stored in
						// the model.
						profileNames.put(profileTable.getValueAt(row, 3), value);
						checkModified();
					} 
					return ValidationResult.OK;
				}
				return new ValidationResult(1, false, 0);
			}
		});
        tableScrollPane.getViewport().setBackground(Color.WHITE);
        tableScrollPane.setBackground(Color.WHITE);
        // A single profile cannot be deleted, matching the check in the delete handler.
        if ( profileTable.getRowCount() > 1 ) deleteButton.setEnabled(true);
        else deleteButton.setEnabled(false);
   }

    /** en- or disables the add- and delete- button
     */
    private void setButtonsEnabled(boolean enabled){
        addButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }
    


      /**
       * Receives clicks from the column-2 editor button; the action command is that button's text,
       * the profile name.
       */
      public void actionPerformed(ActionEvent e)
      {
    	  String cmd = e.getActionCommand();
  		  editProfile(cmd);
      }


    /** Opens the tolerance dialog for the given profile
     */
    private void editProfile(String profileName)
    {
		// An unknown name does nothing.
		Profile profile = findProfile(profileName);
		if ( profile != null )
		{
	    	// The dialog edits an InspectionConfig built from the profile's working properties;
	    	// its result is read after setVisible returns.
	    	InspectionConfig inspectionConfig = new InspectionConfig(profile.properties);
	
			DlgTolerance dlgTolerance = new DlgTolerance(translation, profileName, parent);
			dlgTolerance.setConfig(inspectionConfig);		
	        dlgTolerance.setPreferredSize(new Dimension(880, 550));
	        dlgTolerance.pack();
	        JideSwingUtilities.globalCenterWindow(dlgTolerance);
	        dlgTolerance.setVisible(true);
			if ( dlgTolerance.getDialogResult() == JOptionPane.OK_OPTION )
			{
				inspectionConfig = dlgTolerance.getConfig();
		        // Only OK replaces the working properties; the saved copy stays, so checkModified
		        // sees the edit. checkModified also rewrites isDefault from the radio button,
		        // whatever the new properties hold.
		        profile.properties = inspectionConfig.toProperties();
		        
	    		saveButton.setEnabled(true);
			}
		}
    }
    /**
     * Linear search with an exact, case-sensitive match; returns the first matching index, or -1
     * when no profile has the name.
     */
    private int indexOfProfile(String profileName)
    {
		boolean found = false;
		int i=0;
		Profile profile = null;
		while ( !found && i < profiles.size() )
		{
			profile = ((ToleranceProfiles.Profile)profiles.get(i));
			found = profile.name.equals(profileName);
			if ( !found ) i++;
		}
		if (found) return i; else return -1;
    }
    /**
     * Null when indexOfProfile finds no match.
     */
    private Profile findProfile(String profileName)
    {
    	int i = indexOfProfile(profileName);
    	if (i != -1) return (Profile)profiles.get(i); else return null;
    }
        
}
