/*
 * Dialog that asks for a card PIN, built on the StandardDialog layout of banner, content and
 * button panels. The constructor prepares the label and password field. The OK action copies the
 * password into pin and Cancel resets it to an empty string; both then hide and dispose the
 * dialog, after which getPin returns the result.
 */
package de.lorrevia.keytool.smartcard.ui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class DialogPinRequest extends StandardDialog
{
  private static final long serialVersionUID = 1L;

  /**
   * Starts empty so that getPin returns "" when the dialog is closed without pressing OK.
   */
  String                    pin              = "";

  private Translation       translation;

  private JPasswordField    pinField         = new JPasswordField("");
  private JLabel            pinLabel         = new JLabel();
  private JPanel            contentPanel     = new JPanel();

  public DialogPinRequest(Translation translation)
  {
    this.translation = translation;

    initLayout();
  }

  private void initLayout()
  {
    setTitle(translation.getString("KEYTOOL_COMMON_TITLE_REQUEST_PIN"));
    pinLabel.setText(translation.getString("KEYTOOL_COMMON_LABEL_PIN"));

    contentPanel.setLayout(new GridBagLayout());
    contentPanel.setPreferredSize(new Dimension(400, 60));

    pinField.setPreferredSize(new Dimension(180, 20));

    // Label and field share row 0 with equal weight, the label in column 0 and the field in column
    // 1.
    contentPanel.add(pinLabel,
      new GridBagConstraints(0, 0, 1, 1, 2.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 4), 0, 0));
    contentPanel.add(pinField,
      new GridBagConstraints(1, 0, 1, 1, 2.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }

  @Override
  public JComponent createBannerPanel()
  {
    BannerPanel bannerPanel = new BannerPanel(translation.getString("KEYTOOL_COMMON_ENTER_PIN_TITLE"), translation.getString("KEYTOOL_COMMON_ENTER_PIN_MSG"));
    bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    return bannerPanel;
  }

  @Override
  public ButtonPanel createButtonPanel()
  {
    ButtonPanel buttonPanel = new ButtonPanel();

    JButton buttonOK = new JButton("OK");
    // The text given here is replaced by the name of the action set below, so the button shows the
    // cancel text.
    JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));

    buttonOK.setAction(new AbstractAction("OK")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        setDialogResult(RESULT_AFFIRMED);

        // The password is copied before dispose, so pin keeps the text after the dialog is gone.
        pin = new String(pinField.getPassword());

        setVisible(false);
        dispose();
      }
    });

    buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        setDialogResult(RESULT_CANCELLED);

        pin = "";

        setVisible(false);
        dispose();
      }
    });

    buttonPanel.addButton(buttonCancel, ButtonPanel.OTHER_BUTTON);
    buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);

    buttonPanel.setSizeConstraint(0);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // Enter triggers OK, and the cancel action becomes the dialog's default cancel action, so
    // keyboard use follows the same paths as the buttons.
    getRootPane().setDefaultButton(buttonOK);

    setDefaultAction(buttonOK.getAction());
    setDefaultCancelAction(buttonCancel.getAction());

    setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);

    return buttonPanel;
  }

  @Override
  public JComponent createContentPanel()
  {
    return contentPanel;
  }

  public String getPin()
  {
    return pin;
  }

}
