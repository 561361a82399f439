/*
 * A single-column delegate bound to one logical property key. It is built either from explicit
 * header and property keys or from a LogPropDefine, which then also supplies the tooltip, batch
 * and default flags, the column type, the command class and the string converters. Values are read
 * in getValueAt; an edit runs the value checkers in the cell editor and again when
 * getModificationCommandFromDefine builds a command reflectively. Setters return the delegate so
 * options can be chained after construction.
 */
package Cvt.TableLog.Delegates;

import Bool.SRS.WithTrueProperty;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.Logical.StringToLogConverter;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithLogProp;
import Cvt.Util.Swing.table.editor.CvtGenericCellEditorWithSelection;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithSelection;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJTextField;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;
import java.util.function.Function;

import javax.swing.table.TableCellEditor;

import lombok.Getter;
import lombok.Setter;

/**
 * TableModel class for LogTree View
 *
 */
public abstract class ModelTableLogProp extends ModelTableLogDelegate implements TableModelWithLogProp {

	/**
	 * Resource key of the header text; when null the header is empty.
	 */
	protected final String _columnKeyName ;

	/**
	 * Optional resource key of the header tooltip, used before the lookup derived from the header
	 * key.
	 */
	private String _columnKeyTip ;

	/**
	 * Property read and written by this column; it is also the key for plugin locks and
	 * auto-completion.
	 */
	protected String _logPropKey ;

	private boolean _isEditable = true ;

	private boolean _isBatchable = false ;

	private boolean _isDefault = true ;

	private boolean _hideIfDesable = false ;

	/**
	 * Checkers run by verifyValue; when null no check is done.
	 */
	@Setter
	@Getter
	private List<ValueChecker> valueCheckers ;

	/**
	 * Null when the delegate is built from explicit keys; the type, command and converters then
	 * come from the parent.
	 */
	protected final LogPropDefine _define;


	public ModelTableLogProp(ModelTableLogAbstract baseTableModel,String columnKeyName, String logPropKey) { 
		super(baseTableModel) ;
		_columnKeyName = columnKeyName ;
		assert logPropKey != null ;
		_logPropKey = logPropKey ;
		_define = null;
	}
	
	public ModelTableLogProp(ModelTableLogAbstract baseTableModel, LogPropDefine define)
	{
		super(baseTableModel);
		_define = define;
		_columnKeyName = define.getDescKey();
		_logPropKey = define.getKey();
		// Goes through the setters so the define's options replace the field defaults.
		this.setToolTipKey(define.getTipKey());
		this.setBatchable(define.isBatchable());
		this.setDefault(define.isDefault()); 
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
        return 1 ;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
	public Class<?> getColumnClass(int columnIndex)
    {
    	// Without a define the type comes from the parent.
    	if (_define != null)
    		return _define.getType();
    	return super.getColumnClass(columnIndex);
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
	public String getColumnName(final int column) {
    	if(_columnKeyName!=null ){ 
    		return ResCvt.getString(_columnKeyName) ;
    	}else {
    		return "";
    	}
    }

    @Override
    public final String getHeaderToolTip(int col) { 	
    	if (_columnKeyTip != null)
    		return ResCvt.getString(_columnKeyTip) ;
    	
    	// Falls back to a resource named after the header key plus "_TOOLTIP", e.g.
    	// "GLOBAL_UNIT_TOOLTIP" for "GLOBAL_UNIT"; when findString returns null the parent's
    	// tooltip is used.
    	String tip = ResCvt.findString(_columnKeyName +"_TOOLTIP") ;
    	
		if (tip != null)
			return tip;
        return super.getHeaderToolTip(col);
    }

    @Override
	public int getColPreferedSize(int col) {
    	return 20 ;
    }

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// Logicals implementing WithTrueProperty are read through getTrueProperty instead of
		// getProperty.
		if(log instanceof WithTrueProperty) {
			return ((WithTrueProperty)log).getTrueProperty(_logPropKey);
		}
		return log.getProperty(_logPropKey);
	}


	/**
     * Retourne faux si la colonne n'est pas editable ou si la propriete est verrouillee par un plugin.
     * @see Cvt.TableLog.ModelTableLogAbstract#isCellEditable(int, int)
     */
	@Override
	public boolean isCellEditable(int r, int c) {
		// A column made non-editable stays so for every row.
		if (!_isEditable)
			return false ;

		boolean locked =  false ;

		Logical log = getLogical(r) ;
		
		if (log instanceof WithPluginDefine) {
			// A plugin lock on this property key makes only that row read-only.
			locked |= ((WithPluginDefine)log).isLockedByPlugin(_logPropKey) ;		
		}

		return !locked ;
	}


	private void setAutoCompletionManager(CvtJTextField jtf) {
		
		// Auto-completion is attached only when the base model is a ModelTableLog, whose type
		// selects the completion source together with the data manager and the property key.
		if (getBaseModel() instanceof ModelTableLog) {
			
			int dt = ((ModelTableLog)getBaseModel()).getType();
			
			CvtTextComponentFactory.setAutoCompletionManager(jtf,getDataManager(),dt,_logPropKey) ;
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		
		Class colClass = getColumnClass(col);

		// The editor depends on the column class: String gets a text editor with auto-completion,
		// Boolean and enums get null, and any other class gets a generic editor for that class.
		if(colClass.equals(String.class)) {
			CvtStringCellEditorWithSelection editor = new CvtStringCellEditorWithSelection() ;
			setAutoCompletionManager(editor.getJTextField()) ;
			return editor;
		} else if(colClass == Boolean.class || colClass.isEnum()) {
			 return null;
		} else {

			CvtGenericCellEditorWithSelection editor =
				new CvtGenericCellEditorWithSelection(colClass) {
				@Override
				protected boolean isValid(Object value, int editingRow) {
					// On est oblige de convertir le value en object log pour
					// faire la verif
					Logical log = getLogical(editingRow);
					
					try {
						// The value is checked against the row's logical before the editor's own
						// check; a checker error is displayed and the value is rejected.
						verifyValue(value, log);
					} catch (GrifException e) {
						displayError(e.getGrifMessages());
						return false;
					}
					
					return super.isValid(value,editingRow);	
				}
			};
			setAutoCompletionManager(editor.getJTextField());

			return editor;
		}

	}


	/**
     * Retourne une commande de modification d'une valeur dans un objet Logical.
     */
	@Override
	public CmdLogModifier getModificationCommand(Object item, Cvt.Logical.Logical node, int c) throws GrifException, GrifRuntimeException {
		// The base behavior relies on the define alone; without one, or without a command class in
		// it, this returns null and subclasses build their own command.
		return getModificationCommandFromDefine(item, node, c);
	}

	/**
	 * Return modification command viw _define.getCmdLogModifierClass().getConstructor();
	 * Verify first value by calling  verifyValue(item, log);
	 * @param item to set
	 * @param log logical parent
	 * @param c iindex of the colums
	 * @return CmdLog command to modify value
	 * @throws GrifException
	 */
	protected CmdLogModifier getModificationCommandFromDefine(Object item, Cvt.Logical.Logical log, int c) throws GrifException, GrifRuntimeException {
		// Needs both a define and a document; otherwise null is returned without checking the
		// value.
		if (_define != null && getDoc() != null) {
			verifyValue(item, log);
			Class<? extends CmdLogModifier> cmdCl = _define.getCmdLogModifierClass();
			if (cmdCl != null) {
				try {
					// The command class must have a public constructor taking a Document; the new
					// command is then given the logical, the define's key and the new value.
					CmdLogModifier cmdLogModifier = cmdCl.getConstructor(Document.class).newInstance(getDoc());
					cmdLogModifier.setLogical(log);
					cmdLogModifier.setPropertyKey(_define.getKey());
					cmdLogModifier.setNewProperty(item);
					return cmdLogModifier;
				} catch (Exception e) {
					// A reflection failure is logged, trips the assertion when assertions are
					// enabled, and yields null.
					Loggeur.log(e);
					assert(false);
					return null;
				} 
			}
		}
		return null;
	}
	
	/**
	 * throws GrifException when there's at least one checker that fails
	 * @param item to set
	 * @param log node to set item
	 * @throws GrifException errors
	 */
	protected void verifyValue(Object item, Cvt.Logical.Logical log) throws GrifException
	{
		if (getDoc() != null && getValueCheckers() != null) {
			GRIFMessages msgs = new GRIFMessages();
			EvaluateHelper helper = getDoc().getLogicalManager().getEvaluateHelper();
			// Every checker runs and adds to one message list, so all errors are gathered before
			// the single throw.
			getValueCheckers().forEach(checker -> checker.check(helper, item, log, msgs, this._columnKeyName));

			if (msgs.containsErrors()) {
				throw new GrifException(msgs);
			}			
		}
	}
	@Override
	public Object convertStringToModelObject(String val, Class expectedClass,int modelRowIdx, int modelColIdx) throws GrifException {
		
		if (_define != null) {
			StringToLogConverter<?> mapper = _define.getStringToLogConverter();
			// The define's converter receives the command register, the document and the row's
			// logical, so parsing can depend on the row.
			if (mapper != null)
				return mapper.apply(getCmdRegister(), getDoc(), getLogical(modelRowIdx), val);
		}
		
		return super.convertStringToModelObject(val, expectedClass, modelRowIdx, modelColIdx);
	}
	
	@Override
	public String convertModelObjectToString(Object value,int modelRowIdx, int modelColIdx) {
		
		if (_define != null) {
			Function<Object, String> mapper = _define.getLogToStringConverter();
			if (mapper != null)
				return mapper.apply(value);
		}
	
		return super.convertModelObjectToString(value,modelRowIdx, modelColIdx);
	}


	@Override
	public final int [] getBatchMofiableColumns () {
		// The only column is index 0, so a batchable delegate lists {0} and otherwise none.
		if (_isBatchable) 
			return new int [] {0} ;
		else 
			return new int [0] ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.TableModelWithLogProp#getProperty(int)
	 */
	@Override
	public final String getProperty(int columnIndex) {
		return _logPropKey ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.TableModelWithLogProp#getColumnIdxForProp(java.lang.String)
	 */
	@Override
	public final int getColumnIdxForProp(String prop) {
		// Example: with key "Unit", "Unit" gives 0 and any other property gives -1.
		if (_logPropKey.equals(prop)) 
			return 0 ;
		else 
			return -1 ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.TableModelWithLogProp#getDefaultCols()
	 */
	@Override
	public final int [] getDefaultCols () {
		// Same single-column rule as for batch columns.
		if (_isDefault)  return new int[] {0} ;
		else return new int[0] ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.TableModelWithLogProp#hideIfDisable(int, int)
	 */
	@Override
	public final boolean hideIfDisable(int row, int column) {
	
		// The same answer for every cell, as set by setHideIfDesable.
		return _hideIfDesable ;
	}

	/**
	 * @param isEditable the _isEditable to set
	 * @return ModelTableLogProp
	 */
	public ModelTableLogProp setEditable(boolean isEditable) {
		// Returns this so setters can be chained, as in setEditable(false).setDefault(false).
		this._isEditable = isEditable;
		return this ;
	}

	/**
	 * @param isDefault the _isDefault to set
	 * @return ModelTableLogProp
	 */
	public ModelTableLogProp setDefault(boolean isDefault) {
		this._isDefault = isDefault;
		return this ;
	}

	/**
	 * @param isBatchable the _isBatchable to set
	 * @return ModelTableLogProp
	 */
	public ModelTableLogProp setBatchable(boolean isBatchable) {
		this._isBatchable = isBatchable;
		return this ;
	}


	public ModelTableLogProp setHideIfDesable(boolean hideIfDesable) {
		this._hideIfDesable = hideIfDesable;
		return this;
	}




	/**
	 * @return ModelTableLogProp
	 */
	public ModelTableLogProp setToolTipKey (String tipKey) {
		_columnKeyTip = tipKey ;
		return this ;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder() ;
		// Produces e.g. "ColumModel: key=Unit editable=true default=true".
		sb.append("ColumModel: key=") ;
		sb.append(_logPropKey) ;
		sb.append(" editable=") ;
		sb.append(_isEditable) ;
		sb.append(" default=") ;
		sb.append(_isDefault) ;
		return sb.toString() ;
	}
}
