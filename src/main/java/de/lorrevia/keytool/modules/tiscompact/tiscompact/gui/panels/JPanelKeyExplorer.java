/*
 * Lays out a horizontal split pane, with a JPanelBaseData on the right, above a JIDE status bar
 * that holds an indeterminate progress item and a text label. As a StatusLoggerIf it updates these
 * two items. Two ClearStatusBarTimer loops, started in the constructor, call back into showMessage
 * and setProgressStatus with empty text to blank them after the requested number of seconds.
 * Headline icon calls are passed on to the base data panel.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.filedatamodel.FileDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class JPanelKeyExplorer extends JPanel implements StatusLoggerIf{
  JSplitPane      jSplitPane1;    // base split pane
  JPanelBaseData  jPanelBaseData;  // panel which will be displayed on the right side
  FileDataModel fileDataModel;
  TranslationInterface translationInterface;

  JDialog parent=null;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  final ProgressStatusBarItem progress = new ProgressStatusBarItem();
  final LabelStatusBarItem label = new LabelStatusBarItem("");

  /**
   * Each timer holds this panel and clears only its own part: the first clears the label, the
   * second the progress status text.
   */
  ClearStatusBarTimer messageClearingThread=new ClearStatusBarTimer(this, ClearStatusBarTimer.ID_MESSAGE);
  ClearStatusBarTimer statusClearingThread=new ClearStatusBarTimer(this, ClearStatusBarTimer.ID_PROGRESSSTATUS);

ConfigDataProvider configDataProvider;

  public JPanelKeyExplorer(TranslationInterface translationInterface, FileDataModel fileDataModel, JDialog parent, ConfigDataProvider configDataProvider ) {
    // The JIDE extension is installed before jbInit builds the layout and status bar.
    LookAndFeelFactory.installJideExtension();
    try {
		this.parent=parent;
      this.translationInterface=translationInterface;
        this.fileDataModel = fileDataModel;
        this.configDataProvider=configDataProvider;
      jbInit();
      // The timers run as Runnables inside new named threads, so their loops execute on th and th1
      // while the timer objects themselves are not started. Each loop runs until stopThread is
      // called on its timer.
      Thread th=new Thread(messageClearingThread);
      Thread th1=new Thread(statusClearingThread);
      th.setName("KeyTools - MessageClearing");
      th1.setName("KeyTools - StatusClearing");
      th.start();
      th1.start();
    }
    catch (Exception exception) {
        
        GlobalData.getInstance().showInLogViewer(exception);
    }
  }


  private void jbInit() throws Exception {

    this.setLayout(gridBagLayout1);
    this.setPreferredSize(new Dimension(800, 750));

    // create gui parts
    jPanelBaseData = new JPanelBaseData();

	jSplitPane1     =  new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	jSplitPane1.setRightComponent(jPanelBaseData);

        jSplitPane1.setOneTouchExpandable(true);
        // The left side starts 150 px wide, and one-touch arrows let either side be collapsed.
        jSplitPane1.setDividerLocation(150);

    // gui parts for the status bar
    StatusBar statusBar = createStatusBar();

    // add to layout
    add(jSplitPane1,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The status bar sits in row 1 under the split pane, filling its cell with 4 and 9 px insets
    // and 2 px internal padding.
    add(statusBar,          new GridBagConstraints(0, 1,  2, 1,  0, 0, GridBagConstraints.WEST,  GridBagConstraints.BOTH, new Insets(4, 9, 4, 9), 2, 2));

  }

  /*
  * Creates a status bar with an indeterminate progress item on the left side and an
  * informational label on the right side.
  * To display the progress call <code>enableProgressBar(true)</code>
  */
    private StatusBar createStatusBar() {
    StatusBar statusBar = new StatusBar();
      statusBar.setPreferredSize(new Dimension(100, 30));

    // create items

    progress.setIndeterminate(true);
    progress.setPreferredSize(new java.awt.Dimension(100, 30));
    statusBar.add(progress, "vary");

    label.setText("");
    label.setPreferredSize(new java.awt.Dimension(100, 30));
    label.setAlignment(SwingConstants.CENTER);
    statusBar.add(label, "flexible");
    return statusBar;
}

  public void setHeadlineIcon(ImageIcon imageIcon){
    jPanelBaseData.setHeadlineIcon(imageIcon);
  }

  public void setHeadlineIcon(String url){
    jPanelBaseData.setHeadlineIcon(url);
  }

  /**
   * Enabling resets progress to 0 and shows the bar and its status; disabling only sets progress
   * to 100.
   */
  public void enableProgressBar(boolean enable){
        if(enable){
            progress.setProgress(0);
            progress.showProgress();
            progress.showStatus();
        }else{
            progress.setProgress(100);
        }
  }

  /**
   * Null text is ignored, and non-empty text is looked up through translationInterface as a key.
   * Empty text, which the status timer sends with time -1, clears the status and sets progress to
   * 100. A positive time arms the timer, so setProgressStatus("k", 5) clears the text after about
   * 50 ticks of 100 ms.
   */
  public void setProgressStatus(String text, int time){
            if(text==null){
          return;
      }

      if(text.length()>0){
        progress.setProgressStatus(translationInterface.getElementText(text));
      }else{
        progress.setProgressStatus("");
        progress.setProgress(100);
      }

      if(time>0){
          statusClearingThread.setTime(time);
      }
  }
  
  /**
   * Unlike setProgressStatus, the text is shown as given, without translation, and empty text
   * simply blanks the label.
   */
  public void showMessage(String text, int time){
      if(text==null){
          return;
      }

      label.setText(text);

      if(time>0){
          messageClearingThread.setTime(time);
      }
  }
}
