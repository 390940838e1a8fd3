/*
 * Builds a read-only view of overspeeding data: the inherited event table sits above rows for card
 * number, maximum speed, average speed and a similar value. A second titled block below holds the
 * last control, first overspeed and overspeed count. The constructor takes the table and scroll
 * pane from the inherited panel. buildLayout then sets fonts, places every component in nested
 * GridBagLayouts, sets texts and clears opaqueness. updateTexts fills labels and border titles
 * from the translation handler, or with the bare keys when none is set, and it is public so it can
 * be called again. Callers push every displayed value as a string through the public setters,
 * because all text fields are non-editable.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Data and control panel for the overspeeding data.
 *
 */
@SuppressWarnings("serial")
public class JPanelEventsFaultsOverspeeding extends AbstractTablePanel {
   // GUI elements
   JPanel outerPanel = new JPanel();
   JPanel eventsPanel = new JPanel();
   /**
    * Placeholder border: buildLayout assigns a new etched TitledBorder to this field before
    * installing it, and updateTexts sets its title on that replacement.
    */
   TitledBorder eventsBorder = new TitledBorder("");
   GridBagLayout spareLayout = new GridBagLayout();
   JLabel cardNumberLabel = new JLabel();
   JLabel maxSpeedLabel = new JLabel();
   JLabel averageSpeedLabel = new JLabel();

   JLabel similarLabel = new JLabel();
   /**
    * Null when built with the no-argument constructor, in which case updateTexts shows the raw
    * keys.
    */
   TranslationInterface translations = null;
   JPanel controlPanel = new JPanel();
   TitledBorder controlBorder = new TitledBorder("");
   JLabel lastControlLabel = new JLabel();
   JLabel firstOverspeedLabel = new JLabel();
   JLabel overspeedCountLabel = new JLabel();
   JTextField maxSpeedValue = new JTextField();
   JTextField averageSpeedValue = new JTextField();
   JTextField similarValue = new JTextField();
   /**
    * Sits to the right of cardNumberValue on the same row and receives most of that row's extra
    * width.
    */
   JTextField cardNumberNote = new JTextField();
   JTextField cardNumberValue = new JTextField();
   JTextField lastControlValue = new JTextField();
   JTextField firstOverspeedValue = new JTextField();
   JTextField overspeedCountValue = new JTextField();
   GridBagLayout mainLayout = new GridBagLayout();
   GridBagLayout eventsLayout = new GridBagLayout();
   GridBagLayout controlLayout = new GridBagLayout();
   GridBagLayout outerLayout = new GridBagLayout();

   /**
    * Table to display the card events.
    */
   JTable eventTable;

   /**
    * Scroll pane for the table
    */
   JScrollPane eventScrollPane;

   /**
    * Constructor without translation handler.
    */
   public JPanelEventsFaultsOverspeeding() {
      // Delegates with a null handler, so every label and border title shows its key string.
      this(null);
   }

   /**
    * Constructor with translation handler. Initializes the GUI.
    * 
    * @param translations
    *          the translation handler
    */
   public JPanelEventsFaultsOverspeeding(TranslationInterface translations) {
      // Any exception from setup goes to the log viewer and is not rethrown, so the caller still
      // gets a panel object that may be only partly laid out.
      try {
         this.translations = translations;
         // Reuses the table and scroll pane created by AbstractTablePanel; buildLayout and
         // applyOpaqueness dereference both, so a null here would end in the catch below.
         eventTable = super.jTable1;
         eventScrollPane = super.jScrollPane1;

         buildLayout();
      } catch (Exception ex) {
         GlobalData.getInstance().showInLogViewer(ex);
      }
   }

   /**
    * Builds the layout of the panel.
    * 
    * @throws Exception
    */
   private void buildLayout() throws Exception {
      // Both borders are rebuilt here, replacing the field initializers. This must happen before
      // setBorder and updateTexts below, or the titles would be set on border objects that are
      // never shown. Until updateTexts runs, their titles are the key strings.
      controlBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_OVERSPEEDING_CONTROL_DATA");
      eventsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_OVERSPEEDING_EVENTS");

      this.setLayout(mainLayout);
      outerPanel.setLayout(outerLayout);
      eventsPanel.setBorder(eventsBorder);
      eventsPanel.setLayout(eventsLayout);
      cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      maxSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      averageSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      similarLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      maxSpeedValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      maxSpeedValue.setEditable(false);
      averageSpeedValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      averageSpeedValue.setEditable(false);
      similarValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      similarValue.setEditable(false);
      cardNumberNote.setFont(GlobalGuiParameters.DIALOG_FONT);
      cardNumberNote.setDoubleBuffered(true);
      cardNumberNote.setEditable(false);
      cardNumberValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      cardNumberValue.setEditable(false);
      controlPanel.setBorder(controlBorder);
      controlPanel.setLayout(controlLayout);
      lastControlLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      firstOverspeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      overspeedCountLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      lastControlValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      lastControlValue.setEditable(false);
      firstOverspeedValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      firstOverspeedValue.setEditable(false);
      overspeedCountValue.setFont(GlobalGuiParameters.DIALOG_FONT);
      overspeedCountValue.setEditable(false);

      // Makes the table the view of the scroll pane; the scroll pane itself is added to
      // eventsPanel only near the end of this method.
      eventScrollPane.getViewport().add(eventTable);
      // The scroll pane occupies rows 0 to 4 of eventsPanel (gridheight 5), so the data rows start
      // at gridy 5. Labels have weightx 0 and keep their preferred width, while the value fields
      // take the extra width.
      eventsPanel.add(cardNumberLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      eventsPanel.add(maxSpeedLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      eventsPanel.add(averageSpeedLabel, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
      eventsPanel.add(similarLabel, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
      // These span columns 1 and 2 so they line up with the card number value and note together on
      // row 5.
      eventsPanel.add(maxSpeedValue, new GridBagConstraints(1, 6, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      eventsPanel.add(averageSpeedValue, new GridBagConstraints(1, 7, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      eventsPanel.add(similarValue, new GridBagConstraints(1, 8, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // Control block of three label/value rows; only the value column (weightx 1) grows
      // horizontally.
      controlPanel.add(lastControlLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      controlPanel.add(firstOverspeedLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      controlPanel.add(overspeedCountLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      controlPanel.add(lastControlValue, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      controlPanel.add(firstOverspeedValue, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      controlPanel.add(overspeedCountValue, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // Column weights come out as 0, 0.5 and 9.5, because the spanning fields' weight of 1 is
      // already covered by that sum. Of 100 spare pixels, the card number field gets 5 and the
      // note 95, and the spanning rows get all 100.
      eventsPanel.add(cardNumberValue, new GridBagConstraints(1, 5, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      eventsPanel.add(cardNumberNote, new GridBagConstraints(2, 5, 1, 1, 9.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

      // Texts are set once here; a later change of language needs another call to updateTexts.
      updateTexts();

      this.add(outerPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      outerPanel.add(eventsPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // Weighty 0.00001 against the events block's 1 gives nearly all extra height to the events
      // block, so the control block stays close to its preferred height.
      outerPanel.add(controlPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0.00001, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

      // Spans columns 0 to 2 and rows 0 to 4 with both weights 1. The data rows 5 to 8 have
      // weighty 0 and keep their preferred height, so the table absorbs the vertical growth.
      eventsPanel.add(eventScrollPane, new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

      applyOpaqueness();
   }

   /**
    * Makes all related elements non-opaque.
    */
   private void applyOpaqueness() {
      // Non-opaque components let the parent background show through. Labels are not listed
      // because a Swing JLabel is non-opaque by default.
      super.setOpaque(false);
      outerPanel.setOpaque(false);
      eventsPanel.setOpaque(false);
      controlPanel.setOpaque(false);
      maxSpeedValue.setOpaque(false);
      averageSpeedValue.setOpaque(false);
      similarValue.setOpaque(false);
      cardNumberNote.setOpaque(false);
      cardNumberValue.setOpaque(false);
      lastControlValue.setOpaque(false);
      firstOverspeedValue.setOpaque(false);
      overspeedCountValue.setOpaque(false);
      // With the table transparent, the white viewport background set next fills the area the rows
      // do not cover.
      eventTable.setOpaque(false);
      eventScrollPane.getViewport().setBackground(Color.WHITE);
   }

   /**
    * Updates the texts on the GUI elements.
    */
   public void updateTexts() {
      // Each branch sets the same nine texts; without a handler each label and border title shows
      // its key. The card number label uses the CARD_NUMBER_SLOT1_BEGIN key.
      if (translations != null) {
         eventsBorder.setTitle(translations.getElementText("TITLE_OVERSPEEDING_EVENTS"));
         controlBorder.setTitle(translations.getElementText("TITLE_OVERSPEEDING_CONTROL_DATA"));
         cardNumberLabel.setText(translations.getElementText("CARD_NUMBER_SLOT1_BEGIN"));
         maxSpeedLabel.setText(translations.getElementText("MAX_SPEED_VALUE"));
         averageSpeedLabel.setText(translations.getElementText("AVERAGE_SPEED_VALUE"));
         similarLabel.setText(translations.getElementText("SIMILAR"));

         lastControlLabel.setText(translations.getElementText("LAST_OVERSPEED_CONTROL"));
         firstOverspeedLabel.setText(translations.getElementText("FIRST_OVERSPEED_SINCE"));
         overspeedCountLabel.setText(translations.getElementText("NUMBER_OF_OVERSPEEDS"));
      } else {
         eventsBorder.setTitle("TITLE_OVERSPEEDING_EVENTS");
         controlBorder.setTitle("TITLE_OVERSPEEDING_CONTROL_DATA");
         cardNumberLabel.setText("CARD_NUMBER_SLOT1_BEGIN");
         maxSpeedLabel.setText("MAX_SPEED_VALUE");
         averageSpeedLabel.setText("AVERAGE_SPEED_VALUE");
         similarLabel.setText("SIMILAR");

         lastControlLabel.setText("LAST_OVERSPEED_CONTROL");
         firstOverspeedLabel.setText("FIRST_OVERSPEED_SINCE");
         overspeedCountLabel.setText("NUMBER_OF_OVERSPEEDS");
      }
   }

   /**
    * Sets the maximum speed of an overspeed event.
    * 
    * @param value
    *          the speed.
    */
   public void setMaxSpeedValue(String value) {
      // Every setter here delegates to the inherited setTextField. The fields are non-editable, so
      // in the shown code these setters are the only way values reach them.
      setTextField(maxSpeedValue, value);
   }

   /**
    * Sets the average speed of an overspeed event.
    * 
    * @param value
    *          the speed
    */
   public void setAverageSpeedValue(String value) {
      setTextField(averageSpeedValue, value);
   }

   /**
    * Sets the similar value of an overspeed event.
    * 
    * @param value
    *          the value
    */
   public void setSimilarValue(String value) {
      setTextField(similarValue, value);
   }

   /**
    * Sets the text of the field next to the card number.
    * 
    * @param value
    *          the text
    */
   public void setCardNumberNote(String value) {
      // The note is a separate field from the card number, so callers set the two independently.
      setTextField(cardNumberNote, value);
   }

   /**
    * Sets the card number of an event.
    * 
    * @param value
    *          the number
    */
   public void setCardNumberValue(String value) {
      setTextField(cardNumberValue, value);
   }

   /**
    * Sets the last overspeeding control value.
    * 
    * @param value
    *          the value
    */
   public void setLastControlValue(String value) {
      setTextField(lastControlValue, value);
   }

   /**
    * Sets the first overspeeding since value.
    * 
    * @param value
    *          the value
    */
   public void setFirstOverspeedValue(String value) {
      setTextField(firstOverspeedValue, value);
   }

   /**
    * Sets the number of overspeedings.
    * 
    * @param value
    *          the count
    */
   public void setOverspeedCountValue(String value) {
      // The count arrives as a string, so any number formatting is done by the caller.
      setTextField(overspeedCountValue, value);
   }
}
