/*
 * Builds the password option page of a key: one radio choice removes protection with the current
 * password, the other sets or changes a password, entered twice. Every edit in the two
 * new-password fields rechecks the rules and enables the set button only for a valid entry. The
 * set and unprotect buttons send their commands to KeyConfigurationCtrl, which reads the entered
 * values through the getters. setAlreadyProtected resets the fields and, via setRdbProtect, shows
 * the old-password field and allows unprotecting only for a key that already has a password.
 */
package de.lorrevia.keytool.modules.keyconfiguration;

import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Passwort-Panel f&uuml;r die Optionsseite des Schl&uuml;ssels
 */
public class PasswordPanel extends JPanel implements DocumentListener, ActionListener
{

  private static final long serialVersionUID = -2273488775097361994L;
  private JRadioButton rdbUnprotect = new JRadioButton();
  private JRadioButton rdbProtect = new JRadioButton();
  private JLabel labelPassword = new JLabel();
  private JLabel labelPasswordConfirm = new JLabel();
  private JLabel labelOldPassword = new JLabel();
  private JLabel labelUnprotectPassword = new JLabel();
  private JPasswordField password = new JPasswordField();
  private JPasswordField confirmPassword = new JPasswordField();
  private JPasswordField oldPassword = new JPasswordField();
  private JPasswordField unprotectPassword = new JPasswordField();
  private JideButton btnSet = new JideButton();
  private JideButton btnUnprotect = new JideButton();
  private Font font = new Font("SansSerif", Font.PLAIN, 12);
  private JPanel passwordPanel = new JPanel();
  private JPanel unprotectPanel = new JPanel();
  private Translation translation;
  private KeyConfigurationCtrl keyConfigurationCtrl;

  /**
   * Konstruktor
   *
   * @param translation
   * @param keyConfigurationCtrl
   */
  public PasswordPanel(Translation translation, KeyConfigurationCtrl keyConfigurationCtrl)
  {
    this.translation = translation;
    this.keyConfigurationCtrl = keyConfigurationCtrl;
    jbInit();

  }

  /**
   * Initialisiert die Komponenten
   */
  private void jbInit()
  {
    // The increment here and the decrement after wiring bracket the construction of the components
    // for the controller's init counter.
    keyConfigurationCtrl.incInitCnt(); // Erh&ouml;ht den Init Z&auml;hler

    setLayout(new GridBagLayout());
    setBackground(Color.WHITE);

    passwordPanel.setLayout(new GridBagLayout());
    passwordPanel.setBackground(Color.WHITE);
    passwordPanel.setPreferredSize(new Dimension(300, 100));

    unprotectPanel.setLayout(new GridBagLayout());
    unprotectPanel.setBackground(Color.WHITE);
    unprotectPanel.setPreferredSize(new Dimension(300, 56));

    rdbProtect.setBackground(Color.WHITE);
    rdbUnprotect.setBackground(Color.WHITE);
    rdbProtect.setFont(font);
    rdbUnprotect.setFont(font);

    labelOldPassword.setFont(font);
    labelPassword.setFont(font);
    labelPasswordConfirm.setFont(font);
    labelUnprotectPassword.setFont(font);


    btnSet.setButtonStyle(JideButton.TOOLBOX_STYLE);
    btnSet.setBackgroundOfState(0, new Color(239, 239, 239));
    btnSet.setOpaque(true);
    btnSet.setFont(font);
    // Stays disabled until checkChange finds a valid, confirmed password.
    btnSet.setEnabled(false);

    btnUnprotect.setButtonStyle(JideButton.TOOLBOX_STYLE);
    btnUnprotect.setBackgroundOfState(0, new Color(239, 239, 239));
    btnUnprotect.setOpaque(true);
    btnUnprotect.setFont(font);


    rdbUnprotect.addActionListener(this);
    rdbProtect.addActionListener(this);

    // Only the new password and its confirmation are watched; typing in the old-password or
    // unprotect fields does not change the set button.
    password.getDocument().addDocumentListener(this);
    confirmPassword.getDocument().addDocumentListener(this);

    btnUnprotect.setActionCommand("UNPROTECT");
    btnSet.setActionCommand("SET_PW_PROTECTION");

    passwordPanel.add(labelOldPassword, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    passwordPanel.add(labelPassword, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    passwordPanel.add(labelPasswordConfirm, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    passwordPanel.add(oldPassword, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    passwordPanel.add(password, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    passwordPanel.add(confirmPassword, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    passwordPanel.add(btnSet, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
      GridBagConstraints.NORTH, new Insets(2, 4, 2, 4), 0, 0));

    unprotectPanel.add(labelUnprotectPassword, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    unprotectPanel.add(unprotectPassword, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    unprotectPanel.add(btnUnprotect, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
      GridBagConstraints.NORTH, new Insets(2, 4, 2, 4), 0, 0));

    add(rdbUnprotect, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(2, 4, 2, 4), 0, 0));
    add(unprotectPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.NORTH, new Insets(2, 50, 2, 4), 0, 0));
    add(rdbProtect, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(2, 4, 2, 4), 0, 0));
    // The very large vertical weight makes this panel take almost all spare height, so the rows
    // above stay packed at the top; the left inset of 50 indents it under its radio button, like
    // the unprotect panel.
    add(passwordPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 100000.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.NORTH, new Insets(2, 50, 2, 4), 0, 0));

    addActionListener(keyConfigurationCtrl);

    keyConfigurationCtrl.decInitCnt(); // Verringert den Init Z&auml;hler

    // Runs after the components exist; the old-password row starts hidden and is shown only by
    // setRdbProtect for a protected key.
    initGuiNames();

    labelOldPassword.setVisible(false);
    oldPassword.setVisible(false);
  }

  /**
   * Initialisiert die GUI Namen
   */
  private void initGuiNames()
  {
    labelOldPassword.setText(translation.getString("KEYTOOL_OPTION_OLD_PASSWORD"));
    labelPassword.setText(translation.getString("KEYTOOL_OPTION_PASSWORD"));
    labelPasswordConfirm.setText(translation.getString("KEYTOOL_OPTION_CONFIRM_PASSWORD"));

    // At construction no radio button is selected yet, so the protect text is used; setRdbProtect
    // sets the text again later.
    rdbProtect.setText(rdbProtect.isSelected() ? translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE")
      : translation.getString("KEYCONFIG_PROTECT_DOWNLOADKEY"));
    rdbUnprotect.setText(translation.getString("KEYCONFIG_UNPROTECT_DOWNLOADKEY"));
    btnSet.setText(translation.getString("KEYCONFIG_SET_PASSWORD"));

    // Reuses the password label text, so it must run after labelPassword is set.
    labelUnprotectPassword.setText(labelPassword.getText());
    btnUnprotect.setText(translation.getString("KEYCONFIG_UNPROTECT"));
  }

  /**
   * Pr&uuml;ft das Passwort
   * 
   * @return ist Passwort ok
   */
  public boolean checkPassword()
  {
    String strPassword = new String(password.getPassword());
    String strConfirmPassword = new String(confirmPassword.getPassword());

    if (strPassword.equals(strConfirmPassword))
    {
      Pattern pattern = Pattern.compile("\\s");
      Matcher matcher = pattern.matcher(strPassword);
      return strPassword.length() != 0 && strPassword.length() <= 16 && !matcher.find();
    }
    return false;
  }

  /**
   * Pr&uuml;ft welche Ver&auml;nderung vorliegen.
   */
  private void checkChange()
  {
    String passwordStr = new String(password.getPassword());
    String confirmPasswordStr = new String(confirmPassword.getPassword());

    if (!passwordStr.isEmpty()
      && !confirmPasswordStr.isEmpty()
      && passwordStr.equals(confirmPasswordStr)
      && checkPassword())
      btnSet.setEnabled(true);
    else
      btnSet.setEnabled(false);
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    checkChange();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    checkChange();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    checkChange();
  }

  /**
   * The two radio buttons are kept exclusive by hand here; choosing unprotect disables the
   * password fields and the set button, while choosing protect re-enables them and re-evaluates
   * the input through checkChange.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(rdbUnprotect))
    {
      rdbProtect.setSelected(false);
      rdbUnprotect.setSelected(true);

      oldPassword.setEnabled(false);
      password.setEnabled(false);
      confirmPassword.setEnabled(false);
      unprotectPassword.setEnabled(true);
      btnUnprotect.setEnabled(true);
      btnSet.setEnabled(false);
    }
    else if (e.getSource().equals(rdbProtect))
    {
      rdbProtect.setSelected(true);
      rdbUnprotect.setSelected(false);

      oldPassword.setEnabled(true);
      password.setEnabled(true);
      confirmPassword.setEnabled(true);
      unprotectPassword.setEnabled(false);
      btnUnprotect.setEnabled(false);
      checkChange();
    }
  }


  /**
   * Setzt das Protect radiobutton
   * 
   * @param protect
   */
  public void setRdbProtect(boolean protect)
  {
    rdbProtect.setSelected(true);
    rdbUnprotect.setSelected(false);

    oldPassword.setEnabled(true);
    password.setEnabled(true);
    confirmPassword.setEnabled(true);
    unprotectPassword.setEnabled(false);
    btnUnprotect.setEnabled(false);

    rdbProtect.setText(protect ? translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE")
      : translation.getString("KEYCONFIG_PROTECT_DOWNLOADKEY"));

    // Derived from the text just set, so it follows the argument as long as the two translation
    // keys give different strings.
    boolean alreadyProtected =
      rdbProtect.getText().equals(translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE"));

    labelOldPassword.setVisible(alreadyProtected);
    oldPassword.setVisible(alreadyProtected);
    // The panel grows from 80 to 100 pixels high when the old-password row is visible.
    passwordPanel.setPreferredSize(new Dimension(300, oldPassword.isVisible() ? 100 : 80));

    // Unprotecting is offered only for a key that already has a password.
    rdbUnprotect.setEnabled(alreadyProtected);
    labelUnprotectPassword.setEnabled(alreadyProtected);
  }

  /**
   * Routes the button commands UNPROTECT and SET_PW_PROTECTION to the controller rather than to
   * this panel.
   */
  private void addActionListener(KeyConfigurationCtrl keyConfigurationCtrl)
  {
    btnUnprotect.addActionListener(keyConfigurationCtrl);
    btnSet.addActionListener(keyConfigurationCtrl);
  }

  public char[] getPassword()
  {
    return password.getPassword();
  }

  public char[] getOldPassword()
  {
    return oldPassword.getPassword();
  }

  public char[] getUnprotectPassword()
  {
    return unprotectPassword.getPassword();
  }

  /**
   * Setzt das RadioButton f&uuml;r den Sicherheitsstaus des Schl&uuml;ssels
   * 
   * @param alreadyProtected
   */
  public void setAlreadyProtected(boolean alreadyProtected)
  {
    btnSet.setEnabled(false);
    oldPassword.setText("");
    password.setText("");
    confirmPassword.setText("");
    unprotectPassword.setText("");
    setRdbProtect(alreadyProtected);

  }


}
