/*
 * Swing settings panel that lets a user edit four reminder day counts and one checkbox, and turns
 * them into property entries. The constructor builds the masked fields and labels in jbInit, then
 * fills the fields from a ConfigDataProvider. setProperties later reloads that provider from a
 * copied Properties set and refills the fields. Typing into a field runs checkChange through the
 * document listener. Once enableSave has supplied a button, checkChange enables it and writes the
 * field texts back into the provider. getProperties reads the fields back, keeping only digits
 * with default counts, and a link-styled label opens a web page in the system browser.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.administration;

import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.MaskFormatter;

/**
 * The panel itself is the listener for its text documents, its checkbox and its link label, so
 * every edit, toggle and hover lands in one of the methods below.
 */
public class ReminderConfig extends JPanel implements OptionPaneIf, DocumentListener, ItemListener, MouseListener
    {

        private static final long           serialVersionUID                  = 5738223442145539395L;
        private ConfigDataProvider          configDataProvider;
        /**
         * Holds the copy made in setProperties; getProperties writes into the caller's object, not
         * this one.
         */
        private Properties                  prop                              = new Properties();
        private Font                        font = new Font("SansSerif", Font.PLAIN, 12); //$NON-NLS-1$
        private Translation              translation;
        /**
         * These four initial fields are replaced by masked ones in jbInit before any listener is
         * attached, so the listeners and the layout only ever see the masked instances.
         */
        private JFormattedTextField jTextFieldReminderVehicleDownload=new JFormattedTextField();
        private JFormattedTextField jTextFieldReminderCardDownload = new JFormattedTextField();
        private JLabel jLabelReminderVehicleCardDownload = new JLabel();
        private JLabel jLabelDays1 = new JLabel();
        private JLabel jLabelDays2 = new JLabel();
        private JLabel jLabelDays3 = new JLabel();
        private JLabel jLabelDays4 = new JLabel();
        private JFormattedTextField jTextFieldReminderVehicleCalibration=new JFormattedTextField();
        private JFormattedTextField jTextFieldReminderCardRenewal = new JFormattedTextField();
        private JLabel jLabelReminderVehicleCalibration = new JLabel();
        private JLabel jLabelReminderCardRenewal = new JLabel();
        private JCheckBox 					jCheckboxMobility1;
        private JideButton		             saveButton;

        /**
         * The key text serves as the title until setText replaces it with the translated string.
         */
        private TitledBorder border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"REMINDER_OPTION_TITLE");
        private GridBagLayout gridBagLayout1 = new GridBagLayout();
                
        /**
         * Sets translation before initDialog because jbInit ends with setText, which reads it; any
         * exception, such as one from building a mask, is printed and the panel is left as far as
         * it got.
         */
        public ReminderConfig (Translation translation)
            {
                try
                    {
                        this.translation = translation;
                        initDialog();

                    }
                catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }

            }

        private void jbInit () throws Exception
            {
                this.setLayout(gridBagLayout1);
     
                setBackground(Color.WHITE);
                setBorder(border1);
                
                // Masken
                MaskFormatter maskFormatterVehicleCalibration = new MaskFormatter("***");
                MaskFormatter maskFormatterCardRenewal = new MaskFormatter("***");
                MaskFormatter maskFormatterReminderCard = new MaskFormatter("****");
                MaskFormatter maskFormatterReminderMassMemory = new MaskFormatter("****");
                // '*' in a MaskFormatter accepts any character, so the calibration and renewal
                // fields take three characters and the two download fields four; digits are only
                // enforced later in validateNumber.
                jTextFieldReminderVehicleCalibration = new JFormattedTextField(maskFormatterVehicleCalibration);
                jTextFieldReminderCardRenewal = new JFormattedTextField(maskFormatterCardRenewal);
                jTextFieldReminderVehicleDownload = new JFormattedTextField(maskFormatterReminderMassMemory);
                jTextFieldReminderCardDownload = new JFormattedTextField(maskFormatterReminderCard);
                //-----------------------------------------------------------------------//       
                // Listener
                jTextFieldReminderVehicleDownload.getDocument().addDocumentListener(this);
                jTextFieldReminderCardDownload.getDocument().addDocumentListener(this);
                jTextFieldReminderVehicleCalibration.getDocument().addDocumentListener(this);
                jTextFieldReminderCardRenewal.getDocument().addDocumentListener(this);               
                //-----------------------------------------------------------------------//
                // Font
                border1.setTitleFont(font);
                jLabelReminderVehicleCardDownload.setFont(font);
                jLabelReminderVehicleCalibration.setFont(font);
                jLabelReminderCardRenewal.setFont(font);
                jLabelDays1.setFont(font);
                jLabelDays2.setFont(font);
                jLabelDays3.setFont(font);
                jLabelDays4.setFont(font);               
                //-----------------------------------------------------------------------//	
				TranslationInterface translationInterface = GlobalTranslation.getInstance();
				// The label text is HTML link markup around the translated text, and its name is
				// set to the translation key so mouseEntered and mouseExited can rebuild the text
				// from it.
				JLabel jLabelMobility1 = new JLabel("<html><a href=''>" + translationInterface.getElementText("MOBILITY_OPTION1") + "</a></html>");
                jLabelMobility1.setFont(font);
                jLabelMobility1.setName("MOBILITY_OPTION1");
                // Blue text and a hand cursor make the label look clickable; the action itself is
                // handled in mouseReleased.
                jLabelMobility1.setForeground(Color.BLUE.darker());
                jLabelMobility1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                jLabelMobility1.addMouseListener(this);
                jCheckboxMobility1 = new JCheckBox(""); //$NON-NLS-1$
                jCheckboxMobility1.setBackground(Color.WHITE);
                // Any change of selection, whether by the user or by setProperties, reaches
                // itemStateChanged.
                jCheckboxMobility1.addItemListener(this);
                //-----------------------------------------------------------------------//
                add(jLabelReminderVehicleCalibration,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST  , GridBagConstraints.BOTH, new Insets(2,  4,   4,   4),  0, 0));
                add(jTextFieldReminderVehicleCalibration,        new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jLabelDays1,        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

                add(jLabelReminderCardRenewal,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jTextFieldReminderCardRenewal,        new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jLabelDays2,        new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jLabelReminderVehicleCardDownload,        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jTextFieldReminderVehicleDownload,        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
                add(jLabelDays3,        new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jTextFieldReminderCardDownload,   new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 4, 4), 0, 0));
                add(jLabelDays4,    new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jLabelMobility1,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                add(jCheckboxMobility1, new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
                //-----------------------------------------------------------------------//
                setText();
            }

        /**
         * Without a translation the raw keys are shown as text, so the panel still lays out with
         * readable placeholders.
         */
        private void setText ()
            {
                if (translation != null)
                    {
                        border1.setTitle(translation.getString("REMINDER_OPTION_TITLE"));
                        jLabelReminderVehicleCalibration.setText(translation.getString("REMINDER_VEHICLE_CALIBRATION"));
                        jLabelReminderCardRenewal.setText(translation.getString("REMINDER_CARD_RENEWAL"));
                        jLabelReminderVehicleCardDownload.setText(translation.getString("REMINDER_VEHICLE_CARD"));
                        jLabelDays1.setText(translation.getString("KEYCONFIG_LAST_DAYS_DAYS"));
                        jLabelDays2.setText(translation.getString("KEYCONFIG_LAST_DAYS_DAYS"));
                        jLabelDays3.setText(translation.getString("KEYCONFIG_LAST_DAYS_DAYS"));
                        jLabelDays4.setText(translation.getString("KEYCONFIG_LAST_DAYS_DAYS"));
                    }
                else
                    {
                        border1.setTitle("REMINDER_OPTION_TITLE");
                        jLabelReminderVehicleCalibration.setText("REMINDER_VEHICLE_CALIBRATION");
                        jLabelReminderCardRenewal.setText("REMINDER_CARD_RENEWAL");
                        jLabelReminderVehicleCardDownload.setText("REMINDER_VEHICLE_CARD");
                        jLabelDays1.setText("KEYCONFIG_LAST_DAYS_DAYS");
                        jLabelDays2.setText("KEYCONFIG_LAST_DAYS_DAYS");
                        jLabelDays3.setText("KEYCONFIG_LAST_DAYS_DAYS");
                        jLabelDays4.setText("KEYCONFIG_LAST_DAYS_DAYS");
                    }
            }

        @Override
        public void setProperties (Properties properties)
 
            {
        		// set the properties
        		this.prop = this.copyProperties(properties);
                // The copy goes to the provider, and fillFields then reads the four reminder
                // values from it.
                configDataProvider.setProperties(prop);
                // The one checkbox stands for both mobility options: it is ticked if either is
                // enabled, e.g. mobility1 false and mobility2 true gives a ticked box. A change of
                // selection here fires itemStateChanged like a user toggle.
                jCheckboxMobility1.setSelected(configDataProvider.isReminderMobility1Enabled() || configDataProvider.isReminderMobility2Enabled());
                fillFields();            }
        
        /**
         * Makes a new Properties holding the same key and value objects; keys() lists only entries
         * stored directly, so defaults chained to src are not carried over.
         */
        public Properties copyProperties(Properties src)
	    {
	        Properties prop     = new Properties();
	        Object     propKey;
	        
	        Enumeration<Object> keys = src.keys();
	        while( keys.hasMoreElements() )
	        {  
	        	propKey = keys.nextElement();
	            prop.put(propKey, src.get(propKey)); 
	        }
	        return prop;
	    } // end copyProperties
        


        /**
         * Writes into and returns the passed-in object. Each count is reduced to its digits, with
         * a default when none remain: an empty renewal field gives 28, calibration 7, card
         * download 28 and vehicle download 90.
         */
        @Override
        public Properties getProperties (Properties prop)

            {
		        prop.put("dlkpro.reminder.card_renewal", validateNumber(jTextFieldReminderCardRenewal.getText(), "28"));
		        prop.put("dlkpro.reminder.vehicle_calibration", validateNumber(jTextFieldReminderVehicleCalibration.getText(), "7"));
		        prop.put("dlkpro.reminder.card_download", validateNumber(jTextFieldReminderCardDownload.getText(), "28"));       
		        prop.put("dlkpro.reminder.vehicle_download", validateNumber(jTextFieldReminderVehicleDownload.getText(), "90"));  
		        prop.put("dlkpro.reminder.mobility1" , Boolean.toString(jCheckboxMobility1.isSelected()));
		        // Both mobility keys get the same value from the single checkbox, mirroring how
		        // setProperties merges them on load.
		        prop.put("dlkpro.reminder.mobility2" , Boolean.toString(jCheckboxMobility1.isSelected()));
		      
		        return prop;
       
            }


        /**
         * Keeps digit characters in order and drops everything else, so "1 4" becomes "14" and a
         * field holding only spaces falls back to defaultValue. Character.isDigit also accepts
         * digits outside ASCII.
         */
        private String validateNumber (String text, String defaultValue)
            {
                String retVal = "";
               for (int i = 0; i<text.length();i++){
                    if (Character.isDigit(text.charAt(i))){
                        retVal = retVal+text.charAt(i);
                    }
                }
                if (retVal.length() == 0){
                    retVal = defaultValue;
                }
                return retVal;
            }
        
        /**
         * The listeners are detached first so that setText does not run checkChange partway
         * through. Otherwise, after the first field is set, checkChange would see a difference,
         * enable save and copy all four texts, some still stale, into the provider. They are
         * re-attached afterwards.
         */
        private void fillFields(){
            
            // Model to prevent trigger DocumentListener
            jTextFieldReminderVehicleDownload.getDocument().removeDocumentListener(this);
            jTextFieldReminderCardDownload.getDocument().removeDocumentListener(this);
            jTextFieldReminderVehicleCalibration.getDocument().removeDocumentListener(this);
            jTextFieldReminderCardRenewal.getDocument().removeDocumentListener(this);
               
            jTextFieldReminderVehicleCalibration.setText(configDataProvider.getReminderVehicleCalibration());
            jTextFieldReminderCardRenewal.setText(configDataProvider.getReminderCardRenewal());
            jTextFieldReminderCardDownload.setText(configDataProvider.getReminderCardDownload());
            jTextFieldReminderVehicleDownload.setText(configDataProvider.getReminderVehicleDownload());
           
            jTextFieldReminderVehicleDownload.getDocument().addDocumentListener(this);
            jTextFieldReminderCardDownload.getDocument().addDocumentListener(this);
            jTextFieldReminderVehicleCalibration.getDocument().addDocumentListener(this);
            jTextFieldReminderCardRenewal.getDocument().addDocumentListener(this);
              
        }

        /**
         * If any field text differs from the provider's value, checkChange enables save and copies
         * all four texts into the provider. The provider then mirrors the fields, so a later edit
         * is compared against the last typed state rather than the loaded one. With no save button
         * set, nothing is written and the provider keeps its loaded values.
         */
        private void checkChange(){
            
            if ((!jTextFieldReminderVehicleCalibration.getText().equals(configDataProvider.getReminderVehicleCalibration())) ||
                (!jTextFieldReminderCardRenewal.getText().equals(configDataProvider.getReminderCardRenewal())) ||
                (!jTextFieldReminderCardDownload.getText().equals(configDataProvider.getReminderCardDownload())) ||
                !jTextFieldReminderVehicleDownload.getText().equals(configDataProvider.getReminderVehicleDownload())){
                
                if (saveButton != null){
                    saveButton.setEnabled(true);
                    configDataProvider.setReminderVehicleCalibration(jTextFieldReminderVehicleCalibration.getText());
                    configDataProvider.setReminderCardRenewal(jTextFieldReminderCardRenewal.getText());
                    configDataProvider.setReminderCardDownload(jTextFieldReminderCardDownload.getText());
                    configDataProvider.setReminderVehicleDownload(jTextFieldReminderVehicleDownload.getText());
                }
            }
            
        }
        
        /**
         * Attribute changes take the same path as insertions.
         */
        @Override
        public void changedUpdate (DocumentEvent e)
            {
                checkChange();   
            }
        
        /**
         * Deletions do not run checkChange, so only insertions and attribute changes are compared
         * against the provider.
         */
        @Override
        public void removeUpdate (DocumentEvent e)
            {
            }

        @Override
        public void insertUpdate (DocumentEvent e)
            {
                checkChange();
            }
              
        /**
         * The provider is created before jbInit and fillFields because fillFields reads from it.
         */
        private void initDialog () throws Exception
            {
                configDataProvider = new ConfigDataProvider();
                jbInit();
                fillFields();
            }

        @Override
        public JPanel returnPanel ()
            {
                return this;
            }

        public int getModuleId ()
            {
                return 17;
            }

        public int getSubModuleId ()
            {
                return 1;
            }

        /**
         * Until this is called, edits neither enable a button nor reach the provider, since
         * checkChange and itemStateChanged both test saveButton for null.
         */
        @Override
        public void enableSave (JideButton saveButton)
            {
                this.saveButton = saveButton;
               
            }

        /**
         * Any toggle enables save; the new state is only read later, in getProperties.
         */
        @Override
        public void itemStateChanged (ItemEvent e)
            {
                if (saveButton != null){
                    saveButton.setEnabled(true);
                }
                
            }

		@Override
		public void mouseClicked(MouseEvent e) {
			
		}

		@Override
		public void mousePressed(MouseEvent e) {
			
		}

		/**
		 * The page opens on mouse release, not on click, and the address is fixed rather than
		 * taken from the label; any error is only printed.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			try {
				Desktop.getDesktop().browse(new URI("https://portal.example/landing/")); //$NON-NLS-1$
			} catch (IOException | URISyntaxException e1) {
				e1.printStackTrace();
			}
			
		}

		/**
		 * On hover the label drops the link markup and shows plain translated text looked up by
		 * its name; the cast holds because only the mobility label registers this listener.
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			TranslationInterface translationInterface = GlobalTranslation.getInstance();
			JLabel label = (JLabel) e.getComponent();
			label.setText(translationInterface.getElementText(label.getName()));
			
		}

		/**
		 * Rebuilds the same link markup as jbInit, so the label looks like a link again when the
		 * pointer leaves.
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			TranslationInterface translationInterface = GlobalTranslation.getInstance();
			JLabel label = (JLabel) e.getComponent();
			label.setText("<html><a href=''>" + translationInterface.getElementText(label.getName()) + "</a></html>"); //$NON-NLS-1$
			
		}
    }
