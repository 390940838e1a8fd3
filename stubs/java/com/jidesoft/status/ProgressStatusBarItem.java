// Stand-in for the commercial JIDE com.jidesoft.status.ProgressStatusBarItem: shows either a status text or a
// progress bar with a progress text; reaching 100 % returns to the status text.
package com.jidesoft.status;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String STATUS = "status";
    private static final String PROGRESS = "progress";

    private final CardLayout cards = new CardLayout();
    private final JLabel statusLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressStatusBarItem() {
        setLayout(cards);
        setOpaque(false);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        progressBar.setStringPainted(true);
        progressBar.setString("");
        add(statusLabel, STATUS);
        add(progressBar, PROGRESS);
        showStatus();
    }

    public void setDefaultStatus(String status) {
        statusLabel.setText(status);
    }

    public void setProgressStatus(String status) {
        progressBar.setString(status);
        showProgress();
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public void setProgress(int progress) {
        progressBar.setIndeterminate(false);
        progressBar.setValue(progress);
        if (progress >= progressBar.getMaximum()) {
            showStatus();
        } else {
            showProgress();
        }
    }

    public void showProgress() {
        cards.show(this, PROGRESS);
    }

    public void showStatus() {
        cards.show(this, STATUS);
    }
}
