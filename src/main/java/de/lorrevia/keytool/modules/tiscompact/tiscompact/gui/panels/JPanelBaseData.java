/*
 * A white panel whose only child is a scroll pane. addDownloadDataPanel places a component as the
 * scroll pane's view and remembers it, so the next call can hide and remove the earlier one.
 * Construction fetches the translation singleton and builds the layout, logging any failure
 * instead of throwing. The action commands ARCHIVE and PRINT are routed to their handlers.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels;

import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelBaseData
    extends JPanel implements ActionListener {

  ResourceBundle guiText;
  ArrayList actionListeners = new ArrayList();

  GlobalImageHandling globalImageHandling = GlobalImageHandling.getInstance();
  Component oldComp = null;
  TranslationInterface translationInterface;
  GridLayout gridLayout1 = new GridLayout();
  int pathIndex = -1;
  boolean oldState = false;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JScrollPane jScrollPane = new JScrollPane();


  /**
   * Errors during setup go to the log viewer, so a caller still gets a panel even if the layout
   * was only partly built.
   */
  public JPanelBaseData() {
    try {
      translationInterface=GlobalTranslation.getInstance();
      jbInit();
    }
    catch (Exception exception) {
      GlobalData.getInstance().showInLogViewer(exception);
    }
  }

  private void jbInit() throws Exception {
    this.setBackground(Color.white);
    jScrollPane.getViewport().setBackground(Color.white);
    this.setLayout(gridBagLayout1);
    this.setVisible(true);

    setPreferredSize(new Dimension(600, 700));
    setMinimumSize(new Dimension(200,200));
    jScrollPane.setBorder(null);
    // The scroll pane spans three columns and five rows with full weight and is anchored top-left.
    // It stretches only horizontally, inside 2 px vertical and 4 px horizontal insets.
    this.add(jScrollPane, new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0
                                                 , GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(2, 4, 2, 4), 0, 0));
  }

  public void addDownloadDataPanel(JComponent comp) {
    if(oldComp!=null){
      oldComp.setVisible(false);
      remove(oldComp);
    }

    comp.setBackground(Color.WHITE);

    comp.setVisible(true);
    // Adding to the viewport makes comp the scroll pane's view, replacing whatever view it held
    // before.
    jScrollPane.getViewport().add(comp);

    oldComp = comp;
    repaint();
  }

  public void setHeadlineIcon(ImageIcon imageIcon){
  }

  public void setHeadlineIcon(String url){
    // try-with-resources closes the stream. A missing resource yields null, and the exception that
    // available() then throws is caught and logged.
    try (InputStream in=this.getClass().getResourceAsStream(url)) {
      byte[] image = new byte[in.available()];
      in.read(image);
    }
    catch (Exception ex) {
      GlobalData.getInstance().showInLogViewer(ex);
    }
  }


  public void actionPerformed(ActionEvent e) {
    // Any command other than ARCHIVE or PRINT is ignored.
    if (e.getActionCommand().equals("ARCHIVE")) {
      archive();
    }
    else if (e.getActionCommand().equals("PRINT")) {
      print();
    }
  }

  private void print() {
  }

  private void archive() {
  }

  public boolean getCardNumberGroupingState() {
    return false;
  }

  public void switchLanguage(){
    // Re-reads the singleton, so the field refers to whatever instance GlobalTranslation returns
    // at this moment.
    translationInterface=GlobalTranslation.getInstance();
  }



    public void setResourceBundle(ResourceBundle guiText){
      this.guiText=guiText;
    }

}
