/*
 * Edits a logical variable through a dialog: the base name, ID and description plus a Behavior
 * property, a Law and attribute values. toDlg fills the dialog with the current behavior and a
 * clone of the law. fromDlg reads them back, applies the law through a command recorded in cmds,
 * then the attribute values; if these fail, everything is undone and the command is marked without
 * effect. Behavior is appended to the base property and value arrays.
 */
package Cvt.Cmd;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Doc.ComputeBehavior;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class CmdEditVarAralia extends CmdEditBasicProp
{
	/**
	 * Handed to the dialog by init; the command counts as modified unless these commands are
	 * marked without effect, and undo and redo replay them before the base command.
	 */
	protected CmdArray _innerCmds;

	protected ComputeBehavior _oldBehavior;
	protected ComputeBehavior _newBehavior;

	public CmdEditVarAralia(Document doc, ToolGraph grph)
	{
	    this(doc,doc.getMediator().getLogical(grph));
	}
	
	public CmdEditVarAralia(Document doc, Logical log)
	{
		super(doc, log);
		
		// The graph tool is looked up from the logical object, so both constructors end with the
		// same pair.
		tool = doc.getMediator().getGraph(log);
			
		_innerCmds = new CmdArray(_doc);
	}
	
	@Override
	protected abstract BoxEditVarAralia getDlg();
	
	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg)
	{
		super.toDlg(dlg);
		
		final BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;

		dlgAralia._behavior = (ComputeBehavior) log.getProperty("Behavior");
		_oldBehavior = dlgAralia._behavior;

		final Law oldLaw = getLaw();
		assert oldLaw != null;

		// A clone is passed so edits in the dialog leave the stored law untouched until fromDlg.
		dlgAralia.setLaw(oldLaw.clone());
		dlgAralia.setLog(log);
		dlgAralia.init(_doc.getLogicalManager(), _innerCmds);
	}

	protected Law getLaw()
	{
		return (Law)log.getProperty("Law");
	}

	@Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg)
	{
		super.fromDlg(dlg);

		final BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg ;

		_newBehavior = dlgAralia._behavior;

		final Law newLaw = dlgAralia.getLaw().clone();
		// Run at once and added to cmds, so it is undone along with the other recorded changes.
		final CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(_doc, log, "Law", newLaw);
		cmd.firstdo();
		cmds.add(cmd);

		final Map<Attribut,Object> newvalues = dlgAralia.getValues();
		final boolean attChangeOK = CmdLogChgAttVal.changeAttValue(log,newvalues,cmds);
		// On failure, cmds.undo reverses the law change and any attribute changes already
		// recorded, and _innerCmds.undo reverses the dialog's own commands.
		if(!attChangeOK)
		{
			cmds.undo();		  
			_innerCmds.undo();		

			withoutEffect = true;
			return;
		}
	}

	@Override
    protected boolean modified()
	{
		return super.modified() || !_innerCmds.withoutEffect;
	}

	@Override
    public void redo()
	{
		_innerCmds.redo();
		super.redo();
	}

	@Override
    public void undo()
	{
		_innerCmds.undo();
		super.undo();
	}

	/**
	 * Behavior is not restored by the base class, so it is set here alongside the base properties.
	 */
	@Override
    protected void undoProperties()
	{
		super.undoProperties();
		log.setProperty("Behavior", _oldBehavior);
	}

	@Override
    protected void redoProperties()
	{
		super.redoProperties();
		log.setProperty("Behavior", _newBehavior);
	}

	/**
	 * Behavior is appended last in names, old values and new values alike, so the three arrays
	 * stay aligned by index.
	 */
	@Override
    protected String[] getModifiedProps()
	{
		String[] superModifiedProps = super.getModifiedProps();
		List<Object> modifiedProps = new ArrayList<>();
		modifiedProps.addAll(Arrays.asList(superModifiedProps));
		modifiedProps.add("Behavior");

		return modifiedProps.toArray(new String[modifiedProps.size()]);
	}
	
	@Override
    protected Object[] getOldValues()
	{
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>();
		oldValuesList.addAll(Arrays.asList(oldValues));		
		oldValuesList.add(_oldBehavior);

		return oldValuesList.toArray();
	}

	@Override
    protected Object[] getNewValues()
	{
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>();
		newValuesList.addAll(Arrays.asList(newValues));
		newValuesList.add(_newBehavior);

		return newValuesList.toArray();
	}
}
