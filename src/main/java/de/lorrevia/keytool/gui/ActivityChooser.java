/*
 * Lets the user tick activity days read from a control card in a modal dialog and returns them as
 * Calendar objects. The constructor loads the dates, sorts them newest first and adds one tree
 * node per date under a root node named after the driver. It then shows the dialog, which blocks
 * until it is hidden. CheckTreeManager keeps a separate selection model that is toggled by clicks
 * on the check box area and is drawn by CheckTreeCellRenderer. On OK, selected nodes are turned
 * back into Calendar values by their child index, which matches the list index because nodes were
 * added in sorted order.
 */
package de.lorrevia.keytool.gui;

import com.jidesoft.dialog.ButtonPanel;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivitiesDataProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ActivityChooser extends JDialog implements ActionListener{
	private static final long serialVersionUID = -2165519277943206449L;
	private JTree tree;

	private DefaultTreeModel treeModel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton selectAllButton;
	private CheckTreeManager checkTreeManager;
	private DefaultMutableTreeNode rootNode;
	
	/**
	 * Sorted newest first; index i holds the Calendar for the root's i-th child node.
	 */
	private ArrayList activityDates;
	/**
	 * Stays null when the dialog is cancelled or closed with no day ticked.
	 */
	private Calendar selection[];
	
	public ActivityChooser (String driver, ControlCardActivitiesDataProvider cardData, Translation translation, JComponent parent) {
		setSize(400,600);
		setModal(true);

		setLayout(new GridBagLayout());
		
		this.rootNode = new DefaultMutableTreeNode(driver);
		this.treeModel = new DefaultTreeModel(rootNode);
		this.tree = new JTree(treeModel);
		// No horizontal scroll bar, so wide rows are clipped to the dialog width.
		JScrollPane scrollPane = new JScrollPane(this.tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Dates are shown in the short format of the translation's current locale.
		DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT,translation.getActLocale());
		
		this.okButton     = new JButton(translation.getString("KEYTOOL_COMMON_OK"));
		this.cancelButton = new JButton(translation.getString("KEYTOOL_COMMON_CANCLE"));
		this.selectAllButton = new JButton(translation.getString("SELECT_ALL"));

		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.selectAllButton.addActionListener(this);

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setOppositeButtonOrder("O");
		buttonPanel.setButtonOrder("AC");
		buttonPanel.addButton(this.cancelButton, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.setAlignmentX(1.0f);
		buttonPanel.setSizeConstraint(0);
		buttonPanel.addButton(this.selectAllButton, ButtonPanel.OTHER_BUTTON);
	    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    
		this.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		this.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		// A null model makes the manager create its own CheckTreeSelectionModel; it also replaces
		// the tree's cell renderer and adds its mouse listener.
		this.checkTreeManager = new CheckTreeManager(this.tree, null);
		try {
			// The dates are copied into a new list so sorting does not touch the card data. On a
			// ParsingException the list stays null and the tree shows only the driver node.
			activityDates = new ArrayList(cardData.getInterface().getEfDriverActivityData().getActivityDates());
			Collections.sort(activityDates, new Comparator() {

				/**
				 * Sort in descending order, meaning for example 2004 before 2003
				 * @param cal1, cal2
				 * @return -(cal1.compareTo(cal2))
				 */
				public int compare(Calendar cal1, Calendar cal2) {
					// Negating compareTo reverses the order, so a 2004 date sorts before a 2003
					// one.
					return -(cal1.compareTo(cal2));
				}

				// The raw Comparator interface calls this Object overload, which casts and
				// forwards to the Calendar version.
				public int compare(Object obj1, Object obj2) {
					return this.compare((Calendar)obj1,(Calendar)obj2);	
				}
				
			});
			
			for (Calendar cal : (ArrayList<Calendar>)activityDates) {
				this.rootNode.add(new DefaultMutableTreeNode(df.format(cal.getTime())));
			}
		} catch (final ParsingException e) {
			e.printStackTrace();
		}
		// Expands the root so every date is visible without a click.
		this.tree.expandPath(new TreePath(this.rootNode));

		this.pack();
		this.setLocationRelativeTo(parent);
		this.setResizable(false);
		// The dialog is modal, so this call blocks until OK or Cancel hides it; callers read
		// getSelection after the constructor returns.
		this.setVisible(true);
	}


	public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {
		private static final long serialVersionUID = -32816127833767596L;
		private TreeModel model;

		public CheckTreeSelectionModel(TreeModel model) {
			this.model = model;
		}
	}

	/**
	 * One panel is reused for every row: it wraps whatever the original renderer returns and puts
	 * a check box in front of it.
	 */
	public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
		private static final long serialVersionUID = 918158820594215156L;
		private JCheckBox checkBox;
		private CheckTreeSelectionModel selectionModel;
		TreeCellRenderer delegate;


		public CheckTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel) {
			this.checkBox = new JCheckBox();
			this.delegate = delegate;
			this.selectionModel = selectionModel;

			setLayout(new BorderLayout());
			setOpaque(false);
			checkBox.setOpaque(false);
		}
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component renderer = delegate.getTreeCellRendererComponent(
					tree, value, isSelected, expanded, leaf, row, hasFocus);
			// The check box reflects the manager's selection model, not the JTree's own selection
			// highlight.
			TreePath path = tree.getPathForRow(row);
			if(path != null) {
				checkBox.setSelected(selectionModel.isPathSelected(path));
			}
			// The panel is cleared on every call because the same instance renders each row in
			// turn.
			removeAll();
			// Row 0 is the driver node, so it gets no check box.
			if (row > 0)
				add(checkBox, BorderLayout.WEST);
			add(renderer, BorderLayout.CENTER);
			return this;
		}
	}

	public class CheckTreeManager extends MouseAdapter implements TreeSelectionListener {
		private JTree tree;
		private CheckTreeSelectionModel selectionModel;
		/**
		 * Width of a default check box, used as the clickable area to the left of each row.
		 */
		int hotspot = new JCheckBox().getPreferredSize().width;

		public CheckTreeManager(JTree _tree, CheckTreeSelectionModel newSelectionModel) {
			
			this.tree = _tree;
			if(newSelectionModel != null) {
				this.selectionModel = newSelectionModel;
			} else {
				this.selectionModel = new CheckTreeSelectionModel(this.tree.getModel());
			}

			this.tree.setCellRenderer(new CheckTreeCellRenderer(this.tree.getCellRenderer(), this.selectionModel));
			this.tree.addMouseListener(this);
			this.selectionModel.addTreeSelectionListener(this);
		}

		public void mouseClicked(MouseEvent me) {
			TreePath path = tree.getPathForLocation(me.getX(), me.getY());
			// The driver node has no checkbox, so only date nodes can be toggled.
			if(path == null || path.getPathCount() < 2)
				return;
			// Clicks to the right of the check box area are ignored. For a row at x = 20 with
			// hotspot 20, the test is x / 1.2 > 40, so clicks up to about x = 48 still toggle.
			if(me.getX()/1.2 > tree.getPathBounds(path).x + hotspot)
				return;

			boolean selected = this.selectionModel.isPathSelected(path);
			// The listener is removed while toggling so valueChanged does not repaint as well; the
			// finally block re-adds it and repaints once, even if the toggle throws.
			this.selectionModel.removeTreeSelectionListener(this);

			try {
				if(selected)
					this.selectionModel.removeSelectionPath(path);
				else
					this.selectionModel.addSelectionPath(path);
			} finally {
				this.selectionModel.addTreeSelectionListener(this);
				this.tree.treeDidChange();
			}
		}

		public void valueChanged(TreeSelectionEvent e) {
			this.tree.treeDidChange();
		}

		public CheckTreeSelectionModel getModel() {
			return this.selectionModel;
		}
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			TreePath[] paths = checkTreeManager.getModel().getSelectionPaths();
			// getSelectionPaths returns null when nothing is ticked, so selection then stays null.
			if (paths != null) {
				selection = new Calendar[paths.length];
				int i = 0;
				for (TreePath tp : paths) {
					// The node's position under the root is used as the index into activityDates.
					selection[i++] = 
						(Calendar)activityDates.get(this.treeModel.getIndexOfChild(rootNode, tp.getLastPathComponent()));
				}
			}
			this.setVisible(false);
		} else if (e.getSource() == selectAllButton) {
			// Builds one path per date node and replaces the current check selection with all of
			// them.
			int count = this.treeModel.getChildCount(rootNode);
			TreePath rootPath = new TreePath(rootNode);
			TreePath[] selPath = new TreePath[count];
			for (int i = 0; i < count; i++) {
				selPath[i] = rootPath.pathByAddingChild(this.treeModel.getChild(rootNode, i));
			}
			checkTreeManager.getModel().setSelectionPaths(selPath);
		} else if (e.getSource() == cancelButton) {
			// Clearing selection makes getSelection return null after a cancel.
			selection = null;
			this.setVisible(false);
		}
	}


	public Calendar[] getSelection() {
		return selection;
	}
}
