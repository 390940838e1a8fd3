/*
 * Shows a vertical column of module buttons and tracks which module is selected by its button
 * text. Clicking a button asks the model's newTabSelected whether the switch is allowed. Only when
 * it returns true does the panel clear every other button, select the clicked one and store its
 * title. setSelectedButton takes the reverse path: it selects the button from code and informs the
 * model. It dereferences the model without a null check, so setKeytoolContainerModel has to run
 * before it.
 */
package de.lorrevia.keytool.gui;

import com.jidesoft.swing.JideButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class ModulesButtonPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 5330736130673448999L;

	private KeyToolContainerModel keyToolContainerModel = null;
  private String selectedModuleName = "";

  /**
   * One constraints object is reused for every button and only gridy changes, so all buttons sit
   * in column 0 with 8 px above and below and 10 px of extra height.
   */
  private GridBagConstraints gridConstraints = new GridBagConstraints();
  
  /**
   * Next free grid row, which is also the number of buttons added so far.
   */
  private int buttonCount = 0;

  /**
   * Konstruktor
   */
  public ModulesButtonPanel()
  {
    super();
    this.setLayout(new GridBagLayout());
    this.setOpaque(false);

    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.anchor = GridBagConstraints.CENTER;
    gridConstraints.gridx = 0;
    gridConstraints.insets = new Insets(8, 0, 8, 0);
    gridConstraints.ipady = 10;
  }

  public void setKeytoolContainerModel(KeyToolContainerModel keyToolContainerModel)
  {
    this.keyToolContainerModel = keyToolContainerModel;
  }

  public void addButton(String title, Icon icon)
  {
    if (buttonCount == 0)
    {
    }

    JideButton btn = new JideButton(title, icon);
    btn.setButtonStyle(JideButton.TOOLBOX_STYLE);
    btn.setBackgroundOfState(0, KeyToolContainer.BG_COLOR);
    btn.setOpaque(true);
    btn.setHorizontalAlignment(SwingConstants.LEFT);
    btn.setPreferredSize(new Dimension(205,48));

    Font f = btn.getFont();
    f = f.deriveFont(12f);
    f = f.deriveFont(Font.BOLD);
    btn.setFont(f);


    btn.addActionListener(this);
    // Post-increment gives the first button row 0, the second row 1, and so on.
    gridConstraints.gridy = buttonCount++;
    this.add(btn, gridConstraints);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    JButton moduleButton = (JButton) e.getSource();
    // Clicking the module that is already selected does nothing, not even a call to the model.
    if (!moduleButton.getText().equals(selectedModuleName))
    {
      if (keyToolContainerModel != null)
      {
        // A false result leaves the selection and the stored name unchanged.
        if (keyToolContainerModel.newTabSelected(moduleButton.getText()))
        {
          selectedModuleName = moduleButton.getText();

          // Each component is cast to JButton, so this panel must contain only the buttons added
          // through addButton.
          int componentCount = this.getComponentCount();
          for ( int i=0;i<componentCount;i++)
          {
            if ( ((JButton)this.getComponent(i)).isSelected() )
            {
              ((JButton)this.getComponent(i)).setSelected(false);
            }
          }
          moduleButton.setSelected(true);
          moduleButton.requestFocus();
        }
      }
    }
  }

  /**
   * Selects the first button whose text equals moduleName and notifies the model, ignoring its
   * result. An unknown name changes nothing and does not call the model.
   */
  public void setSelectedButton(String moduleName)
  {
    int componentCount = this.getComponentCount();

    for (int i = 0; i < componentCount; i++)
    {
      JButton btn = (JButton) this.getComponent(i);
      if (btn.getText().equals(moduleName))
      {
        selectedModuleName = moduleName;
        btn.setSelected(true);
        keyToolContainerModel.newTabSelected(moduleName);
        return;
      }
    }
  }

  public String getSelectedModuleName()
  {
    return selectedModuleName;
  }
}
