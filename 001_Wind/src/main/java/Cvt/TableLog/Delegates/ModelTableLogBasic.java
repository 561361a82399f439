package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Delegate affichant les colonnes de base : ID, nom, nom automatique, description et, selon la
 * configuration, la localisation.
 */
public class ModelTableLogBasic extends ModelTableLogDelegate {

	/** la clef des colonnes pour le model basic. */
	public static final String TABLE_KEY = "BasicTableModel";

	/** L'indice de la colonne ID. */
	public static final int IDX_ID = 0 ;

	/** L'indice de la colonne NAME. */
	public static final int IDX_NAME = 1 ;

	/** L'indice de la colonne AUTONAME. */
	public static final int IDX_AUTONAME = 2 ;

	/** L'indice de la colonne DESC. */
	public static final int IDX_DESC = 3 ;

	/** L'indice de la colonne PAGE. */
	public static final int IDX_PAGE = 4 ;


	/**
	 * Configuration de la colonne qui donne le numéro de la page.
	 */
	public static enum PageColCfg {
		/**
		 * La colonne n'est pas créée.
		 */
		NO_PAGE(0),

		/**
		 * La colonne est créée.
		 */
		PAGE_ONLY(1) ;

		/**
		 * Number of columns added to the four fixed ones; PAGE_ONLY adds 1, so IDX_PAGE (4) only
		 * exists in that configuration.
		 */
		private int nbAddCol = 0 ;

		PageColCfg(int nbCol) {
			nbAddCol = nbCol ;
		}
	}

	/**
	 * Defaults to no PAGE column, giving four columns.
	 */
	private PageColCfg pageColCfg = PageColCfg.NO_PAGE ;
	/**
	 * @param baseTableModel referent ModelTableLog
	 */
	public ModelTableLogBasic(ModelTableLogAbstract baseTableModel) {
		// Without a configuration the PAGE column is not created.
		this(baseTableModel,PageColCfg.NO_PAGE) ;
	}

	/**
	 * Constructeur.
	 * @param baseTableModel referent ModelTableLog
	 * @param cfg comportemenbt de la colonne PAGE.
	 */
	public ModelTableLogBasic(ModelTableLogAbstract baseTableModel,PageColCfg 
			cfg) {
		super(baseTableModel) ;
		pageColCfg = cfg ;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// Only DESC has its own editor; the other columns use the delegate default.
		if (column == IDX_DESC) 
			return ModelTableLogUtils.getDescCellEditor(this,column) ;
		else 
			return super.getColumnCellEditor(column);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		// afin de ne pas afficher les tags HTML, on les supprime du texte affiché
		if (column == IDX_DESC) {

			// A new renderer is built on each call, so nothing is shared between columns.
			return new CvtTableCellRenderer () {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int tableRow, int tableColumn) {
					// A null description renders as an empty cell rather than the text "null".
					if (value == null) {
						return "" ;
					}
					return TextWrapper.unHtml(value.toString());
				}

				@Override
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int rowInTable, int columnInTable) {
					Component comp = super.getTableCellRendererComponent(
							table, value, isSelected, hasFocus,
							rowInTable, columnInTable);

					// Cells that cannot be edited are drawn disabled.
					if (!table.isCellEditable(rowInTable, columnInTable))
						comp.setEnabled(false);
					return comp;
				}
			};
		}
		else 
			return super.getColumnCellRenderer(column);

	}

	/* (non-Javadoc)
    * @see javax.swing.table.TableModel#getColumnCount()
    */
	@Override
	public int getColumnCount() {
		// Four fixed columns (ID, NAME, AUTONAME, DESC) plus the optional one; NO_PAGE gives 4,
		// PAGE_ONLY gives 5.
		return 4 + pageColCfg.nbAddCol ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.ModelTableLogDelegateInterface#getDefaultCols()
	 */
	@Override
	public int [] getDefaultCols () {
		// AUTONAME is never among the default columns; PAGE is shown by default only when it
		// exists.
		if (pageColCfg == PageColCfg.NO_PAGE)
			return new int [] { IDX_ID, IDX_NAME, IDX_DESC } ;
		else
			return new int [] { IDX_ID, IDX_NAME, IDX_DESC, IDX_PAGE } ;
	}

	/* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
	@Override
	public String getColumnName(int column) {
		// An unknown index gets an empty header.
		switch (column) {
        case IDX_ID:
        	return ResCvt.getString("GLOBAL_NUMBER");
        case IDX_NAME:
        	return ResCvt.getString("GLOBAL_NAME");
        case IDX_AUTONAME:
        	return ResCvt.getString("GLOBAL_AUTOMATIC");
        case IDX_DESC:
        	return ResCvt.getString("GLOBAL_DESCRIPTION");
        case IDX_PAGE:
        	return ResCvt.getString("GLOBAL_LOCALIZATION");
        default:
        	return "";
		}
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		// Indiquer qu'a la colonne 0 (colonne id) on a une valeur de
		// type CvtLong pour que le tri numerique soit effectue dans le
		// tableau
		switch (column) {
        case IDX_ID:
        	return CvtLong.class;
        case IDX_NAME:
        	return String.class;
        case IDX_AUTONAME:
        	return Boolean.class;
        case IDX_DESC:
        	return String.class;
        case IDX_PAGE:
        	return String.class;
        default:
        	return Object.class;

		}
	}

	/**
	 * A value of -1 means no preferred width for an unknown column.
	 */
	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
		case IDX_ID :
			return 25 ;
		case IDX_NAME :
			return 40 ;
		case IDX_AUTONAME :
			return 20 ;
		case IDX_DESC :
			return 80 ;
		case IDX_PAGE :
			return 35 ;
		default :
			return -1 ;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows come from the base model, so rowIndex must be valid there.
		Logical log = getLogical(rowIndex);
		switch (columnIndex) {
        case IDX_ID:
        	return log.getProperty("ID");
        case IDX_NAME:
        	return log.getProperty("Name");
        case IDX_AUTONAME:
        	// Wrapped as Boolean to match getColumnClass for this column.
        	return Boolean.valueOf(log.getBoolProperty("AutoName"));
        case IDX_DESC:
        	return log.getProperty("Desc");
        case IDX_PAGE:
        	return log.getProperty("@Localisation");
        default:
        	return "";
		}
	}

	@Override
	public boolean hideIfDisable(int row, int column) {
		// PAGE is never editable, so it stays visible instead of being hidden as disabled.
		if (column == IDX_PAGE) return false ;
		else return super.hideIfDisable(row, column) ;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// All columns except PAGE are editable for every row.
		return column != IDX_PAGE ;
	}


	@Override
	public boolean isMultipleEditAllowed(final int col, List<Integer> selectedRows) {
		if (col==IDX_ID || col == IDX_NAME) return false ;
		return super.isMultipleEditAllowed(col, selectedRows) ;
	}

	/**
     * Retourne une commande de modification d'une valeur dans un objet Noeud.
     */
	@Override
	public CmdLogModifier getModificationCommand(Object item, Cvt.Logical.Logical node, int column) throws GrifException {
		// A null node is rejected before any command is built.
		if (node == null)
			throw new IllegalArgumentException ("Can't create modification commande for a null Logical") ;

		switch (column) {
		case IDX_ID:
			return ModelTableLogUtils.getNodeIDModificationCommand(item,node);
		case IDX_NAME:
			return ModelTableLogUtils.getNodeNameModificationCommand(item,node);
		case IDX_AUTONAME:
			return ModelTableLogUtils.getNodeAutoNameModificationCommand(item,node);
		case IDX_DESC:
			return ModelTableLogUtils.getDescModificationCommand(item,node);

		// PAGE and unknown columns give no command; PAGE is read-only.
		default:
			return null;
		}
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// This must stay the inverse of getProperty(int).
		if ("ID".equals(prop)) return IDX_ID ;
		if ("Name".equals(prop)) return IDX_NAME ;
		if ("Desc".equals(prop)) return IDX_DESC ;
		if ("AutoName".equals(prop)) return IDX_AUTONAME ;
		if ("@Localisation".equals(prop)) return IDX_PAGE ;

		return super.getColumnIdxForProp(prop);
	}


	@Override
	public String getProperty(int columnIndex) {
		switch (columnIndex) {
		case IDX_ID:
			return "ID" ;
		case IDX_NAME:
			return "Name" ;
		case IDX_AUTONAME:
			return "AutoName" ;
		case IDX_DESC:
			return "Desc" ;
		case IDX_PAGE:
			return "@Localisation" ;
		default :
			return super.getProperty(columnIndex) ;
		}
	}

	/*
	 * Overriden to exclude 'Localisation' column
	 */
	@Override
	public boolean isFindReplaceColumn(int colIdx) {
		// PAGE is excluded only when it exists; with NO_PAGE, index 4 is outside the columns
		// anyway.
		return super.isFindReplaceColumn(colIdx) && 
				(pageColCfg == PageColCfg.NO_PAGE || colIdx != ModelTableLogBasic.IDX_PAGE);
	}
}
