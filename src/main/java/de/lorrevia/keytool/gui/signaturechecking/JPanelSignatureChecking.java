/*
 * Lists signature check results in a JIDE hierarchical table, one row per data provider, showing a
 * status icon, file name, path and generation type. createTableValues turns a provider list into a
 * table model and passes it to setTable. setTable configures the table, sets column widths and
 * renderers, and installs a child component factory. Selecting a row expands it, and the expanded
 * area shows that provider's data panel, looked up by row index in the stored provider list; only
 * one row is expanded at a time.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.icons.JideIconsFactory;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractDataPanel;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class JPanelSignatureChecking extends AbstractDataPanel {
	private static final long serialVersionUID = -5996971204307835334L;

	private Translation translation;

	private GridBagLayout gridBagLayout = new GridBagLayout();
	private JScrollPane scrollPane = new JScrollPane();

	private HierarchicalTable table = new HierarchicalTable();
	
	/**
	 * Kept so the child component factory can map an expanded row index back to its provider; it
	 * is replaced only when createTableValues gets a non-empty list.
	 */
	private ArrayList dataProviders;

	/**
	 * Held so setTable can remove the previous listener before adding a new one, so repeated calls
	 * do not stack listeners.
	 */
	private ListSelectionListener selectionListener;
	
	/**
	 * Zeigt alle Daten zum Signaturcheck von Downloads oder FileContainer Objekten an.
	 * <br>
	 * 
	 * @param translation Uebersetzung der Spaltenueberschriften
	 */
	public JPanelSignatureChecking( Translation translation ) {
		try {

			this.translation = translation;
			initComponents();

		} catch ( Exception exception ) {
			exception.printStackTrace();
		}

	}

	/**
	 * Turns off opacity for the panel and the table so the parent's background is visible behind
	 * them.
	 */
	private void makeTransparent() {
		super.setOpaque( false );
		table.setOpaque( false );
	}

	private void initComponents() throws Exception {
		this.setOpaque( false );
		this.setLayout( gridBagLayout );

		table.getTableHeader().setReorderingAllowed( false );
		table.getTableHeader().setOpaque( false );
		table.setFont( GlobalGuiParameters.LABEL_FONT );
		// Initial row height; configureTable raises it to 50 once setTable runs.
		table.setRowHeight( 24 );
		table.setIntercellSpacing( new Dimension( 0, 0 ) );
		// Sorting stays off because child panels are looked up by row index in dataProviders;
		// reordering rows would attach the wrong provider's panel.
		table.setSortable( false );
		
		// The viewport is made transparent as well, so the panel's transparency shows through
		// around the table.
		scrollPane.getViewport().setOpaque( false );
		scrollPane.getViewport().add( table );
		
		this.add( scrollPane, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		makeTransparent();

	}

	/**
	 * Setzt die Daten fuer die Tabelle mit den Signaturcheck Informationen.
	 * <br>
	 *
	 * @param dataProviderList
	 */
	public void createTableValues( ArrayList dataProviderList ) {
		// Four columns, in this order: checking state icon, file name, path and generation type.
		int colSize = 4;
		Object[][] values = null;
		String[] colHeaders = new String[colSize];
		colHeaders[0] = translation.getString("SUPPORT_CHECKING_STATE");
		colHeaders[1] = translation.getString("SUPPORT_FILENAME");
		colHeaders[2] = translation.getString("SUPPORT_PATH");
		colHeaders[3] = translation.getString("SUPPORT_GENERATION_TYPE");
		// A null or empty list leaves the table, its model and dataProviders unchanged; the
		// headers are computed but not used.
		if (dataProviderList != null && dataProviderList.size() > 0) {
			this.dataProviders = dataProviderList;
			values = new Object[ dataProviderList.size() ][ colSize ];

			for ( int i = 0; i < dataProviderList.size(); i++ ) {
				// Every element must be an AbstractSignatureCheckDataProvider, otherwise the cast
				// throws a ClassCastException.
				AbstractSignatureCheckDataProvider dataProvider = (AbstractSignatureCheckDataProvider) dataProviderList.get( i );

				// Column 0 holds an icon loaded from the provider's image URL rather than text.
				values[i][0] = JideIconsFactory.getImageIcon( dataProvider.getImageUrlSignatureChecking() );
				values[i][1] = dataProvider.getFileName();
				values[i][2] = dataProvider.getFilePath();
				values[i][3] = dataProvider.getCardGenType();
			}

			CommonDataTableModel tableModel = new CommonDataTableModel( values, colHeaders );
			setTable( tableModel );
		}
	}

	/**
	 * Replaces the table model and rewires selection, layout and child panels. configureTable runs
	 * before setModel, while the column widths and renderers are applied after it, because setting
	 * the model rebuilds the columns. With preferred widths of 100, 300, 300 and 300, the last
	 * column takes whatever width is left over or missing.
	 */
	public void setTable( CommonDataTableModel tableModel ) {
		if ( selectionListener != null ) {
			table.getSelectionModel().removeListSelectionListener( selectionListener );
		}
		selectionListener = new ListSelectionListener() {
			@Override
			public void valueChanged( ListSelectionEvent e ) {
				// The selected row is -1 when the selection is cleared; nothing is expanded then.
				if ( table.getSelectedRow() != -1 ) {
					table.expandRow( table.getSelectedRow() );
				}
			}
		};
		table.getSelectionModel().addListSelectionListener( selectionListener );

		configureTable( table );
		table.setModel( tableModel );
		table.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
		table.getColumnModel().getColumn( 0 ).setPreferredWidth( 100 );
		table.getColumnModel().getColumn( 1 ).setPreferredWidth( 300 );
		table.getColumnModel().getColumn( 2 ).setPreferredWidth( 300 );
		table.getColumnModel().getColumn( 3 ).setPreferredWidth( 300 );

		configureColumnRenderers( table, tableModel );

		table.setComponentFactory( new HierarchicalTableComponentFactory() {
			// Wraps the provider's data panel for the expanded row in a white panel; the row index
			// must match the provider's position in dataProviders.
			public Component createChildComponent( HierarchicalTable table, Object value, int row ) {
				JPanel panel = new JPanel( new GridBagLayout() );
				panel.setBackground( Color.WHITE );
				panel.add( ( (AbstractSignatureCheckDataProvider) dataProviders.get(row) ).getDataPanel(),
						   new GridBagConstraints( 2, 2, 1, 1, 9.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 4, 4, 2, 2 ), 0, 0 ) );
				return createHierarchicalPanel( panel );
			}
		
			// Nothing is released when a row collapses.
			public void destroyChildComponent( HierarchicalTable table, Component component, int row ) {}
		} );
	}

	/**
	 * Frames a child panel with a 1-pixel bottom line in the table grid colour, plus 2 pixels of
	 * padding above and 4 below.
	 */
	private HierarchicalPanel createHierarchicalPanel( JPanel panel ) {
		Border bottomBorder = BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor( "Table.gridColor" )
			);
		Border emptyBorder = BorderFactory.createEmptyBorder( 2, 0, 4, 0 );
		HierarchicalPanel hierarchicalPanel = new HierarchicalPanel( panel,
			BorderFactory.createCompoundBorder( bottomBorder, emptyBorder ) );
		hierarchicalPanel.setBackground( Color.WHITE );
		return hierarchicalPanel;
	}

	private void configureTable( HierarchicalTable table ) {
		table.setTableStyleProvider( new RowStripeTableStyleProvider() );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Column -1 means no column carries an expand control, so rows open only through the
		// selection listener.
		table.setHierarchicalColumn( -1 );
		// Expanding one row collapses any other expanded row.
		table.setSingleExpansion( true );
		table.setRowHeight( 50 );
	}

	/**
	 * The renderer array only supplies the column count; each column gets its own
	 * IconCellRenderer, and column 0, which holds the icon, is centred.
	 */
	private void configureColumnRenderers( HierarchicalTable table, CommonDataTableModel tableModel ) {
		TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tableModel.getColumnCount()];

		if ( colHeaderRenderer != null && colHeaderRenderer.length > 0 ) {
			TableColumnModel tcm = table.getColumnModel();
			for ( int i = 0; i < colHeaderRenderer.length; i++ ) {
				IconCellRenderer renderer = new IconCellRenderer();
				if ( i == 0 ) {
					renderer.setHorizontalAlignment( SwingConstants.CENTER );
				}
				tcm.getColumn( i ).setCellRenderer( renderer );
			}
		}
	}
	
}
