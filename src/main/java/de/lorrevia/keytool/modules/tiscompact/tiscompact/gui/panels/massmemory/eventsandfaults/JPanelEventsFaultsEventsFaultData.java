package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Panel for displaying details of a card event or fault.
 *
 */
public class JPanelEventsFaultsEventsFaultData extends AbstractTablePanel {
   private static final long serialVersionUID = 5031737382311664076L;
   
   //GUI elements
   JPanel dataPanel = new JPanel();
   GridBagLayout spareLayout = new GridBagLayout();
   JLabel slot1BeginLabel = new JLabel();
   JLabel slot1EndLabel = new JLabel();
   JLabel slot2BeginLabel = new JLabel();
   JLabel slot2EndLabel = new JLabel();
   JTextField slot1EndDate = new JTextField();
   JTextField slot2BeginDate = new JTextField();
   JTextField slot2EndDate = new JTextField();
   JTextField slot1BeginDate = new JTextField();
   JTextField slot1BeginValue = new JTextField();
   JTextField slot1EndValue = new JTextField();
   JTextField slot2BeginValue = new JTextField();
   JTextField slot2EndValue = new JTextField();
   JTextField slot1BeginNote = new JTextField();
   JTextField slot1EndNote = new JTextField();
   JTextField slot2BeginNote = new JTextField();
   JTextField slot2EndNote = new JTextField();
   TranslationInterface translations = null;
   JLabel eventPurposeLabel = new JLabel();
   JTextField eventPurposeValue = new JTextField();
   JLabel similarLabel = new JLabel();
   JTextField similarValue = new JTextField();
   GridBagLayout mainLayout = new GridBagLayout();
   GridBagLayout dataLayout = new GridBagLayout();
   
   /**
    * The table to display the events or faults.
    */
   JTable eventTable;
   
   /**
    * Scroll pane for the table.
    */
   JScrollPane eventScrollPane;

   /**
    * Creates the panel without a translation handler.
    */
   public JPanelEventsFaultsEventsFaultData() {
      // Without a translation handler, updateTexts shows the raw translation keys as label texts.
      this(null);
   }
   
   /**
    * Creates the panel with a translation handler.
    * @param translations the translation handler
    */
   public JPanelEventsFaultsEventsFaultData(TranslationInterface translations) {
      // Any exception during setup goes to the log viewer instead of out of the constructor, so a
      // failure leaves a partly built panel.
      try {
         this.translations = translations;
         // The table and scroll pane belong to the inherited AbstractTablePanel. They must be
         // assigned before buildLayout, which uses both.
         eventTable = super.jTable1;
         eventScrollPane = super.jScrollPane1;
         
         buildLayout();
      } catch (Exception ex) {
         GlobalData.getInstance().showInLogViewer(ex);
      }
   }

   /**
    * Builds the layout of the panel.
    */
   private void buildLayout() {
      // Only dataPanel is added to this panel. All visible elements sit inside dataPanel's grid.
      this.setLayout(mainLayout);
      dataPanel.setLayout(dataLayout);
      
      // configure elements
      slot1BeginLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      slot1EndLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      slot2BeginLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      slot2EndLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      
      slot1EndDate.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot1EndDate.setEditable(false);
      slot2BeginDate.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot2BeginDate.setEditable(false);
      slot2EndDate.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot2EndDate.setEditable(false);
      slot1BeginDate.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot1BeginDate.setDoubleBuffered(true);
      slot1BeginDate.setEditable(false);
      slot1BeginValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot1BeginValue.setEditable(false);
      slot1EndValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot1EndValue.setEditable(false);
      slot2BeginValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot2BeginValue.setEditable(false);
      slot2EndValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot2EndValue.setEditable(false);
      slot1BeginNote.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot1BeginNote.setEditable(false);
      slot1EndNote.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot1EndNote.setEditable(false);
      slot2BeginNote.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot2BeginNote.setEditable(false);
      slot2EndNote.setFont(GlobalGuiParameters.DIALOG_FONT);
      slot2EndNote.setEditable(false);
      
      eventPurposeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      eventPurposeValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      eventPurposeValue.setEditable(false);
      similarLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      similarValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      similarValue.setEditable(false);
      
      // The table goes into the scroll pane's viewport before the pane is placed, so the table
      // scrolls inside it.
      eventScrollPane.getViewport().add(eventTable);
      // The scroll pane spans all four columns and is the only cell with a vertical weight. It
      // takes all extra height while rows 5 to 10 keep their preferred height. Rows 1 to 4 hold
      // nothing, so GridBagLayout gives them no height.
      dataPanel.add(eventScrollPane, new GridBagConstraints(0, 0, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // Column 0 has weight 0, so the labels keep their preferred width and never stretch.
      dataPanel.add(slot1BeginLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot1EndLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
      dataPanel.add(slot2BeginLabel, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
      dataPanel.add(slot2EndLabel, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(similarLabel, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(eventPurposeLabel, new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // The single-cell fields in rows 5 to 8 give columns 1, 2 and 3 the weights 0.5, 2.5 and
      // 9.5. Extra width is split in that ratio: 400 extra pixels give about 16, 80 and 304.
      dataPanel.add(slot1BeginValue, new GridBagConstraints(1, 5, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot1EndValue, new GridBagConstraints(1, 6, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot2BeginValue, new GridBagConstraints(1, 7, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot2EndValue, new GridBagConstraints(1, 8, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // This field spans columns 1 to 3. Its weight of 1 is below the 12.5 those columns already
      // carry, so it does not change the column split.
      dataPanel.add(similarValue, new GridBagConstraints(1, 9, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(eventPurposeValue, new GridBagConstraints(1, 10, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot1BeginNote, new GridBagConstraints(2, 5, 1, 1, 2.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot1EndNote, new GridBagConstraints(2, 6, 1, 1, 2.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot2BeginNote, new GridBagConstraints(2, 7, 1, 1, 2.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot2EndNote, new GridBagConstraints(2, 8, 1, 1, 2.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot1BeginDate, new GridBagConstraints(3, 5, 1, 1, 9.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot1EndDate, new GridBagConstraints(3, 6, 1, 1, 9.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot2BeginDate, new GridBagConstraints(3, 7, 1, 1, 9.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      dataPanel.add(slot2EndDate, new GridBagConstraints(3, 8, 1, 1, 9.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // dataPanel fills this panel in both directions.
      this.add(dataPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      
      // Label texts are only set here and on later calls to updateTexts. Without this call the
      // labels would stay empty.
      updateTexts();
      // Runs last so that it acts on fully configured components.
      applyOpaqueness();
   }
   
   /**
    * Makes the elements non-opaque.
    */
   private void applyOpaqueness() {
      // The panel and its fields are made non-opaque so the parent's background shows through.
      super.setOpaque(false);
      dataPanel.setOpaque(false);
      slot1EndDate.setOpaque(false);
      slot2BeginDate.setOpaque(false);
      slot2EndDate.setOpaque(false);
      slot1BeginDate.setOpaque(false);
      slot1BeginValue.setOpaque(false);
      slot1EndValue.setOpaque(false);
      slot2BeginValue.setOpaque(false);
      slot2EndValue.setOpaque(false);
      slot1BeginNote.setOpaque(false);
      slot1EndNote.setOpaque(false);
      slot2BeginNote.setOpaque(false);
      slot2EndNote.setOpaque(false);
      similarValue.setOpaque(false);
      eventPurposeValue.setOpaque(false);
      // The table is transparent, but the viewport behind it is painted white. The table area
      // therefore stays white while the rest of the panel shows the parent's background.
      eventTable.setOpaque(false);
      eventScrollPane.getViewport().setBackground(Color.WHITE);
   }

   /**
    * Updates all texts on the GUI elements using the
    * labels supplied by the translations property.
    */
   public void updateTexts() {
      // Public so it can be called again after the translation handler's language changes. With a
      // null handler each label shows its key unchanged.
      if (translations != null) {
         slot1BeginLabel.setText(translations.getElementText("CARD_NUMBER_SLOT1_BEGIN"));
         slot1EndLabel.setText(translations.getElementText("CARD_NUMBER_SLOT1_END"));
         slot2BeginLabel.setText(translations.getElementText("CARD_NUMBER_SLOT2_BEGIN"));
         slot2EndLabel.setText(translations.getElementText("CARD_NUMBER_SLOT2_END"));
         similarLabel.setText(translations.getElementText("SIMILAR"));
         eventPurposeLabel.setText(translations.getElementText("EVENT_PURPOSE"));
      } else {
         slot1BeginLabel.setText("CARD_NUMBER_SLOT1_BEGIN");
         slot1EndLabel.setText("CARD_NUMBER_SLOT1_END");
         slot2BeginLabel.setText("CARD_NUMBER_SLOT2_BEGIN");
         slot2EndLabel.setText("CARD_NUMBER_SLOT2_END");
         similarLabel.setText("SIMILAR");
         eventPurposeLabel.setText("EVENT_PURPOSE");
      }
   }
   
   /**
    * Sets the text of the slot1 end date field.
    * @param value the text
    */
   public void setSlot1EndDate(String value) {
      // All setters write through the inherited setTextField. The fields are not editable by the
      // user, so these calls are the only way their contents change.
      setTextField(slot1EndDate, value);
   }
   
   /**
    * Sets the text of the slot2 begin date field.
    * @param value the text
    */
   public void setSlot2BeginDate(String value) {
      setTextField(slot2BeginDate, value);
   }
   
   /**
    * Sets the text of the slot2 end date field.
    * @param value the text
    */
   public void setSlot2EndDate(String value) {
      setTextField(slot2EndDate, value);
   }
   
   /**
    * Sets the text of the slot1 begin date field.
    * @param value the text
    */
   public void setSlot1BeginDate(String value) {
      setTextField(slot1BeginDate, value);
   }
   
   /**
    * Sets the begin value of slot1.
    * @param value the value
    */
   public void setSlot1BeginValue(String value) {
      setTextField(slot1BeginValue, value);
   }
   
   /**
    * Sets the end value of slot1.
    * @param value the value
    */
   public void setSlot1EndValue(String value) {
      setTextField(slot1EndValue, value);
   }
   
   /**
    * Sets the begin value of slot2.
    * @param value the value
    */
   public void setSlot2BeginValue(String value) {
      setTextField(slot2BeginValue, value);
   }
   
   /**
    * Sets the end value of slot2.
    * @param value the value
    */
   public void setSlot2EndValue(String value) {
      setTextField(slot2EndValue, value);
   }
   
   /**
    * Sets the text of the slot1 begin note field.
    * @param value the text
    */
   public void setSlot1BeginNote(String value) {
      setTextField(slot1BeginNote, value);
   }
   
   /**
    * Sets the text of the slot1 end note field.
    * @param value the text
    */
   public void setSlot1EndNote(String value) {
      setTextField(slot1EndNote, value);
   }
   
   /**
    * Sets the text of the slot2 begin note field.
    * @param value the text
    */
   public void setSlot2BeginNote(String value) {
      setTextField(slot2BeginNote, value);
   }
   
   /**
    * Sets the text of the slot2 end note field.
    * @param value the text
    */
   public void setSlot2EndNote(String value) {
      setTextField(slot2EndNote, value);
   }
   
   /**
    * Sets a value for the similar event.
    * @param value the value
    */
   public void setSimilarValue(String value) {
      // This field spans the full width of the value columns in row 9.
      setTextField(similarValue, value);
   }
   
   /**
    * Sets a value for the purpose of the event.
    * @param value the value
    */
   public void setEventPurposeValue(String value) {
      // This field spans the full width of the value columns in row 10.
      setTextField(eventPurposeValue, value);
   }
}
