/*
 * Provides a Swing panel that lists tolerance profiles in a JideTable and lets the user add,
 * rename, delete and mark one profile as default, and edit each profile's tolerance values in a
 * separate dialog. setInspectionProfiles loads a table of named Properties into Profile objects,
 * sorts them default-first and builds the table model, renderers, editors and name validator; the
 * add action relies on the ButtonGroup it creates. Each Profile keeps an original and a processed
 * copy of its values, and two name maps track added, renamed and deleted names; checkForChanges
 * compares both pairs. The save button sends the processed values to KeyConfiguration and then
 * makes them the new originals. The table model and the panel share one ArrayList, so list changes
 * reach the table once it is refreshed.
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
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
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
 * Screen for changing save, add, delete and edit tolerance profiles.
 *
 */
public class ToleranceProfiles extends JPanel implements ActionListener {

	private static final long serialVersionUID = 7798777093930323516L;
    /**
     * Rows of the table in display order; the same list instance is handed to ProfileTableModel,
     * so adding or removing here changes the table rows.
     */
    private ArrayList<Profile> profileList = new ArrayList<>();
    private JFrame parent;
    private JideTable profileTable = new JideTable();
    private JScrollPane jScrollProfileTable = new JScrollPane(profileTable);
    private Translation translation;
    private ButtonGroup buttonGroup;
    private JideButton buttonAddProfile = new JideButton();
    private JideButton buttonDelProfile = new JideButton();
    private JideButton saveButton = new JideButton();
    /**
     * Set by checkForChanges and cleared after saving; the save button's enabled state is tracked
     * separately.
     */
    private boolean hasDataChanged = false;

    /**
     * Name map from the last load or save, each entry mapping a profile name to itself; compared
     * with newProfileNames to detect added, deleted and renamed profiles.
     */
    private Properties orgProfileNames = new Properties();
    /**
     * Working name map: add puts name to name, a rename accepted by the validator puts old name to
     * new name, and delete removes the entry whose value is the deleted name.
     */
    private Properties newProfileNames = new Properties();

    private KeyConfiguration keyConfiguration;

    /**
     * Create the profile screen
     *
     * @param translation
     * @param parent
     * @param keyConfiguration
     */
    public ToleranceProfiles(Translation translation, JFrame parent, KeyConfiguration keyConfiguration) {
        this.translation = translation;
        this.parent = parent;
        this.keyConfiguration = keyConfiguration;
        // Builds the layout at once; the table stays empty until setInspectionProfiles fills it.
        this.jbInit();
    }

    public void jbInit() {
        this.setLayout(new GridBagLayout());
        this.setBackground(Color.WHITE);

        // The table area takes all extra height (weighty 1.0); the button panel below takes none.
        this.add(this.createContentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
                0));
        this.add(this.createButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
                0));
    }

    /**
     * Returns true if the form data has been changed (profile was added, deleted or modified).
     *
     * @return true(data has changed), false(Data not changed)
     */
    public boolean hasDataChanged() {
        return this.hasDataChanged;
    }

    /**
     * Resets the data has been changed flag.
     */
    public void clearDataChanged() {
        this.hasDataChanged = false;
        // Makes the current name map the new baseline, so later renames are compared against what
        // was just saved.
        this.orgProfileNames = (Properties) this.newProfileNames.clone();
    }

    /**
     * Create the button panel for the dialog.
     *
     * @return ButtonPanel
     */
    public ButtonPanel createButtonPanel() {
        IconHandling iconHandling = IconHandling.getInstance();
        String urlAdd = iconHandling.getFunctionAddProfile(1,
                false);
        String urlDel = iconHandling.getFunctionDelProfile(1,
                false);

        ButtonPanel buttonPanel = new ButtonPanel();
        this.buttonAddProfile.setButtonStyle(JideButton.TOOLBOX_STYLE);
        this.buttonAddProfile.setBackgroundOfState(0,
                new Color(239, 239, 239));
        this.buttonAddProfile.setOpaque(true);
        this.buttonAddProfile.setIcon(iconHandling.getIcon(urlAdd));

        this.buttonDelProfile.setButtonStyle(JideButton.TOOLBOX_STYLE);
        this.buttonDelProfile.setBackgroundOfState(0,
                new Color(239, 239, 239));
        this.buttonDelProfile.setOpaque(true);
        this.buttonDelProfile.setIcon(iconHandling.getIcon(urlDel));

        // Add: creates a profile with a free generated name and default tolerance values, appends
        // it and starts editing its name.
        this.buttonAddProfile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Profile profile = new Profile();
                profile.name = ToleranceProfiles.this.getUniqueName();
                // Names are capped at 17 characters, the same cap that Profile.setValue and the
                // validator apply.
                if (profile.name.length() > 17) {
                    profile.name = profile.name.substring(0, 17);
                }
                // The new radio button starts unselected, so the current default keeps its mark.
                profile.isDefault = new JRadioButton("", false);
                // Both value sets come from separate getDefaultValues calls; the extra "new" key
                // in processedValues makes the two differ, so checkForChanges reports the new
                // profile as a change before any edit.
                profile.orgValues = InspectionConfig.getDefaultValues();
                profile.processedValues = InspectionConfig.getDefaultValues();
                profile.processedValues.put("new", "new");

                // orgProfileNames lacks this entry, so the name maps now differ and the addition
                // counts as a change.
                ToleranceProfiles.this.newProfileNames.put(profile.name, profile.name);

                ToleranceProfiles.this.buttonGroup.add(profile.isDefault);
                Object[] data = new Object[1];
                data[0] = profile;
                ToleranceProfiles.this.buttonGroup.add(profile.isDefault);
                // A running edit is stopped first so its value is written to the row it belongs to
                // before the row set changes.
                if (ToleranceProfiles.this.profileTable.getCellEditor() != null) {
                    ToleranceProfiles.this.profileTable.getCellEditor().stopCellEditing();
                }
                ((ProfileTableModel) ToleranceProfiles.this.profileTable.getModel()).addRow(data);

                // The new profile is the last list entry; selecting it and editing column 1 lets
                // the user type its name at once.
                int row = ToleranceProfiles.this.profileList.size() - 1;
                ToleranceProfiles.this.profileTable.getSelectionModel().setSelectionInterval(row, row);
                ToleranceProfiles.this.profileTable.editCellAt(row, 1);

                // Deletion is only offered while at least two profiles exist, so one always
                // remains.
                if (ToleranceProfiles.this.profileTable.getRowCount() > 1) {
                    ToleranceProfiles.this.buttonDelProfile.setEnabled(true);
                }
                ToleranceProfiles.this.saveButton.setEnabled(true);
                // The model's addRow only appends to the shared list and fires no table event;
                // updateUI makes the table show the new row.
                ToleranceProfiles.this.profileTable.updateUI();
            }
        });

        // Delete: removes the selected profile, moves the default mark to a neighbour if the
        // deleted one held it, and selects that neighbour.
        this.buttonDelProfile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (ToleranceProfiles.this.profileTable.getRowCount() <= 1) {
                    return;
                }
                int oldRow = ToleranceProfiles.this.profileTable.getSelectedRow();
                if (oldRow == -1) {
                    return;
                }
                int row = oldRow;
                // Column 0 holds the profile's own radio button. The hidden column 3 holds its
                // current name, whose entry is removed from newProfileNames.
                boolean isActive = ((JRadioButton) ToleranceProfiles.this.profileTable.getValueAt(row, 0)).isSelected();
                String profileName = (String) ToleranceProfiles.this.profileTable.getValueAt(row, 3);
                // Removing by value drops the entry whose value is the deleted name, also when it
                // is stored under an older name after a rename.
                ToleranceProfiles.this.newProfileNames.values().remove(profileName);

                // The row to select afterwards is the one above; when row 0 is deleted it stays 0,
                // which is the former row 1. Example: with three rows, deleting row 2 selects row
                // 1, deleting row 0 selects the new row 0.
                if (row > 0) {
                    row--;
                }

                ((ProfileTableModel) ToleranceProfiles.this.profileTable.getModel()).removeRow(oldRow);

                // The radio state was read before removal; if the deleted profile was default, the
                // profile now at row gets the mark, so one default remains.
                if (isActive) {
                    ((JRadioButton) ToleranceProfiles.this.profileTable.getValueAt(row, 0)).setSelected(true);
                }

                if (ToleranceProfiles.this.profileTable.getRowCount() <= 1) {
                    ToleranceProfiles.this.buttonDelProfile.setEnabled(false);
                }
                ((ProfileTableModel) ToleranceProfiles.this.profileTable.getModel()).fireTableRowsDeleted(oldRow, oldRow);
                // removeRow fired no event itself, so the deletion was announced just above; the
                // selection then moves to the neighbour row.
                ToleranceProfiles.this.profileTable.getSelectionModel().setSelectionInterval(row, row);
                ToleranceProfiles.this.saveButton.setEnabled(true);
                ToleranceProfiles.this.profileTable.updateUI();
            }
        });

        this.saveButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        this.saveButton.setBackgroundOfState(0, new Color(239, 239, 239));
        this.saveButton.setOpaque(true);
        this.saveButton.setText(this.translation.getString("KEYCONFIG_STORE_CONFIG"));
        this.saveButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Disabled until something is added, deleted, renamed, marked default or edited in the
        // dialog.
        this.saveButton.setEnabled(false);

        // Save: refreshes the isDefault entries and change flag, hands every profile's processed
        // values keyed by name to KeyConfiguration, then turns the processed values into the new
        // originals.
        this.saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // checkForChanges must run first, because it writes each radio button's state into
                // processedValues as "isDefault" before they are stored.
                ToleranceProfiles.this.checkForChanges();
                ToleranceProfiles.this.keyConfiguration.storeToleranceValues(ToleranceProfiles.this
                        .getInspectionProfiles());
                ToleranceProfiles.this.saveButton.setEnabled(false);
                for (Profile profile : ToleranceProfiles.this.profileList) {
                    // A copy, so later edits to processedValues do not alter the saved baseline.
                    profile.orgValues = ToleranceProfiles.this.copyProperties(profile.processedValues);
                }
                ToleranceProfiles.this.clearDataChanged();
            }
        });

        buttonPanel.addButton(this.buttonAddProfile, "ALTERNATIVE");
        buttonPanel.addButton(this.buttonDelProfile, "ALTERNATIVE");
        buttonPanel.addButton(this.saveButton, "ALTERNATIVE");
        buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 4));
        buttonPanel.setBackground(Color.WHITE);
        return buttonPanel;
    }

    /**
     * Check for changes.<br>
     * Compare original values from the current profile with the current processed values.
     *
     * @return boolean (true = data changed)
     */
    public boolean checkForChanges() {
        // Recomputed from scratch on every call: a profile counts as changed when its original and
        // processed values differ in either direction, with values compared ignoring case, and the
        // name maps are compared the same way.
        this.hasDataChanged = false;

        for (int i = 0; i < this.profileList.size(); i++) {
            Profile profile = this.profileList.get(i);
            // The radio button is the live default mark; copying it into processedValues lets a
            // default switch count as a change and be saved.
            profile.processedValues.put("isDefault", Boolean.toString(profile.isDefault.isSelected()));
            this.hasDataChanged |= !this.equalProp(profile.orgValues, profile.processedValues);
        }
        // Example: renaming "A" to "B" leaves orgProfileNames {A=A} and newProfileNames {A=B}, so
        // this comparison fails and a change is reported.
        this.hasDataChanged = this.hasDataChanged || !this.equalProp(this.orgProfileNames, this.newProfileNames);
        return this.hasDataChanged;
    }

    /**
     * Create the content panel (data input form).
     *
     * @return JComponent
     */
    public JComponent createContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(this.jScrollProfileTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.8,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Get the values of the tolerance screen.
     *
     * @return Values
     */
    public Hashtable<String, Properties> getInspectionProfiles() {
        // Keys are profile names and values are the processedValues objects themselves, not
        // copies; with two equal names the later profile replaces the earlier entry.
        Hashtable<String, Properties> retVal = new Hashtable<>();
        for (Profile aProfileList : this.profileList) {
            retVal.put(aProfileList.name, aProfileList.processedValues);
        }
        return retVal;
    }

    /**
     * Enter the existing values into screen.
     *
     * @param profiles
     */
    public void setInspectionProfiles(Hashtable<String, Properties> profiles) {
        // Replaces any earlier list and button group, so radio buttons from a previous load no
        // longer share the group.
        this.profileList.clear();
        this.buttonGroup = new ButtonGroup();

        // Hashtable key order is unspecified, so the list is sorted below before display.
        Enumeration<String> profileNames = profiles.keys();
        String profileName = "";
        Profile defaultProfile = null;

        while (profileNames.hasMoreElements()) {
            profileName = profileNames.nextElement();
            Profile profile = new Profile();
            profile.name = profileName;
            // Each profile gets its own copy, so edits on this screen do not touch the caller's
            // Properties.
            profile.processedValues = this.copyProperties(profiles.get(profileName));
            // A missing isDefault entry is stored as "false" before orgValues is copied, so adding
            // it is not reported as a change.
            if (profile.processedValues.get("isDefault") == null) {
                profile.processedValues.put("isDefault", "false");
            }
            // Any letter case of "true" marks the default, e.g. "TRUE" or "True"; anything else
            // counts as false.
            boolean isDefault = profile.processedValues.getProperty("isDefault", "false").toUpperCase().equals("TRUE");
            profile.isDefault = new JRadioButton("", isDefault);
            profile.isDefault.setName(profileName);
            profile.orgValues = this.copyProperties(profile.processedValues);
            // All radio buttons share one group, so selecting one clears the others.
            this.buttonGroup.add(profile.isDefault);

            this.orgProfileNames.put(profile.name, profile.name);
            this.newProfileNames.put(profile.name, profile.name);

            if (isDefault) {
                defaultProfile = profile;
            }
            this.profileList.add(profile);
        }
        // If no profile is marked default, the first loaded one gets "isDefault" set to "true" in
        // its values and its radio button is selected. profiles must hold at least one entry,
        // since get(0) needs one.
        if (defaultProfile == null) {
            defaultProfile = this.profileList.get(0);
            // This runs after orgValues was copied with "false", so the implied default shows up
            // in checkForChanges as a change.
            defaultProfile.processedValues.setProperty("isDefault", "true");
            defaultProfile.isDefault.setSelected(true);
        }

        this.saveButton.setEnabled(false);
        // Order: the selected default first, then by name with case-sensitive String ordering;
        // this becomes the table's row order.
        Collections.sort(this.profileList, new Comparator<Profile>() {
            @Override
            public int compare(Profile o1, Profile o2) {
                return o1.compareTo(o2);
            }
        });
        // Builds a new table model over the now sorted list and reapplies all column setup.
        this.setValues();
    }

    /**
     * Copy properties cleanly to a new object.
     *
     * @param src Properties to clone
     * @return Properties
     */
    public Properties copyProperties(Properties src) {
        // Only the entries held directly are copied, not the defaults of src; keys and values are
        // shared references.
        Properties prop = new Properties();
        Enumeration<Object> keys = src.keys();
        while (keys.hasMoreElements()) {
            Object propKey = keys.nextElement();
            prop.put(propKey, src.get(propKey));
        }
        return prop;
    }

    /**
     * Test for equality. comparision is bi-directional.
     *
     * @param src src list
     * @param dst dst list
     * @return (true = properties are the same)
     */
    private boolean equalProp(Properties src, Properties dst) {
        // True only when both directions hold: every key of each side is present in the other with
        // the same value ignoring case. Example: {a=X} and {a=x, b=y} pass one way but fail the
        // other, since b is missing from the first.
        boolean retVal = false;

        retVal = this._equalProp(src, dst);
        retVal &= this._equalProp(dst, src);

        return retVal;
    }

    /**
     * Test the src list against the dst list
     *
     * @param src
     * @param dst
     * @return
     */
    private boolean _equalProp(Properties src, Properties dst) {
        boolean retVal = true;
        Object key;
        String srcObject, dstObject;

        // The loop ends at the first key whose value is missing on either side or differs beyond
        // letter case.
        for (Enumeration<Object> keys = src.keys(); keys.hasMoreElements() && retVal;) {
            key = keys.nextElement();
            srcObject = (String) src.get(key);
            dstObject = (String) dst.get(key);
            retVal = srcObject != null && dstObject != null && srcObject.equalsIgnoreCase(dstObject);
        }
        return retVal;
    }

    /**
     * Get a unique name for a tolerance profile.
     *
     * @return String, or null if no free name was found
     */
    private String getUniqueName() {
        boolean found;
        String name = "";
        // Tries the translated prefix with suffixes 1 to 9998 and returns the first that is not an
        // exact profile name; e.g. with suffixes 1 and 2 taken, suffix 3 is returned.
        for (int i = 1; i < 9999; i++) {
            found = false;
            name = this.translation.getString("BREACH_DLG_TOL_PROFILE_NEW_PROFILE") + i;
            for (Profile profile : this.profileList) {
                if (profile.name.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return name;
            }
        }
        // Reached only when all 9998 candidate names are taken.
        return null;
    }

    /**
     * Enter the data into profile screen.
     */
    private void setValues() {

        // Four columns: default radio, name, edit button and a zero-width column; all but column 0
        // read the profile's name through Profile.getValue.
        Object[] cellHeader = { this.translation.getString("INSPECTION_PROFILE_ACTIVE"),
                this.translation.getString("INSPECTION_PROFILE_NAME"), "", "" };

        // The model wraps this.profileList itself, not a copy.
        ProfileTableModel dm = new ProfileTableModel(this.profileTable, this.profileList, cellHeader);
        this.profileTable.setModel(dm);
        this.profileTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        this.profileTable.setFont(GlobalGuiParameters.LABEL_FONT);

        // Status (Radio button)
        this.profileTable.getColumnModel().getColumn(0).setCellRenderer(this.new RadioButtonRenderer());
        // The JCheckBox only satisfies the DefaultCellEditor constructor; RadioButtonEditor edits
        // the profile's own radio button.
        this.profileTable.getColumnModel().getColumn(0).setCellEditor(this.new RadioButtonEditor(new JCheckBox()));
        this.profileTable.getColumnModel().getColumn(0).setMaxWidth(50);
        this.profileTable.getColumnModel().getColumn(0).setPreferredWidth(50);

        // Edit button
        this.profileTable.getColumnModel().getColumn(2).setCellRenderer(this.new ButtonRenderer());
        // The panel itself is the button's ActionListener, so a click reaches actionPerformed and
        // opens the tolerance dialog for that row's profile.
        this.profileTable.getColumnModel().getColumn(2).setCellEditor(new ButtonEditor(new JCheckBox(), this));
        this.profileTable.getColumnModel().getColumn(2).setMaxWidth(50);
        this.profileTable.getColumnModel().getColumn(2).setPreferredWidth(50);

        // hide name of tolerance profile
        this.profileTable.getColumnModel().getColumn(3).setMinWidth(0);
        // Column 3 stays in the model so the delete action and the validator can read a row's
        // current name through it.
        this.profileTable.getColumnModel().getColumn(3).setMaxWidth(0);
        this.profileTable.getColumnModel().getColumn(3).setPreferredWidth(0);
        this.profileTable.getColumnModel().getColumn(3).setWidth(0);

        this.profileTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ToleranceProfiles.this.profileTable.getSelectionModel()
                .addListSelectionListener(new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {

                        // Only remembers the last selected row; no other action is taken on
                        // selection changes.
                        int row = ToleranceProfiles.this.profileTable.getSelectedRow();
                        if (row == this.lastSelection) {
                            return;
                        }
                        this.lastSelection = row;
                    }

                    int lastSelection = -1;
                });

        this.profileTable.setRowHeight(40);
        this.profileTable.setAutoStartCellEditing(true);

        for (int i = 0; i < cellHeader.length; i++) {
            TableColumn column = this.profileTable.getColumnModel().getColumn(i);
            column.setHeaderRenderer(new TextAndIconCellRenderer());
            column.setHeaderValue(cellHeader[i]);
        }

        this.profileTable.setColumnSelectionAllowed(false);
        this.profileTable.setBackground(Color.WHITE);
        this.profileTable.setDragEnabled(false);
        this.profileTable.setRowSelectionAllowed(true);
        this.profileTable.getTableHeader().setReorderingAllowed(false);
        this.profileTable.getTableHeader().setBackground(Color.WHITE);

        // Every hook either accepts or ignores the event, so this listener never blocks editing.
        this.profileTable.addCellEditorListener(new JideCellEditorListener() {

            @Override
            public void editingStarted(ChangeEvent arg0) {
            }

            @Override
            public boolean editingStarting(ChangeEvent arg0) {
                return true;
            }

            @Override
            public boolean editingStopping(ChangeEvent arg0) {
                return true;
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }

            @Override
            public void editingStopped(ChangeEvent e) {
            }
        });

        // Runs on each cell edit before the value is stored; values that are not Strings, such as
        // the radio button from column 0, pass unchecked.
        this.profileTable.addValidator(new Validator() {
            @Override
            public ValidationResult validating(ValidationObject arg0) {
                if (!(arg0.getNewValue() instanceof String)) {
                    return ValidationResult.OK;
                }
                String value = (String) arg0.getNewValue();
                // Truncated to 17 the same way setValue truncates it, so the duplicate check sees
                // the name as it will be stored.
                if (value.length() > 17) {
                    value = value.substring(0, 17);
                }
                int found = 0;

                // count other profiles with the same name; the row being edited is skipped
                int editedRow = ToleranceProfiles.this.profileTable.getSelectedRow();
                // The loop ends at the first duplicate, since found stops at 1; list index i is
                // the table row, as the model reads rows straight from this list. Example: names A
                // and B, editing row 1 to A matches at i=0 and is rejected; editing row 0 to A
                // skips i=0 and is accepted.
                for (int i = 0; i < ToleranceProfiles.this.profileList.size() && found < 1; found += i != editedRow && ToleranceProfiles.this.profileList
                        .get(i).name.equals(value) ? 1 : 0, i++) {
                    ;
                }

                if (found < 1) {
                    int row = ToleranceProfiles.this.profileTable.getSelectedRow();
                    if (row >= 0) {
                        // Column 3 still holds the name from before this edit, since the new value
                        // is not yet stored, so the entry maps the old name to the new one.
                        ToleranceProfiles.this.newProfileNames.put(ToleranceProfiles.this.profileTable.getValueAt(
                                row, 3), value);
                        ToleranceProfiles.this.checkForChanges();
                    }
                    return ValidationResult.OK;
                }
                // A non-OK result for a name already used by another row.
                return new ValidationResult(1, false, 0);
            }
        });

        this.jScrollProfileTable.getViewport().setBackground(Color.WHITE);
        this.jScrollProfileTable.setBackground(Color.WHITE);

        // Delete needs at least two rows, matching the check in the delete action.
        if (this.profileTable.getRowCount() > 1) {
            this.buttonDelProfile.setEnabled(true);
        } else {
            this.buttonDelProfile.setEnabled(false);
        }
    }

    /**
     * Enable buttons.
     *
     * @param enabled Enable buttons
     */
    private void enableButtons(boolean enabled) {
        this.buttonAddProfile.setEnabled(enabled);
        this.buttonDelProfile.setEnabled(enabled);
    }

    /**
     * Open separate dialog for editing of tolerance values.
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The click comes from ButtonEditor's button, which has no action command set, so Swing
        // reports its text, the profile name.
        String cmd = e.getActionCommand();
        this.openTolDialog(cmd);
    }

    /**
     * Open separate dialog for editing of tolerance values
     *
     * @param profileName
     */
    private void openTolDialog(String profileName) {

        // An unknown name does nothing.
        Profile profile = this.getInspectionProfile(profileName);
        if (profile != null) {
            // InspectionConfig is built over processedValues; the dialog result decides whether
            // its edited values replace them.
            InspectionConfig inspectionConfig = new InspectionConfig(profile.processedValues);

            DlgTolerance dlgTolerance = new DlgTolerance(this.translation, profileName, this.parent);
            dlgTolerance.setValues(inspectionConfig);
            dlgTolerance.setPreferredSize(new Dimension(880, 550));
            dlgTolerance.pack();
            JideSwingUtilities.globalCenterWindow(dlgTolerance);
            dlgTolerance.setVisible(true);

            // Only a dialog result of 0 takes the edited values over and enables saving; any other
            // result skips both.
            if (dlgTolerance.getDialogResult() == 0) {
                inspectionConfig = dlgTolerance.getValues();
                profile.processedValues = inspectionConfig.getValues();
                this.saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Get the inspection profile by its name.
     *
     * @param profileName Profile name
     * @return Profile profile
     */
    private Profile getInspectionProfile(String profileName) {
        int i = this.getProfileIdx(profileName);
        if (i != -1) {
            return this.profileList.get(i);
        }
        return null;
    }

    /**
     * Get the profile index by its profile name.
     *
     * @param profileName Profile name
     * @return int idx
     */
    private int getProfileIdx(String profileName) {
        // Linear search for the first profile whose name equals profileName exactly; -1 when none
        // does or the list is empty.
        boolean found = false;
        int i = 0;
        Profile profile = null;
        while (!found && i < this.profileList.size()) {
            profile = this.profileList.get(i);
            found = profile.name.equals(profileName);
            if (!found) {
                i++;
            }
        }
        if (found) {
            return i;
        }
        return -1;
    }

    /**
     * Class for inspection profiles. All tolerances are here stored.
     *
     */
    class Profile implements Comparable<Profile> {
        // 0:Default Inspection Profile
        JRadioButton isDefault;
        boolean isDefault1 = false;

        String name = "default";
        /**
         * Working values edited on screen and saved; orgValues is the baseline from the last load
         * or save.
         */
        Properties processedValues = new Properties();
        Properties orgValues = new Properties();

        /**
         * Returns value object in table.
         *
         * @param idx int
         * @return Object
         */
        public Object getValue(int idx) {
            Object retVal = null;
            // Column 0 yields the radio button; every other column, including the edit column 2
            // and hidden column 3, yields the name.
            switch (idx) {
                case 0:
                    retVal = this.isDefault;
                    break;
                default:
                    retVal = this.name;
                    break;
            }
            return retVal;
        }

        /**
         * Sets object to the table.
         *
         * @param obj
         * @param idx int
         */
        public void setValue(Object obj, int idx) {
            // Columns 0 and 1 enable saving; other columns only set the truncated name.
            switch (idx) {
                case 0:
                    this.isDefault = (JRadioButton) obj;
                    ToleranceProfiles.this.saveButton.setEnabled(true);
                    break;
                case 1:
                    this.name = (String) obj;
                    if (this.name.length() > 17) {
                        this.name = this.name.substring(0, 17);
                    }
                    ToleranceProfiles.this.saveButton.setEnabled(true);
                    break;
                default:
                    this.name = (String) obj;
                    if (this.name.length() > 17) {
                        this.name = this.name.substring(0, 17);
                    }
                    break;
            }
        }

        /**
         * Compares the profile to the parameter profile.
         *
         * @param profile Profile
         * @see Comparable#compareTo(Object)
         */
        @Override
        public int compareTo(Profile profile) {
            // A selected default sorts before any other profile; otherwise names compare
            // case-sensitively, e.g. "B" before "a".
            if (this.isDefault.isSelected() != profile.isDefault.isSelected()) {
                return this.isDefault.isSelected() ? -1 : 1;
            }
            return this.name.compareTo(profile.name);
        }

        /**
         * Get the profile name.
         *
         * @return String
         */
        @Override
        public String toString() {
            return this.name;
        }

    }

    /**
     * Table cell renderer for the radio buttons in tolerance profiles screen.
     *
     */
    class RadioButtonRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // The cell value is the profile's own JRadioButton, returned as the painted component
            // with a white background.
            Component retVal = null;
            if (value != null) {
                retVal = (Component) value;
            }
            retVal.setBackground(Color.white);
            return retVal;
        }
    }

    /**
     * Table cell editor for the radio buttons in tolerance profiles screen.
     *
     */
    class RadioButtonEditor extends DefaultCellEditor implements ItemListener {

		private static final long serialVersionUID = 5795517960409909389L;
        private JRadioButton button;

        /**
         * Constructor for RadioButtonEditor
         *
         * @param checkBox JCheckBox
         */
        public RadioButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        /**
         * Get the editor component.
         *
         * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {
            if (value == null) {
                return null;
            }
            // Listening on the live radio button lets a click end the edit at once through
            // itemStateChanged.
            this.button = (JRadioButton) value;
            this.button.addItemListener(this);
            return (Component) value;
        }

        /**
         * Get the value at the cell.
         *
         * @return Object value
         * @see javax.swing.CellEditor#getCellEditorValue()
         */
        @Override
        public Object getCellEditorValue() {
            // The listener is removed here so repeated edits of the same button do not stack
            // listeners.
            this.button.removeItemListener(this);
            return this.button;
        }

        /**
         * Call cell stop editing on item state change.
         *
         * @param e ItemEvent
         * @see ItemListener#itemStateChanged(ItemEvent)
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Stopping the edit commits the button through setValueAt on column 0, which enables
            // the save button.
            super.fireEditingStopped();
        }
    }

    /**
     * Button renderer for tolerance screen.
     *
     */
    class ButtonRenderer extends JideButton implements TableCellRenderer {

		private static final long serialVersionUID = -5375603077435328066L;

		/* constructor */
        public ButtonRenderer() {
            this.setButtonStyle(JideButton.TOOLBOX_STYLE);
            this.setBackgroundOfState(0, new Color(239, 239, 239));
            this.setOpaque(true);
            this.setPreferredSize(new Dimension(40, 25));
            this.setMaximumSize(new Dimension(40, 25));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (isSelected) {
                this.setBackground(table.getSelectionBackground());

            } else {
                this.setBackgroundOfState(0, new Color(239, 239, 239));

            }
            // The value is the profile name; the button shows "..." and carries the name as its
            // action command.
            if (value == null) {
                this.setText("");
            } else {
                this.setText("...");
                this.setActionCommand((String) value);
            }
            return this;
        }
    }

    /**
     * Button Editor for tolerance screen.
     *
     */
    class ButtonEditor extends DefaultCellEditor {
        protected JideButton button = new JideButton();
        private String label;
        private boolean isPushed;

        /**
         * Constructor for ButtonEditor.
         *
         * @param checkBox JCheckBox
         * @param actionListener ActionListener
         */
        public ButtonEditor(JCheckBox checkBox, ActionListener actionListener) {
            super(checkBox);
            this.button.setOpaque(true);
            this.button.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(
                    GlobalGuiParameters.BORDER_LIGHT_COLOR, 1, true, 10), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            // A click stops editing, and the panel's listener on the same button opens the
            // tolerance dialog.
            this.button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ButtonEditor.this.fireEditingStopped();
                }
            });
            this.button.addActionListener(actionListener);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {
            if (isSelected) {
                this.button.setBackground(table.getSelectionBackground());
            } else {
                this.button.setBackgroundOfState(0, new Color(239, 239, 239));

            }
            // label is the profile name, shown as the button text and returned as the cell value,
            // so setValueAt on column 2 writes back the same name.
            this.label = value == null ? "" : value.toString();
            this.button.setText(this.label);
            this.isPushed = true;
            return this.button;
        }

        @Override
        public Object getCellEditorValue() {
            this.isPushed = false;
            return this.label;
        }

        @Override
        public boolean stopCellEditing() {
            this.isPushed = false;
            return super.stopCellEditing();
        }

        @Override
        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }
    }

    class JTableButtonMouseListener implements MouseListener {
        private JTable table;

        /**
         * Maps the mouse position to a cell, taking the row as y divided by the fixed row height
         * (with 40 px rows, y=95 gives row 2), and re-dispatches the event to the cell value if it
         * is a JButton.
         */
        private void __forwardEventToButton(MouseEvent e) {
            TableColumnModel columnModel = this.table.getColumnModel();
            int column = columnModel.getColumnIndexAtX(e.getX());
            int row = e.getY() / this.table.getRowHeight();
            Object value;
            JButton button;
            // Positions outside the rows or columns give indexes out of range, and those events
            // are ignored.
            if (row >= this.table.getRowCount() || row < 0 || column >= this.table.getColumnCount() || column < 0) {
                return;
            }
            value = this.table.getValueAt(row, column);
            if (!(value instanceof JButton)) {
                return;
            }
            button = (JButton) value;
            MouseEvent buttonEvent = SwingUtilities.convertMouseEvent(this.table, e,
                    button);
            button.dispatchEvent(buttonEvent);
            // A repaint is needed because a table only paints renderer images, so the button's
            // state change is not shown otherwise.
            this.table.repaint();
        }

        public JTableButtonMouseListener(JTable table) {
            this.table = table;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            this.__forwardEventToButton(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            this.__forwardEventToButton(e);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            this.__forwardEventToButton(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            this.__forwardEventToButton(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            this.__forwardEventToButton(e);
        }
    }

    class ProfileTableModel extends DefaultTableModel {
        /**
         * Replaced by the constructor with the panel's shared list.
         */
        ArrayList<Profile> profileList = new ArrayList<>();
        JideTable profileTable;

        /**
         * Constructor ProfileTableModel
         *
         * @param profileTable
         * @param data
         */
        public ProfileTableModel(JideTable profileTable, ArrayList<Profile> data) {
            this.profileList = data;
            this.profileTable = profileTable;
        }

        /**
         * Constructor <code>ProfileTableModel</code>.
         *
         * @param profileTable
         * @param data
         * @param colHeaders
         */
        public ProfileTableModel(JideTable profileTable, ArrayList<Profile> data, Object[] colHeaders) {
            this.profileList = data;
            this.profileTable = profileTable;
            // The column count comes from these headers; getColCount does not override
            // getColumnCount.
            super.setColumnIdentifiers(colHeaders);
        }

        /**
         * get the value in a the row and column.
         *
         * @param row int
         * @param col int
         * @return Object
         */
        @Override
        public Object getValueAt(int row, int col) {
            // Rows past the list end read as null, and writes to them are ignored.
            if (this.profileList.size() <= row) {
                return null;
            }
            return this.profileList.get(row).getValue(col);

        }

        /**
         * set the value at row and col.
         *
         * @param obj Object
         * @param row int
         * @param col int
         */
        @Override
        public void setValueAt(Object obj, int row, int col) {
            if (this.profileList.size() <= row) {
                return;
            }
            this.profileList.get(row).setValue(obj, col);
            this.profileTable.repaint();
        }

        /**
         * Adds a row.
         *
         * @param rowData Object[]
         * @see javax.swing.table.DefaultTableModel#addRow(Object[])
         */
        @Override
        public void addRow(Object[] rowData) {
            // Each array element must be a Profile; it is appended to the shared list with no
            // table event fired.
            for (Object aRowData : rowData) {
                this.profileList.add((Profile) aRowData);
            }
        }

        /**
         * Deletes a row.
         *
         * @param row int
         * @see javax.swing.table.DefaultTableModel#removeRow(int)
         */
        @Override
        public void removeRow(int row) {
            // Removes from the shared list without firing an event; the caller fires
            // fireTableRowsDeleted.
            this.profileList.remove(row);
        }

        /**
         * Gets count of rows.
         *
         * @return int rows count
         */
        @Override
        public int getRowCount() {
            // getRowCount can be called by the DefaultTableModel constructor before profileList is
            // assigned, while it is still null.
            if (this.profileList == null) {
                return 0;
            }
            return this.profileList.size();
        }

        /**
         * Gets count of columns.
         *
         * @return int
         */
        public int getColCount() {
            return 4;
        }
    }
}
