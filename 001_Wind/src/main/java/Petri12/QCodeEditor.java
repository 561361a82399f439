/*
 * Moca code editor whose code panel is a QPanelEditCode for the editor's target type; its shorter
 * constructor forbids empty code.
 */
package Petri12;

import Cvt.TableLog.TableModelWithDataManager;

import Moca.MocaCodeEditor;

import Petri12.Tables.QPanelEditCode;

public class QCodeEditor extends MocaCodeEditor
{

	public QCodeEditor(int targetType, TableModelWithDataManager tablemodel)
	{
		this(targetType, false, tablemodel);
	}
	
	public QCodeEditor(int targetType, boolean allowEmptyCode,  TableModelWithDataManager tablemodel)
	{
		super(targetType,allowEmptyCode,tablemodel);
	}
	
	protected QPanelEditCode createPanelCode()
	{
		return new QPanelEditCode(_targetType);
	}

}
