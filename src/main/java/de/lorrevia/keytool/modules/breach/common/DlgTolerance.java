package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Wizard for the tolerance values of one inspection profile. Step 1 holds the driving and rest
 * times, step 2 the events and faults, step 3 the overspeeding. Each step shows the profile's
 * tolerance properties; TolPageListener loads a step when it opens and stores it when it closes.
 * getDialogResult() is 0 when the dialog was closed with OK.
 */
public class DlgTolerance extends MultiplePageDialog {

    private static final long serialVersionUID = 1L;

    /** Property keys shown on each step, in the order of the fields. */
    private static final String[][] STEP_KEYS = {
            { InspectionConfig.XML_TAG_CONTINOUSDRIVING, InspectionConfig.XML_TAG_CONTINOUSRESET,
                    InspectionConfig.XML_TAG_DAILYDRIVING, InspectionConfig.XML_TAG_DAILYTEST,
                    InspectionConfig.XML_TAG_WEEKLYDRIVING, InspectionConfig.XML_TAG_DBLWEEKLYDRIVING,
                    InspectionConfig.XML_TAG_WEEKLYRESTTIME },
            { InspectionConfig.XML_TAG_SECURITYBREACH, InspectionConfig.XML_TAG_POWERSUPPLYBREACH,
                    InspectionConfig.XML_TAG_DATAINTEGRITYERROR, InspectionConfig.XML_TAG_MOTIONDATAERROR,
                    InspectionConfig.XML_TAG_MOTIONCONFLICT, InspectionConfig.XML_TAG_IMSERROR,
                    InspectionConfig.XML_TAG_TIMEADJUSTMENTS, InspectionConfig.XML_TAG_PERIODADJUSTMENTS,
                    InspectionConfig.XML_TAG_RECALIBRATIONS, InspectionConfig.XML_TAG_PERIODRECALIBRATIONS,
                    "deltak", InspectionConfig.XML_TAG_ACCELERATION, InspectionConfig.XML_TAG_ACTIVITYTYPE,
                    InspectionConfig.XML_TAG_ACTIVITYTYPETIME, InspectionConfig.XML_TAG_ACTIVITYTYPEDISTANCE },
            { InspectionConfig.XML_TAG_OVERSPEEDING, "no_of_overspeedings",
                    InspectionConfig.XML_TAG_OVERSPEEDINGTIME, InspectionConfig.XML_TAG_OVERSPEEDINGDISTANCE } };

    private static final String[] STEP_TITLES = { "BREACH_DLG_TOL_STEP1", "BREACH_DLG_TOL_STEP2",
            "BREACH_DLG_TOL_STEP3" };

    private Translation translation;
    private Properties values = new Properties();
    private JTextField[][] fields = new JTextField[STEP_KEYS.length][];

    public DlgTolerance(Translation translation, String profileName, JFrame parent) {
        super(parent, profileName, true, MultiplePageDialog.LIST_STYLE);
        this.translation = translation;

        PageList pageList = new PageList();
        for (int step = 0; step < STEP_KEYS.length; step++) {
            this.fields[step] = new JTextField[STEP_KEYS[step].length];
            for (int i = 0; i < STEP_KEYS[step].length; i++) {
                this.fields[step][i] = new JTextField(8);
            }
            StepPage page = new StepPage(step);
            page.addPageListener(new TolPageListener(this, step));
            pageList.append(page);
        }
        this.setPageList(pageList);
    }

    /**
     * Shows the values of the given configuration on all steps.
     */
    public void setValues(InspectionConfig inspectionConfig) {
        this.values = inspectionConfig.getValues();
        for (int step = 0; step < STEP_KEYS.length; step++) {
            this.setData(step);
        }
    }

    /**
     * Returns the edited values; the fields of every step are taken over first.
     */
    public InspectionConfig getValues() {
        for (int step = 0; step < STEP_KEYS.length; step++) {
            this.storeData(step);
        }
        return new InspectionConfig(this.values);
    }

    /**
     * Loads the properties of a step into its fields.
     */
    void setData(int step) {
        for (int i = 0; i < STEP_KEYS[step].length; i++) {
            this.fields[step][i].setText(this.values.getProperty(STEP_KEYS[step][i], ""));
        }
    }

    /**
     * Stores the fields of a step into the properties. An empty field removes the key (so the time
     * or the distance of a check can be chosen); a value that is not a number is not taken over.
     */
    void storeData(int step) {
        for (int i = 0; i < STEP_KEYS[step].length; i++) {
            String text = this.fields[step][i].getText().trim();
            if (text.length() == 0) {
                this.values.remove(STEP_KEYS[step][i]);
            } else if (text.matches("\\d+")) {
                this.values.setProperty(STEP_KEYS[step][i], text);
            }
        }
    }

    /**
     * One step of the wizard: a label and a field per property key.
     */
    private class StepPage extends AbstractDialogPage {

        private static final long serialVersionUID = 1L;
        private int step;

        StepPage(int step) {
            super(translation.getString(STEP_TITLES[step]));
            this.step = step;
        }

        @Override
        public void lazyInitialize() {
            this.setLayout(new GridBagLayout());
            for (int i = 0; i < STEP_KEYS[this.step].length; i++) {
                JLabel label = new JLabel(translation.getString("BREACH_DLG_TOL_" + STEP_KEYS[this.step][i].toUpperCase()));
                this.add(label, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
                this.add(fields[this.step][i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
            }
            // Pushes the rows to the top of the page.
            this.add(new JLabel(), new GridBagConstraints(0, STEP_KEYS[this.step].length, 2, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
    }
}
