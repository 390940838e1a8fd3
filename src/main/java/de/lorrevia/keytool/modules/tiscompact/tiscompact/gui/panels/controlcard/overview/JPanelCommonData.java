/*
 * Shows a read-only Swing overview of a control card's common data, in titled sections for card
 * identification, driver identification, workshop, driving licence and last card download, stacked
 * in one parent panel. The constructor creates every component and then calls jbInit, which sets
 * fonts and borders, places each label and field on a grid, calls setText for the captions and
 * setOpaque for transparency. Callers fill values through the per-field setters, each of which
 * hands its text field to setTextField from AbstractDataPanel. Whole sections are shown or hidden
 * with the setVisible methods, and the workshop section starts hidden.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractDataPanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JPanelCommonData extends AbstractDataPanel
{

	/**
	 * Source of caption translations; may be null, in which case setText shows the raw translation
	 * keys instead. It must be assigned before jbInit runs, because jbInit ends by calling
	 * setText, which reads it.
	 */
	TranslationInterface translationInterface;
    JPanel jPanelParent;
    JPanel jPanelCardIdentification;
    JPanel jPanelDriverIdentification;
    JPanel jPanelDrivingLicense;
    /**
     * The constructor gives these border fields empty-titled borders, but jbInit assigns new
     * etched borders to them before any panel uses them, so the borders actually attached are the
     * ones jbInit creates.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder6;
    JLabel jLabelCardIssuingMemberState;
    JLabel jLabelCardIssuingAuthorityName;
    JLabel jLabelCardNumber;
    TitledBorder titledBorder2;
    JLabel jLabelCardHolderName;
    JLabel jLabelCardHolderBirthday;
    TitledBorder titledBorder4;
    JLabel jLabelDrivingLicenseAuthority;
    JLabel jLabelDrivingLicenseIssuingNation;
    JTextField jTextFieldCardIssuingState;
    JTextField jTextFieldCardIssuingAuthorityName;
    JTextField jTextFieldCardNumber;
    JTextField jTextFieldCardHolderName;
    JTextField jTextFieldCardHolderBirthday;
    JTextField jTextFieldDrivingLicenseAuthority;
    JTextField jTextFieldDrivingLicenseIssuingNation;
    JLabel jLabelCardIssueDate;
    JLabel jLabelCardValidityBegin;
    JLabel jLabelCardExpiryDate;
    JLabel jLabelCardHolderPreferredLanguage;
    JLabel jLabelDrivingLicenseNumber;
    JPanel jPanelCardDownload;
    TitledBorder titledBorder5;
    JLabel jLabelLastCardDownload;
    JTextField jTextFieldCardGenerationType;
    JLabel jLabelCardGenerationType;
    JTextField jTextFieldCardExpiryDate;
    JTextField jTextFieldCardValidityBegin;
    JTextField jTextFieldCardIssueDate;
    JTextField jTextFieldCardHolderPreferredLanguage;
    JTextField jTextFieldDrivingLicenseNumber;
    JTextField jTextFieldLastCardDownload;
    /**
     * The workshop components are created where they are declared rather than in the constructor,
     * so they already exist when the constructor body runs and jbInit configures them.
     */
    private JLabel jLabelWorkshopName = new JLabel();
    private JTextField jTextFieldWorkshopName = new JTextField();
    private JLabel jLabelWorkshopAddress = new JLabel();
    private JTextField jTextFieldWorkshopAddress = new JTextField();
    private JLabel jLabelWorkshopCardHolderName = new JLabel();
    private JTextField jTextFieldWorkshopCardHolderName = new JTextField();
    private JLabel jLabelWorkshopCardHolderPreferredLanguage = new JLabel();
    private JTextField jTextFieldWorkshopCardHolderPreferredLanguage = new JTextField();
    private JPanel jPanelWorkshop = new JPanel();
    /**
     * gridBagLayout1 lays out this panel itself, 2 the card identification section, 4 the driving
     * licence section, 5 the driver identification section and 6 the card download section. The
     * parent and workshop panels get their own new GridBagLayout in jbInit.
     */
    GridBagLayout gridBagLayout1;
    GridBagLayout gridBagLayout2;
    GridBagLayout gridBagLayout3;
    GridBagLayout gridBagLayout4;
    GridBagLayout gridBagLayout5;
    GridBagLayout gridBagLayout6;

    /**
     * Passes a null translation source, so every caption shows its translation key, for example
     * "CARD_NUMBER", instead of translated text.
     */
    public JPanelCommonData()
    {
      this(null);
    }

    /**
     * Every component is created before jbInit, because jbInit dereferences all of them and would
     * throw a NullPointerException on any missing one.
     */
    public JPanelCommonData(TranslationInterface ti)
    {
      jPanelParent= new JPanel();
      jPanelCardIdentification= new JPanel();
      jPanelDriverIdentification= new JPanel();
      jPanelDrivingLicense= new JPanel();
      titledBorder1= new TitledBorder("");
      titledBorder6= new TitledBorder("");
      jLabelCardIssuingMemberState= new JLabel();
      jLabelCardIssuingAuthorityName= new JLabel();
      jLabelCardNumber= new JLabel();
      titledBorder2= new TitledBorder("");
      jLabelCardHolderName= new JLabel();
      jLabelCardHolderBirthday= new JLabel();
      titledBorder4= new TitledBorder("");
      jLabelDrivingLicenseAuthority= new JLabel();
      jLabelDrivingLicenseIssuingNation= new JLabel();
      jTextFieldCardIssuingState= new JTextField();
      jTextFieldCardIssuingAuthorityName= new JTextField();
      jTextFieldCardNumber= new JTextField();
      jTextFieldCardHolderName= new JTextField();
      jTextFieldCardHolderBirthday= new JTextField();
      jTextFieldDrivingLicenseAuthority= new JTextField();
      jTextFieldDrivingLicenseIssuingNation= new JTextField();
      jLabelCardIssueDate= new JLabel();
      jLabelCardValidityBegin= new JLabel();
      jLabelCardExpiryDate= new JLabel();
      jLabelCardHolderPreferredLanguage= new JLabel();
      jLabelDrivingLicenseNumber= new JLabel();
      jPanelCardDownload= new JPanel();
      titledBorder5= new TitledBorder("");
      jLabelLastCardDownload= new JLabel();
      jTextFieldCardGenerationType= new JTextField();
      jLabelCardGenerationType= new JLabel();
      jTextFieldCardExpiryDate= new JTextField();
      jTextFieldCardValidityBegin= new JTextField();
      jTextFieldCardIssueDate= new JTextField();
      jTextFieldCardHolderPreferredLanguage= new JTextField();
      jTextFieldDrivingLicenseNumber= new JTextField();
      jTextFieldLastCardDownload= new JTextField();
      gridBagLayout1= new GridBagLayout();
      gridBagLayout2= new GridBagLayout();
      gridBagLayout3= new GridBagLayout();
      gridBagLayout4= new GridBagLayout();
      gridBagLayout5= new GridBagLayout();
      gridBagLayout6= new GridBagLayout();
      // An exception thrown while the panel is being built is sent to the shared log viewer and
      // not rethrown. The constructor therefore still returns, possibly with a panel that is only
      // partly laid out.
      try
      {
        translationInterface= ti;
        jbInit();
      }
      catch(Exception e)
      {
        GlobalData.getInstance().showInLogViewer(e);
      }
    }

    /**
     * Builds the component tree in a fixed order: borders, then fonts and read-only flags, then
     * labels and fields into each section grid, then sections into jPanelParent, then jPanelParent
     * into this panel. setText and setOpaque run last because they act on the components
     * configured here.
     */
    private void jbInit()
    {
      // Each border starts with its translation key as its title. setText, called at the end of
      // this method, overwrites it with the translated text when a translation source is present.
      // Every border uses the same etched edge with a white highlight and a grey shadow.
      titledBorder5= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
          new Color(148, 145, 140)), "TITLE_CARD_DOWNLOAD");
      titledBorder4= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
          new Color(148, 145, 140)), "TITLE_DRIVING_LICENCE");
      titledBorder2= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
          new Color(148, 145, 140)), "TITLE_DRIVER_IDENTIFICATION");
      titledBorder1= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
          new Color(148, 145, 140)), "TITLE_CARD_IDENTIFICATION");
      titledBorder6= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
          new Color(148, 145, 140)), "VAL_WORKSHOP");
      // GridBagLayout is needed on both levels, because the constraints passed to add below only
      // take effect under that layout.
      setLayout(gridBagLayout1);
      jPanelParent.setLayout(new GridBagLayout());
      titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
      titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
      titledBorder4.setTitleFont(GlobalGuiParameters.LABEL_FONT);
      titledBorder5.setTitleFont(GlobalGuiParameters.LABEL_FONT);
      titledBorder6.setTitleFont(GlobalGuiParameters.LABEL_FONT);
      jPanelCardIdentification.setBorder(titledBorder1);
      jPanelCardIdentification.setLayout(gridBagLayout2);
      jPanelDriverIdentification.setBorder(titledBorder2);
      jPanelDriverIdentification.setLayout(gridBagLayout5);
      jPanelDrivingLicense.setBorder(titledBorder4);
      jPanelDrivingLicense.setLayout(gridBagLayout4);
      jLabelCardIssuingMemberState.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardIssuingAuthorityName.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardNumber.setFont(GlobalGuiParameters.LABEL_FONT);
      jTextFieldCardIssuingState.setFont(GlobalGuiParameters.DIALOG_FONT);
      // Each value field is made non-editable so the panel stays a display. Values reach the
      // fields only through the setters below.
      jTextFieldCardIssuingState.setEditable(false);
      jTextFieldCardIssuingAuthorityName.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardIssuingAuthorityName.setEditable(false);
      jTextFieldCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardNumber.setEditable(false);
      jLabelCardHolderName.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardHolderBirthday.setFont(GlobalGuiParameters.LABEL_FONT);
      jTextFieldCardHolderName.setEditable(false);
      jTextFieldCardHolderName.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardHolderBirthday.setEditable(false);
      jTextFieldCardHolderBirthday.setFont(GlobalGuiParameters.DIALOG_FONT);
      jLabelDrivingLicenseAuthority.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelDrivingLicenseAuthority.setName("");
      jLabelDrivingLicenseIssuingNation.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardGenerationType.setFont(GlobalGuiParameters.LABEL_FONT);
      jTextFieldDrivingLicenseAuthority.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldDrivingLicenseAuthority.setEditable(false);
      jTextFieldDrivingLicenseIssuingNation.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldDrivingLicenseIssuingNation.setEditable(false);
      jLabelCardIssueDate.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardValidityBegin.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardExpiryDate.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelCardHolderPreferredLanguage.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelDrivingLicenseNumber.setFont(GlobalGuiParameters.LABEL_FONT);
      jPanelCardDownload.setBorder(titledBorder5);
      jPanelCardDownload.setLayout(gridBagLayout6);
      jLabelLastCardDownload.setFont(GlobalGuiParameters.LABEL_FONT);
      jTextFieldCardExpiryDate.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardExpiryDate.setEditable(false);
      jTextFieldCardValidityBegin.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardValidityBegin.setEditable(false);
      jTextFieldCardIssueDate.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardIssueDate.setEditable(false);
      jTextFieldCardHolderPreferredLanguage.setEditable(false);
      jTextFieldCardHolderPreferredLanguage.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldDrivingLicenseNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldDrivingLicenseNumber.setEditable(false);
      jTextFieldLastCardDownload.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldLastCardDownload.setEditable(false);
      jTextFieldCardGenerationType.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldCardGenerationType.setEditable(false);
      jPanelWorkshop.setLayout(new GridBagLayout());
      jPanelWorkshop.setBorder(titledBorder6);
      jTextFieldWorkshopName.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldWorkshopName.setEditable(false);
      jLabelWorkshopName.setFont(GlobalGuiParameters.LABEL_FONT);
      jTextFieldWorkshopAddress.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldWorkshopAddress.setEditable(false);
      jLabelWorkshopAddress.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelWorkshopCardHolderName.setFont(GlobalGuiParameters.LABEL_FONT);
      jLabelWorkshopCardHolderPreferredLanguage.setFont(GlobalGuiParameters.LABEL_FONT);
      jTextFieldWorkshopCardHolderName.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldWorkshopCardHolderName.setEditable(false);
      jTextFieldWorkshopCardHolderPreferredLanguage.setFont(GlobalGuiParameters.DIALOG_FONT);
      jTextFieldWorkshopCardHolderPreferredLanguage.setEditable(false);
      // The workshop grid has labels in column 0 with weightx 0 and fields in column 1 with
      // weightx 1.0, so extra width goes to the fields. Anchor 17 is GridBagConstraints.WEST and
      // fill 1 is BOTH. The insets leave 2 pixels above and below each cell and 4 pixels to the
      // left and right. Rows 0 to 3 hold name, address, card holder name and preferred language.
      jPanelWorkshop.add(jLabelWorkshopName, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
          17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelWorkshop.add(jLabelWorkshopAddress, new GridBagConstraints(0, 1, 1, 1, 0D, 0D,
          17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelWorkshop.add(jLabelWorkshopCardHolderName, new GridBagConstraints(0, 2, 1, 1,
          0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelWorkshop.add(jLabelWorkshopCardHolderPreferredLanguage,
          new GridBagConstraints(0, 3, 1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0,
              0));
      jPanelWorkshop.add(jTextFieldWorkshopName, new GridBagConstraints(1, 0, 1, 1, 1.0D,
          0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelWorkshop.add(jTextFieldWorkshopAddress, new GridBagConstraints(1, 1, 1, 1,
          1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelWorkshop.add(jTextFieldWorkshopCardHolderName, new GridBagConstraints(1, 2, 1,
          1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelWorkshop.add(jTextFieldWorkshopCardHolderPreferredLanguage,
          new GridBagConstraints(1, 3, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0,
              0));
      // The workshop section stays hidden until setVisibleWorkshopData(true) is called.
      jPanelWorkshop.setVisible(false);
      // Card identification rows are 0 issuing state, 1 issuing authority, 2 card number, 3 issue
      // date, 4 validity begin, 5 expiry date and 6 generation type. The gridy value, not the
      // order of the add calls, decides the row. That is why the validity-begin label, which is
      // added further down, still lands on row 4.
      jPanelCardIdentification.add(jLabelCardIssuingMemberState, new GridBagConstraints(0,
          0, 1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jLabelCardIssuingAuthorityName, new GridBagConstraints(
          0, 1, 1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jLabelCardExpiryDate, new GridBagConstraints(0, 5, 1, 1,
          0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jLabelCardIssueDate, new GridBagConstraints(0, 3, 1, 1,
          0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jLabelCardNumber, new GridBagConstraints(0, 2, 1, 1, 0D,
          0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jLabelCardGenerationType, new GridBagConstraints(0, 6,
          1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jTextFieldCardIssuingState, new GridBagConstraints(1,
          0, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jTextFieldCardIssuingAuthorityName,
          new GridBagConstraints(1, 1, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0,
              0));
      jPanelCardIdentification.add(jTextFieldCardIssueDate, new GridBagConstraints(1, 3, 1,
          1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jTextFieldCardValidityBegin, new GridBagConstraints(1,
          4, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jTextFieldCardExpiryDate, new GridBagConstraints(1, 5,
          1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jTextFieldCardNumber, new GridBagConstraints(1, 2, 1, 1,
          1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardIdentification.add(jTextFieldCardGenerationType, new GridBagConstraints(1,
          6, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      // Driving licence rows are 0 issuing authority, 1 issuing nation and 2 licence number. The
      // number label uses fill 0, GridBagConstraints.NONE, so it keeps its preferred size instead
      // of filling its cell. The other labels fill their cells.
      jPanelDrivingLicense.add(jLabelDrivingLicenseAuthority, new GridBagConstraints(0, 0,
          1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDrivingLicense.add(jLabelDrivingLicenseNumber, new GridBagConstraints(0, 2, 1,
          1, 0D, 0D, 17, 0, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDrivingLicense.add(jLabelDrivingLicenseIssuingNation, new GridBagConstraints(
          0, 1, 1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDrivingLicense.add(jTextFieldDrivingLicenseAuthority, new GridBagConstraints(
          1, 0, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDrivingLicense.add(jTextFieldDrivingLicenseNumber, new GridBagConstraints(1, 2,
          1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDrivingLicense.add(jTextFieldDrivingLicenseIssuingNation,
          new GridBagConstraints(1, 1, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0,
              0));
      // Driver identification rows are 0 card holder name, 1 birthday and 2 preferred language,
      // with the same label and field column split as the other sections.
      jPanelDriverIdentification.add(jLabelCardHolderName, new GridBagConstraints(0, 0, 1,
          1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDriverIdentification.add(jLabelCardHolderPreferredLanguage,
          new GridBagConstraints(0, 2, 1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDriverIdentification.add(jLabelCardHolderBirthday, new GridBagConstraints(0, 1,
          1, 1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDriverIdentification.add(jTextFieldCardHolderName, new GridBagConstraints(1, 0,
          1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      jPanelDriverIdentification.add(jTextFieldCardHolderPreferredLanguage,
          new GridBagConstraints(1, 2, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0,
              0));
      jPanelDriverIdentification.add(jTextFieldCardHolderBirthday, new GridBagConstraints(
          1, 1, 1, 1, 1.0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      // The download section has a single row and uses fill 2, GridBagConstraints.HORIZONTAL, so
      // the label and field stretch in width only.
      jPanelCardDownload.add(jLabelLastCardDownload, new GridBagConstraints(0, 0, 1, 1,
          0D, 0D, 17, 2, new Insets(2, 4, 2, 4), 0, 0));
      jPanelCardDownload.add(jTextFieldLastCardDownload, new GridBagConstraints(1, 0, 1, 1,
          1.0D, 0D, 17, 2, new Insets(2, 4, 2, 4), 0, 0));
      // Completes row 4 of the card identification grid, pairing with jTextFieldCardValidityBegin.
      jPanelCardIdentification.add(jLabelCardValidityBegin, new GridBagConstraints(0, 4, 1,
          1, 0D, 0D, 17, 1, new Insets(2, 4, 2, 4), 0, 0));
      // Sections are stacked in column 0, rows 1 to 5: card identification, driver identification,
      // workshop, driving licence, card download. Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL.
      // GridBagLayout skips components that are not visible, so hiding a section through the
      // setVisible methods closes the gap it leaves.
      jPanelParent.add(jPanelCardIdentification, new GridBagConstraints(0, 1, 1, 1, 1.0D,
          0D, 18, 2, new Insets(2, 4, 2, 4), 0, 0));
      jPanelParent.add(jPanelDriverIdentification, new GridBagConstraints(0, 2, 1, 1, 1.0D,
          0D, 18, 2, new Insets(2, 4, 2, 4), 0, 0));
      jPanelParent.add(jPanelWorkshop, new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, 18,
          2, new Insets(2, 4, 2, 4), 0, 0));
      jPanelParent.add(jPanelDrivingLicense, new GridBagConstraints(0, 4, 1, 1, 1.0D, 0D,
          18, 2, new Insets(2, 4, 2, 4), 0, 0));
      jPanelParent.add(jPanelCardDownload, new GridBagConstraints(0, 5, 1, 1, 1.0D, 0D, 18,
          2, new Insets(2, 4, 2, 4), 0, 0));
      // The parent fills this panel horizontally only and is anchored NORTHWEST. The stacked
      // sections therefore keep their preferred height at the top-left corner while extra width
      // stretches them.
      add(jPanelParent, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 2, new Insets(2,
          4, 2, 4), 0, 0));
      // This must come after the border reassignments at the top of jbInit. Otherwise the titles
      // would be set on the empty-titled borders that are replaced and never shown.
      setText();
      setOpaque();
    }

    /**
     * This is a private no-argument overload, not an override of JComponent.setOpaque(boolean), so
     * it calls super.setOpaque(false) explicitly for the panel itself. It then clears opacity on
     * every section panel and value field so the surrounding background shows through. The labels
     * are left untouched.
     */
    private void setOpaque()
    {
      super.setOpaque(false);
      jPanelCardIdentification.setOpaque(false);
      jPanelDriverIdentification.setOpaque(false);
      jPanelDrivingLicense.setOpaque(false);
      jTextFieldCardIssuingState.setOpaque(false);
      jTextFieldCardIssuingAuthorityName.setOpaque(false);
      jTextFieldCardNumber.setOpaque(false);
      jTextFieldCardHolderName.setOpaque(false);
      jTextFieldCardHolderBirthday.setOpaque(false);
      jTextFieldDrivingLicenseAuthority.setOpaque(false);
      jTextFieldDrivingLicenseIssuingNation.setOpaque(false);
      jPanelCardDownload.setOpaque(false);
      jTextFieldCardExpiryDate.setOpaque(false);
      jTextFieldCardValidityBegin.setOpaque(false);
      jTextFieldCardIssueDate.setOpaque(false);
      jTextFieldCardHolderPreferredLanguage.setOpaque(false);
      jTextFieldCardGenerationType.setOpaque(false);
      jTextFieldDrivingLicenseNumber.setOpaque(false);
      jTextFieldLastCardDownload.setOpaque(false);
      jPanelParent.setOpaque(false);
      jTextFieldWorkshopAddress.setOpaque(false);
      jTextFieldWorkshopName.setOpaque(false);
      jTextFieldWorkshopCardHolderName.setOpaque(false);
      jTextFieldWorkshopCardHolderPreferredLanguage.setOpaque(false);
      jPanelWorkshop.setOpaque(false);
    }

    /**
     * This method is public, so it can be called again after the translation source changes its
     * language to relabel the panel. Each border title and label gets either the translation for
     * its key or, with no translation source, the key itself. The two branches list the same
     * components and keys, so a new caption must be added to both. The workshop preferred-language
     * label reuses the driver's CARD_HOLDER_PREFERRED_LANGUAGE key, and the workshop card holder
     * label uses TECHNICIAN_NAME.
     */
    public void setText()
    {
      if (translationInterface != null)
      {
        titledBorder5.setTitle(translationInterface.getElementText("TITLE_CARD_DOWNLOAD"));
        titledBorder4.setTitle(translationInterface.getElementText("TITLE_DRIVING_LICENCE"));
        titledBorder2.setTitle(translationInterface
            .getElementText("TITLE_DRIVER_IDENTIFICATION"));
        titledBorder1.setTitle(translationInterface
            .getElementText("TITLE_CARD_IDENTIFICATION"));
        jLabelCardIssuingMemberState.setText(translationInterface
            .getElementText("CARD_ISSUING_STATE"));
        jLabelCardIssuingAuthorityName.setText(translationInterface
            .getElementText("CARD_ISSUING_AUTHORITY_NAME"));
        jLabelCardNumber.setText(translationInterface.getElementText("CARD_NUMBER"));
        jLabelCardHolderName.setText(translationInterface
            .getElementText("CARDHOLDER_NAME"));
        jLabelCardHolderBirthday.setText(translationInterface
            .getElementText("CARDHOLDER_BIRTHDAY"));
        jLabelDrivingLicenseAuthority.setText(translationInterface
            .getElementText("DRIVING_LICENCE_AUTHORITY"));
        jLabelDrivingLicenseIssuingNation.setText(translationInterface
            .getElementText("DRIVING_LICENCE_ISSUING_NATION"));
        jLabelCardIssueDate.setText(translationInterface
            .getElementText("CARD_ISSUE_DATE"));
        jLabelCardValidityBegin.setText(translationInterface
            .getElementText("CARD_VALIDITY_DATE"));
        jLabelCardExpiryDate.setText(translationInterface
            .getElementText("CARD_EXPIRY_DATE"));
        jLabelCardGenerationType.setText(translationInterface
            .getElementText("CARD_GENERATION_TYPE"));
        jLabelCardHolderPreferredLanguage.setText(translationInterface
            .getElementText("CARD_HOLDER_PREFERRED_LANGUAGE"));
        jLabelDrivingLicenseNumber.setText(translationInterface
            .getElementText("DRIVING_LICENCE_NUMBER"));
        jLabelLastCardDownload.setText(translationInterface
            .getElementText("LAST_CARD_DOWNLOAD"));

        titledBorder6.setTitle(translationInterface.getElementText("VAL_WORKSHOP"));
        jLabelWorkshopAddress.setText(translationInterface
            .getElementText("WORKSHOP_ADDRESS"));
        jLabelWorkshopName.setText(translationInterface.getElementText("WORKSHOP_NAME"));
        jLabelWorkshopCardHolderName.setText(translationInterface
            .getElementText("TECHNICIAN_NAME"));
        jLabelWorkshopCardHolderPreferredLanguage
            .setText(translationInterface
                .getElementText("CARD_HOLDER_PREFERRED_LANGUAGE"));

      }
      else
      {
        titledBorder5.setTitle("TITLE_CARD_DOWNLOAD");
        titledBorder4.setTitle("TITLE_DRIVING_LICENCE");
        titledBorder2.setTitle("TITLE_DRIVER_IDENTIFICATION");
        titledBorder1.setTitle("TITLE_CARD_IDENTIFICATION");
        jLabelCardIssuingMemberState.setText("CARD_ISSUING_STATE");
        jLabelCardIssuingAuthorityName.setText("CARD_ISSUING_AUTHORITY_NAME");
        jLabelCardNumber.setText("CARD_NUMBER");
        jLabelCardHolderName.setText("CARDHOLDER_NAME");
        jLabelCardHolderBirthday.setText("CARDHOLDER_BIRTHDAY");
        jLabelDrivingLicenseAuthority.setText("DRIVING_LICENCE_AUTHORITY");
        jLabelDrivingLicenseIssuingNation.setText("DRIVING_LICENCE_ISSUING_NATION");
        jLabelCardIssueDate.setText("CARD_ISSUE_DATE");
        jLabelCardValidityBegin.setText("CARD_VALIDITY_DATE");
        jLabelCardExpiryDate.setText("CARD_EXPIRY_DATE");
        jLabelCardGenerationType.setText("CARD_GENERATION_TYPE");
        jLabelCardHolderPreferredLanguage.setText("CARD_HOLDER_PREFERRED_LANGUAGE");
        jLabelDrivingLicenseNumber.setText("DRIVING_LICENCE_NUMBER");
        jLabelLastCardDownload.setText("LAST_CARD_DOWNLOAD");

        titledBorder6.setTitle("VAL_WORKSHOP");
        jLabelWorkshopAddress.setText("WORKSHOP_ADDRESS");
        jLabelWorkshopName.setText("WORKSHOP_NAME");
        jLabelWorkshopCardHolderName.setText("TECHNICIAN_NAME");
        jLabelWorkshopCardHolderPreferredLanguage
            .setText("CARD_HOLDER_PREFERRED_LANGUAGE");
      }
    }

    /**
     * Like every value setter in this class, it forwards its text and target field to setTextField
     * inherited from AbstractDataPanel. How empty or null text is shown is decided there.
     */
    public void setCardIssuingState(String text)
    {
      setTextField(jTextFieldCardIssuingState, text);
    }

    public void setCardIssuingAuthorityName(String text)
    {
      setTextField(jTextFieldCardIssuingAuthorityName, text);
    }

    public void setCardNumber(String text)
    {
      setTextField(jTextFieldCardNumber, text);
    }

    public void setCardHolderName(String text)
    {
      setTextField(jTextFieldCardHolderName, text);
    }

    public void setCardHolderBirthday(String text)
    {
      setTextField(jTextFieldCardHolderBirthday, text);
    }

    public void setDrivingLicenseAuthority(String text)
    {
      setTextField(jTextFieldDrivingLicenseAuthority, text);
    }

    public void setDrivingLicenseIssuingNation(String text)
    {
      setTextField(jTextFieldDrivingLicenseIssuingNation, text);
    }

    /**
     * Fills row 6 of the card identification section.
     */
    public void setCardGenerationType(String text)
    {
      setTextField(jTextFieldCardGenerationType, text);
    }

    public void setCardExpiryDate(String text)
    {
      setTextField(jTextFieldCardExpiryDate, text);
    }

    /**
     * Fills row 4 of the card identification section, the field labelled with the
     * CARD_VALIDITY_DATE key.
     */
    public void setCardValidityBegin(String text)
    {
      setTextField(jTextFieldCardValidityBegin, text);
    }

    public void setCardIssueDate(String text)
    {
      setTextField(jTextFieldCardIssueDate, text);
    }

    public void setCardHolderPreferredLanguage(String text)
    {
      setTextField(jTextFieldCardHolderPreferredLanguage, text);
    }

    public void setDrivingLicenseNumber(String text)
    {
      setTextField(jTextFieldDrivingLicenseNumber, text);
    }

    /**
     * Fills the only field of the card download section, which callers can hide with
     * setVisibleLastDownload.
     */
    public void setLastCardDownload(String text)
    {
      setTextField(jTextFieldLastCardDownload, text);
    }

    /**
     * The visibility setters switch whole section panels. No method here hides the card
     * identification section. Field values are kept while a section is hidden and reappear when it
     * is shown again.
     */
    public void setVisibleDriverIdentification(boolean b)
    {
      jPanelDriverIdentification.setVisible(b);
    }

    public void setVisibleDrivingLicenseInfo(boolean b)
    {
      jPanelDrivingLicense.setVisible(b);
    }

    public void setVisibleLastDownload(boolean b)
    {
      jPanelCardDownload.setVisible(b);
    }

    /**
     * Shows or hides the workshop section, which jbInit creates hidden. The workshop setters below
     * can fill its fields while it is hidden.
     */
    public void setVisibleWorkshopData(boolean b)
    {
      jPanelWorkshop.setVisible(b);
    }

    /**
     * Writes into the workshop section. The value is only seen once setVisibleWorkshopData(true)
     * has been called.
     */
    public void setWorkshopName(String text)
    {
      setTextField(jTextFieldWorkshopName, text);
    }

    /**
     * The caption for this field comes from the TECHNICIAN_NAME key, not a card holder key.
     */
    public void setWorkshopCardHolderName(String text)
    {
      setTextField(jTextFieldWorkshopCardHolderName, text);
    }

    public void setWorkshopCardHolderPreferredLanguage(String text)
    {
      setTextField(jTextFieldWorkshopCardHolderPreferredLanguage, text);
    }

    public void setWorkshopAddress(String text)
    {
      setTextField(jTextFieldWorkshopAddress, text);
    }

}
