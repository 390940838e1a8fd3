/*
 * Shows two certificates as upper-case hex text, each in a read-only text area under its own
 * label, inside one titled, bordered inner panel. The constructors first pick the byte source: the
 * CertificateInterface passed in, or the panel itself, whose getters return empty arrays and so
 * leave both areas empty. jbInit builds the layout, reads each certificate once, cuts its hex form
 * into 50-character lines with separateString, and appends them. It then sets the label texts and
 * makes the panel transparent. The bytes are read only while the panel is built, so later changes
 * in the source are not shown.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * <b>Panel:</b> JPanelCertificates<br>
 * <b>Description:</b> jpanel for display of certificates<br>
 * 
 */
public class JPanelCertificates extends JPanel implements CertificateInterface {

        /**
         * Inner panel that holds both labels and both text areas and carries border4.
         */
        JPanel jPanel1 = new JPanel();
        /**
         * Created as the first step of jbInit; setText writes its title, so setText needs jbInit
         * to have run.
         */
        protected TitledBorder border4;
        protected JLabel jLabel1 = new JLabel();
        protected JLabel jLabel2 = new JLabel();
        JTextArea jTextArea1 = new JTextArea();
        JTextArea jTextArea2 = new JTextArea();

        protected TranslationInterface translationInterface;
        /**
         * Source of the two byte arrays. Both constructors set it before jbInit reads from it,
         * falling back to this panel.
         */
        CertificateInterface certificateInterface;
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        GridBagLayout gridBagLayout2 = new GridBagLayout();

        /**
         * Default Constructor
         */
        public JPanelCertificates() {
                try {
                        // Must be set before jbInit, which reads both certificates through this
                        // field; left null, the read would throw and the panel would be left half
                        // built.
                        certificateInterface = this;
                        jbInit();
                } catch (Exception ex) {
                        // Exceptions are passed to the log viewer rather than thrown, so the
                        // caller still gets a panel, which may be only partly built.
                        GlobalData.getInstance().showInLogViewer(ex);
                }
        }

        /**
         * Constructor
         * 
         * @param translationInterface
         * @param certificateInterface
         */
        public JPanelCertificates(final TranslationInterface translationInterface, final CertificateInterface certificateInterface) {
                try {
                        // A null source falls back to this panel, whose getters return empty
                        // arrays, so both text areas stay empty.
                        if (certificateInterface != null) {
                                this.certificateInterface = certificateInterface;
                        } else {
                                this.certificateInterface = this;
                        }
                        this.translationInterface = translationInterface;
                        jbInit();
                } catch (final Exception exception) {
                        GlobalData.getInstance().showInLogViewer(exception);
                }
        }

        /**
         * initializes the gui elements
         */
        private void jbInit() {
                // The title given here is set again by setText at the end of jbInit.
                border4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "CERTIFICATES");
                setLayout(gridBagLayout1);
                jPanel1.setLayout(gridBagLayout2);
                jPanel1.setFont(GlobalGuiParameters.LABEL_FONT);
                jPanel1.setBorder(border4);
                jLabel1.setFont(GlobalGuiParameters.LABEL_FONT);

                jTextArea1.setFont(GlobalGuiParameters.DIALOG_FONT);
                jTextArea1.setText("");
                jTextArea1.setEditable(false);
                jLabel2.setFont(GlobalGuiParameters.LABEL_FONT);
                jTextArea2.setFont(GlobalGuiParameters.DIALOG_FONT);
                jTextArea2.setText("");
                jTextArea2.setEditable(false);

                // Grid rows are fixed by gridy, not by the order of the add calls: label 1 in row
                // 0, area 1 in row 1, label 2 in row 2 and area 2 in row 3.
                add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
                jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
                jPanel1.add(jTextArea2, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
                jPanel1.add(jTextArea1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
                // The 23-pixel top inset opens a gap between the first certificate block and the
                // second.
                jPanel1.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(23, 4, 2, 4), 0, 0));

                // 50 hex characters hold 25 bytes. A 60-byte certificate gives 120 characters, cut
                // into lines of 50, 50 and 20.
                final String[] certificate1Parts = separateString(certificateInterface.getCertificate1(), 50);

                for (int i = 0; i < certificate1Parts.length; i++) {
                        // Every line gets its own newline, so the area's text ends with a newline
                        // and is still empty when there are no parts.
                        jTextArea1.append(certificate1Parts[i] + "\n");
                }

                final String[] certificate2Parts = separateString(certificateInterface.getCertificate2(), 50);

                for (int i = 0; i < certificate2Parts.length; i++) {
                        jTextArea2.append(certificate2Parts[i] + "\n");
                }

                // Runs after the border was built, so the title set here replaces the one passed
                // to the TitledBorder constructor.
                setText();
                setOpaque();
        }

        /**
         * sets this panel not opaque
         */
        private void setOpaque() {
                // Turning off opacity on the panel, the inner panel and both areas lets the
                // parent's background show through.
                super.setOpaque(false);
                jPanel1.setOpaque(false);
                jTextArea1.setOpaque(false);
                jTextArea2.setOpaque(false);
        }

        /**
         * Set Text to all elements in this panel
         */
        public void setText() {
                // Both labels and the border title always show the same fixed keys.
                jLabel1.setText("CERTIFICATE_1");
                jLabel2.setText("CERTIFICATE_2");
                border4.setTitle("CERTIFICATES");
        }

        @Override
        public byte[] getCertificate1() {
                // With an empty array, separateString returns zero parts, so nothing is appended.
                return new byte[0];
        }

        @Override
        public byte[] getCertificate2() {
                return new byte[0];
        }

        /*
         * Converts the bytes to upper case hex digits and splits them into lines of charLength characters.
         */
        public static final String[] separateString(final byte[] cert, final int charLength) {
                // Lookup table indexed by a 4-bit value from 0 to 15.
                final char[] HEXDIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

                // Ceiling of (hex length / charLength). For 30 bytes and charLength 50: 60 / 50 =
                // 1, and 60 % 50 = 10, which adds one more, giving 2 lines. Empty input gives 0,
                // and charLength 0 throws ArithmeticException.
                final int arraySize = (cert.length * 2 / charLength) + ((cert.length * 2 % charLength) != 0 ? 1 : 0);

                final String[] retVal = new String[arraySize];

                int j = 0;

                // One buffer is reused for every line and cleared after each full line.
                final StringBuffer dummy = new StringBuffer(charLength);
                for (int i = 0; i < cert.length; i++) {
                        final byte actCharacter = cert[i];

                        // The mask must come before the shift because bytes are signed. For 0xFF
                        // (-1), (-1 & 0xF0) >> 4 = 15, giving 'F', while -1 >> 4 stays -1, which
                        // is not a valid index. Byte 0x3C gives '3' then 'C'.
                        dummy.append(HEXDIGITS[(actCharacter & 0xF0) >> 4]);
                        dummy.append(HEXDIGITS[actCharacter & 0x0F]);

                        // Each byte adds two characters, so a line is closed at exactly charLength
                        // characters when charLength is even.
                        if (dummy.length() == charLength) {
                                retVal[j] = dummy.toString();
                                dummy.delete(0, dummy.length());
                                j++;
                        }
                }

                // A shorter last line fills the final slot. For 60 characters and charLength 50,
                // the 10 left over become retVal[1].
                if (dummy.length() != 0) {
                        retVal[j] = dummy.toString();
                }

                return retVal;

        }
}
