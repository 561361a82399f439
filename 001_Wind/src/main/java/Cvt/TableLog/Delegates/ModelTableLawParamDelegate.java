/*
 * Shows, for each row's logical, the law stored under one property as table columns. An optional
 * law-type column comes first, followed by one column per parameter type. When the description key
 * is non-null, column 0 holds the law ID and every parameter column is shifted right by one. Cells
 * are never written directly: edits become a new law built in getModificationCommand and applied
 * through the subclass's modifier command. Subclasses supply the law manager, the offered law IDs,
 * the editability test and that command. Renderers and the lazily cached editors follow the same
 * column split.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Law.JComboxLawEditor;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Class that allows the display of the laws in a table 
 */
public abstract class ModelTableLawParamDelegate extends ModelTableLogDelegate {
	public static final String TABLE_KEY = "LawParamTableModel";
	/**
	 * This index means the law-type column only when _descKey is non-null; otherwise column 0 is
	 * the first parameter.
	 */
	protected static final int IDX_LAW_TYPE = 0;
	
	private String _lawPropertyName;
	/**
	 * A null key removes the law-type column and also serves as the flag tested throughout.
	 */
	private String _descKey;
	
	/**
	 * Array order is column order.
	 */
	private ParameterMathType[] _lawParams;
	
	private boolean _withDefaultCols = true;

	/** Constructor
	 * @param baseTableModel
	 * @param lawPropertyName
	 * @param lawParams
	 */
	public ModelTableLawParamDelegate(ModelTableLogAbstract baseTableModel, String lawPropertyName, ParameterMathType ... lawParams) {
		this(baseTableModel, lawPropertyName, "GLOBAL_LAW_TYPE", lawParams);
	}

	/** Constructor
	 * @param baseTableModel
	 * @param lawPropertyName
	 * @param descKey
	 * @param lawParams
	 */
	public ModelTableLawParamDelegate(ModelTableLogAbstract baseTableModel, String lawPropertyName, String descKey, ParameterMathType ... lawParams) {
		super(baseTableModel);
		_lawPropertyName = lawPropertyName;
		_descKey = descKey;
		_lawParams = lawParams;
		// The check runs only when assertions are enabled.
		assert _lawParams!=null;
	}
	
	@Override
	public int getColumnCount() {
		// For example, three parameter types with a key give four columns.
		return _lawParams.length + (_descKey==null?0:1);
	}
	
	public ParameterMathType getParamType(int columnIndex) {
		// With a key, column 2 maps to _lawParams[1]; without one, it maps to _lawParams[2].
		return _lawParams[columnIndex - (_descKey==null?0:1)];
	}
	
	/**
	 * Types are matched by identity, and the result is a column index with the same offset. An
	 * unknown type yields -1.
	 */
	public int getParamIdx(ParameterMathType paramType) {
		for (int i = 0; i < _lawParams.length; i++) {
			if(_lawParams[i]==paramType) {
				return i + (_descKey==null?0:1);
			}
		}
		assert false;
		return -1;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE) {
			// Integer matches the law ID returned by getValueAt for this column.
			return Integer.class;
		}
		return String.class;
	}

	@Override
	public String getColumnName(int columnIndex) {
		assert (columnIndex < getColumnCount());
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE) {
			return ResCvt.getString(_descKey);
		}
		return getParamType(columnIndex).getName();
	}
	
	protected Law getLaw(int rowIndex) {
		Logical log = getLogical(rowIndex);
		// A row with no logical yields no law, and its cells read as null.
		if (log == null) {
			return null;
		}
        // The property is cast to Law, so it must hold a Law or null.
        return (Law) log.getProperty(_lawPropertyName);
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Law law = getLaw(rowIndex);
		if (law == null) {
			return null;
		}
		if( _descKey!=null && columnIndex==IDX_LAW_TYPE ) {
			return law.getID();
		}
        // A parameter type the current law lacks shows as an empty cell.
        Param param = law.getParamWithID(getParamType(columnIndex));
        return param == null ? null : param.toString();

	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// The subclass test is checked before the law so that locked logicals are never editable.
		if(!isLawEditable(log)) {
			return false;
		}
		
		Law law = getLaw(rowIndex);
		if(law==null) {
			return false;
		}
		// The law type is editable whenever a law exists; a parameter only when the current law
		// has it.
		if( _descKey!=null && columnIndex==IDX_LAW_TYPE ) {
			return true;
		}
        Param param = law.getParamWithID(getParamType(columnIndex));
        return param != null;
	}
	/**
	 *Check if the logical is empty or linked to a not editable file 
	 * @param log the logical to check.
	 * @return true if the logical is not empty and linked to an editable file.
	 */
	protected abstract boolean isLawEditable(Logical log);

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Edits must go through getModificationCommand.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		assert log!=null;
		Document doc = log.getDoc();

		LawManager lawManager = getLawManager();
		Law oldLaw = (Law) log.getProperty(_lawPropertyName);
		assert oldLaw!=null;
		// With assertions disabled, a missing law returns no command instead of failing.
		if(oldLaw==null) {
			return null;
		}
		
		Law newLaw = null;
		if(_descKey!=null && columnIndex==IDX_LAW_TYPE) {
			// The value is the integer law ID chosen in the law combo editor.
			int lawID = (Integer) value;
			// Parameters of the old law whose math type also exists in the new law are carried
			// over. The others are dropped, and the new law's remaining parameters stay as
			// created.
			newLaw = lawManager.createLaw(lawID);
			
			// Copie des parametres de l'ancienne loi
			for (int i = 0; i < oldLaw.getNbrParam(); i++) {
				Param oldParam = oldLaw.getParamAt(i);
				ParameterMathType paramType = lawManager.getParamMathType(oldParam.getID());
				Param lawParam = newLaw.getParamWithID(paramType);
				if(lawParam!=null) {
					// Clone parameter
					Param newParam = oldParam.createUncompiledClone();
					// Use the parameter ID of the new law
					newParam.setID(lawParam.getID());
					
					// The clone is bound to the manager and stored under the type's slot in the
					// new law.
					newParam.setManager(lawManager);
					newLaw.setParamWithID(paramType, newParam);
				}
			}
		} else {
			// For a parameter column, the whole law is cloned and only that one parameter is
			// replaced.
			newLaw = oldLaw.createUncompiledClone();
			
			ParameterMathType paramType = getParamType(columnIndex);
			
			Param oldParam = oldLaw.getParamWithID(paramType);
			// If the law lacks this parameter, the clone is returned unchanged.
			if (oldParam!=null) {
				int oldParamId = oldParam.getID();
				Param newParam;
				try {
					// Text that parses as a number, such as "2.5", becomes a value parameter. Any
					// exception, for example on "k1", makes it a named parameter with the text.
					double numValue = CvtNumber.parseDouble(String.valueOf(value));
					newParam = new ParamValue(oldParamId, lawManager, numValue);
				} catch(Exception e) {
					newParam = new ParamNamed(oldParamId, lawManager, (String) value);
				}
				newLaw.setParamWithID(oldParamId, newParam );
			}
		}

		// Modification parametre/Loi
		return getParamCmdLogModifier(doc, log, _lawPropertyName , newLaw);
	}

	/** Renderer*/
	@Override
	public TableCellRenderer getColumnCellRenderer(int columnIndex) {
		if( _descKey!=null && columnIndex==IDX_LAW_TYPE ) {
			return new CvtTableCellRendererDisableable() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
						int column) {
					// Empty rows render blank; otherwise the law ID is shown as its label from the
					// law manager.
					if (value == null) {
						return "";
					}
					int lawID = (Integer) value;
					return ModelTableLawParamDelegate.this.getLawManager().getLawLabel(lawID);
				}
				
				@Override
				protected boolean hideValueIfDisable(JTable table, int row, int col) {
					// Both renderers hide their values when the cell is disabled.
					return true;
				}
			};
		}
		
		return new CvtDigitsTableCellRenderer(this) {
			@Override
			protected boolean hideValueIfDisable(JTable table, int row, int col) {
				return true;
			}
		};
	}
	
	@Override
	public int getColPreferedSize(int col) {
		// Every column gets the same preferred width.
		return 40;
	}

	/** Editor */
	private ComboBoxCellEditor _lawListEditor = null;
	/**
	 * Both editors are built on first request and reused afterwards. The parameter editor is
	 * shared by all parameter columns.
	 */
	private CvtStringCellEditorWithCompletion _paramEditor = null;
	
	@Override
	public TableCellEditor getColumnCellEditor(int columnIndex) {
		if( _descKey!=null && columnIndex==IDX_LAW_TYPE ) {
			if (_lawListEditor==null) {
				// The combo offers only the law IDs from getAvailableLaws, read once when the
				// editor is first built.
				_lawListEditor = new JComboxLawEditor(getLawManager(),getAvailableLaws());
			}
			return _lawListEditor;
		}

		if (_paramEditor==null) {
			_paramEditor = new CvtStringCellEditorWithCompletion() {
				@Override
				public Collection<Object> getCompletionList() {
					DataManager mng = getDataManager();
					// With no data manager, completion gets null rather than an empty list.
					if (mng == null) {
						return null;
					}
					return mng.getCompletionList();
				}

				@Override
				protected DataManager getDataManager() {
					return ModelTableLawParamDelegate.this.getDataManager();
				}
			};
		}
		return _paramEditor;
	}

	@Override
	public int[] getDefaultCols() {
		// When defaults are turned off through setWithDefaultCols, an empty array is returned.
		if (_withDefaultCols) {
			return super.getDefaultCols();
		} else {
			return new int[0];
		}
	}

	/**
	 * Set the display of default columns.
	 * @param withDefaultCols true to manage default columns.
	 */
	public void setWithDefaultCols(boolean withDefaultCols) {
		_withDefaultCols = withDefaultCols;
	}
	
	/**
	 * Get the object that manages the laws.
	 * @return lawManager.
	 */
	abstract protected LawManager getLawManager();

	/**
	 * Get the list of applicable laws.
	 * @return the laws list.
	 */
	abstract protected int[] getAvailableLaws();

	/**
	 * Get logicalModifier cmd
	 * @return the command that sets the law on the logical
	 */
	abstract protected CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String propertyLawName, Law lawToSet);

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		// For the law-type column the result comes from the row's law, not from the given string:
		// the law code when present, else the numeric law ID.
		if (_descKey != null && modelColIdx == IDX_LAW_TYPE) {
			Law law = getLaw(modelRowIdx);
			if (law == null) {
				return null;
			}
			String lawCode = law.getLawCode();
			if (lawCode != null) {
				return lawCode;
			}
			return law.getID();
		}
		// Every column except the law-type column uses the base conversion.
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}
}
