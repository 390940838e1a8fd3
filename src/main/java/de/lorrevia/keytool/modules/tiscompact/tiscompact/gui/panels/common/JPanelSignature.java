/*
 * Shows a certificate signature as uppercase hexadecimal text in a read-only text area, under a
 * label and inside an etched titled border. The constructor reads the bytes once, either from the
 * given SignatureInterface or from the panel itself, whose getSignature returns an empty array.
 * separateString splits the bytes into lines of 50 characters, which are appended to the text
 * area, so later changes to the source are not reflected. When a TranslationInterface is supplied,
 * the label and the border title are translated.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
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
 * Erstellt ein Panel, welche die Signatur eines Zertifikats visualisiert
 */
public class JPanelSignature extends JPanel implements SignatureInterface{
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JLabel jLabel1 = new JLabel();
    JTextArea jTextArea1 = new JTextArea();
    TranslationInterface translationInterface;
    SignatureInterface signatureInterface;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Erstellt ein neues Signatur-Panel mit leerer Signatur
     */
    public JPanelSignature() {
        // Without a source the panel reads its own empty signature, so the text area stays empty;
        // translationInterface stays null, so the label shows the untranslated key.
        this.signatureInterface = this;
        jbInit();
    }

    /**
     * Erstellt ein neues Signatur-Panel mit Hilfe der Signaturinformation
     * und der Übersetzungsmöglichkeit
     *
     * @param translationInterface Interface, um eine Übersetzung zu erhalten
     * @param signatureInterface Interface, um Signaturinformationen
     *                           zu erhalten
     */
    public JPanelSignature(TranslationInterface translationInterface,
                           SignatureInterface signatureInterface) {
        // Any exception during setup is only sent to the log viewer, so the panel can end up
        // partly built instead of the constructor failing.
        try {
            if (signatureInterface != null) {
                this.signatureInterface = signatureInterface;
            }
            else {
                this.signatureInterface = this;
            }
            this.translationInterface = translationInterface;
            jbInit();
        }
        catch (Exception exception) {
            GlobalData.getInstance().showInLogViewer(exception);
        }
    }

    /**
     * Initialisierung der Objekte
     */
    private void jbInit() {
        // Replaces the field's initial border; setText later retitles this instance, so the border
        // must exist before setText runs.
        titledBorder1 = new TitledBorder(
                BorderFactory.
                createEtchedBorder(Color.white,
                                   new Color(148, 145, 140)), "SIGNATURE");
        setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        jPanel1.setFont(GlobalGuiParameters.LABEL_FONT);
        jPanel1.setBorder(titledBorder1);
        jLabel1.setFont(GlobalGuiParameters.LABEL_FONT);
        jTextArea1.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextArea1.setText("");
        jTextArea1.setEditable(false);
        jPanel1.add(jLabel1,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(2, 4, 2, 4), 0, 0));
        // The text area takes weightx 1.0 so it absorbs extra width while the label keeps its
        // natural size.
        jPanel1.add(jTextArea1,
                    new GridBagConstraints(0, 1, 1, 5, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(2, 4, 2, 4), 0, 0));
        add(jPanel1,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                   , GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(2, 4, 2, 4), 0, 0));
        // 50 hex characters per line means 25 bytes per line: a 30-byte signature gives one
        // 50-character line and one 10-character line, each appended with a trailing newline.
        String[] signatureParts = separateString(signatureInterface.
                getSignature(), 50);
        for (int i = 0; i < signatureParts.length; i++) {
            jTextArea1.append(signatureParts[i] + "\n");
        }
        setText();
        setOpaque();
    }

    /**
     * Makes the panel, inner panel and text area transparent so the parent's background shows
     * through.
     */
    private void setOpaque() {
        super.setOpaque(false);
        jPanel1.setOpaque(false);
        jTextArea1.setOpaque(false);
    }

    private void setText() {
        if (translationInterface != null) {
            jLabel1.setText(translationInterface.getElementText("SIGNATURE"));
            titledBorder1.setTitle(translationInterface.getElementText("SIGNATURE"));
        }
        else {
            // Without translation the border keeps the "SIGNATURE" title given in jbInit and the
            // label shows the raw key.
            jLabel1.setText("SIGNATURE");
        }
    }

    /**
     * Dummy-Methode, welche eine leere Signatur liefert
     *
     * @return eine Dummy-Signatur als Byte-Array
     * @see SignatureInterface#getSignature()
     */
    @Override
    public byte[] getSignature() {
        return new byte[0];
    }

    /**
     * Separiert einen String in ein Array von Strings einer bestimmten Länge
     *
     * @param cert ByteArray, welches in HEXDIGITS geschrieben werden soll
     * @param charLength Länge des Strings, der zurückgegeben werden soll
     * @return String-Array der Bytes im HEX-Format
     */
    public static final String[] separateString(byte[] cert, int charLength) {
        char[] HEXDIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                           '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // The number of lines is the hex length rounded up: 30 bytes give 60 characters, 60 / 50 =
        // 1 plus 1 for the 10 left over, so 2 entries. An empty array gives 0 entries, and a
        // charLength of 0 throws ArithmeticException here.
        int arraySize = (cert.length * 2) / charLength +
                        (((cert.length * 2) % charLength != 0) ? 1 : 0);
        String[] retVal = new String[arraySize];
        int j = 0;
        StringBuffer dummy = new StringBuffer(charLength);
        for (int i = 0; i < cert.length; i++) {
            byte actCharacter = cert[i];
            // The mask keeps the high nibble as a value from 0 to 15 even for negative bytes: 0xA5
            // (-91) yields 'A' and then '5'.
            dummy.append(HEXDIGITS[ (actCharacter & 0xf0) >> 4]);
            dummy.append(HEXDIGITS[actCharacter & 0x0f]);
            // A line is flushed only when the buffer length equals charLength exactly; characters
            // left over after the loop form the last, shorter entry.
            if (dummy.length() == charLength) {
                retVal[j] = dummy.toString();
                dummy.delete(0, dummy.length());
                j++;
            }
        }
        if (dummy.length() != 0) {
            retVal[j] = dummy.toString();
        }
        return retVal;
    }

}
