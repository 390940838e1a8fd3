/*
 * Option panel for the breach module with two checkboxes, one for printing the EU 561 view and one
 * for checking only 28 days. Checkbox states are read from ConfigDataProvider at construction and
 * again after setProperties. Each toggle writes straight back to the provider and enables the save
 * button handed in through enableSave. getProperties copies both states into a Properties object
 * as "true"/"false" strings. actionPerformed dereferences saveButton, so enableSave must be called
 * before the user can toggle a checkbox.
 */
package de.lorrevia.keytool.modules.breach.checking.eu;

import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class JPanelOptionBreachEU extends JPanel implements ActionListener, OptionPaneIf
  {
    private static final long serialVersionUID = -1173160301863090432L;
    Translation translation;

    TitledBorder border1;

    ConfigDataProvider configDataProvider;
    
    JCheckBox chkPrintEUVO561 = new JCheckBox();
    JCheckBox chkCheck28DaysOnly = new JCheckBox();
    JLabel lblPrintEUVO561 = new JLabel();
    JLabel lblCheck28DaysOnly = new JLabel();
    private Font font = new Font("SansSerif", Font.PLAIN, 12);
    private JButton saveButton;

    public JPanelOptionBreachEU() 
      {
        // Uses the shared Translation instance when no translation is passed in.
        this(Translation.getInstance());
      }

    public JPanelOptionBreachEU(Translation translation)
      {
        this.translation = translation;
        initDialog();
      }

    private void initDialog()
      {
        // The provider must exist before fillFields runs, because fillFields reads both flags from
        // it.
        configDataProvider = new ConfigDataProvider();
        jbInit();
        fillFields();
      }


    /**
     * Initialize the property handler values for display
     */
    private void fillFields()
      {
        chkPrintEUVO561.setSelected(configDataProvider.hasToPrintEUVO561());
        chkCheck28DaysOnly.setSelected(configDataProvider.hasToCheck28Days());
      }


    /**
     * Creates panel and content
     */
    private void jbInit()
      {
        // The title is a key placeholder at this point; setText at the end of jbInit replaces it
        // with the translated text.
        border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"BREACH_OPTION_TITLE");
        border1.setTitleFont(font);

        // Centers an assumed 600 by 100 area on the screen. On a 1920 by 1080 screen this gives x
        // = (1920 - 600) / 2 = 660 and y = (1080 - 100) / 2 = 490.
        int startX = (Toolkit.getDefaultToolkit().getScreenSize().width - 600) / 2;
        int startY = (Toolkit.getDefaultToolkit().getScreenSize().height - 100) / 2;
        setLocation(startX, startY);
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBackground(Color.WHITE);
        jPanel1.setBorder(border1);
        
        lblPrintEUVO561.setFont(font);
        lblCheck28DaysOnly.setFont(font);
        lblPrintEUVO561.setText(translation.getString("CONFIG_BREACH_PRINT_EUVO561"));
        lblCheck28DaysOnly.setText(translation.getString("CONFIG_BREACH_CHECK28DAYS"));
        
        chkPrintEUVO561.setBackground(Color.WHITE);
        chkCheck28DaysOnly.setBackground(Color.WHITE);
        
        // Two-column grid: labels in column 0 and checkboxes in column 1, with row 0 for the print
        // option and row 1 for the 28-day option.
        jPanel1.add(lblPrintEUVO561, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(chkPrintEUVO561, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
        jPanel1.add(lblCheck28DaysOnly, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(chkCheck28DaysOnly, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
        // The bordered inner panel spans two columns with weightx 1.0, so it stretches across the
        // full width of this panel.
        add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

        // These command strings are what actionPerformed compares against, so a rename has to
        // change both places.
        chkPrintEUVO561.setActionCommand("PRINT_EUVO561");
        chkCheck28DaysOnly.setActionCommand("CHECK_28_DAYS");
        chkPrintEUVO561.addActionListener(this);
        chkCheck28DaysOnly.addActionListener(this);
        
        setText();
      }


    private void setText()
      {
        border1.setTitle(translation.getString("BREACH_OPTION_TITLE"));
      }


    @Override
    public JPanel returnPanel()
      {
        return this;
      }


    @Override
    public void actionPerformed(ActionEvent e)
      {
        String cmd = e.getActionCommand();
        // The new state goes into the provider immediately, not only when saved, and the save
        // button becomes clickable.
        if(cmd.equals("PRINT_EUVO561"))
          {
            configDataProvider.setPrintEUVO561(chkPrintEUVO561.isSelected());
            saveButton.setEnabled(true);
          }
        else if(cmd.equals("CHECK_28_DAYS"))
          {
            configDataProvider.setCheck28Days(chkCheck28DaysOnly.isSelected());
            saveButton.setEnabled(true);
          }
      }


    public void isArchiveFolder(boolean isArchive)
      {
      }


    public int getModuleId()
      {
        return 17;
      }


    @Override
    public Properties getProperties(Properties prop)
      {
        // These keys and their "true"/"false" values are the form in which the two options travel
        // to whoever persists the properties.
        prop.put("breach.print.vo561", Boolean.toString(chkPrintEUVO561.isSelected()));
        prop.put("breach.check.28days", Boolean.toString(chkCheck28DaysOnly.isSelected()));
        
        return prop;
      }


    public int getSubModuleId()
      {
        return 4;
      }


    @Override
    public String getName()
      {
        // The name is the translated module name, the same text that toString returns.
        return toString();
      }


    @Override
    public void setProperties(Properties properties)
      {
        // The provider takes the new values first, then fillFields re-reads them so the checkboxes
        // match. setSelected fires no ActionEvent, so reloading does not enable the save button.
        configDataProvider.setProperties(properties);
        fillFields();
      }
    
    @Override
    public String toString()
      {
        return translation.getString("BREACH_MODULENAME");
      }


    public void addActionListener(ActionListener configCtrl)
      {
      }


    @Override
    public void enableSave(JideButton saveButton)
      {
        // Stored only so that later checkbox changes can enable it.
        this.saveButton = saveButton;
      }
    
  }
