/*
 * Edits the list property neededRepairer as repeated rows through the WPanelMultiRow base, one row
 * per WTechnicianRequirement. The creator lambda gives each row its index. The row uses that index
 * to edit the typetechnician and quantitytechnician sub-properties of the matching list element.
 * createEntity supplies a new WTechnicianRequirement for the base class.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Check.ValueChecker;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Wind.Doc.WLogDefineFactory;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import java.util.function.Function;

/**
 * A panel to modify the technicians required, one row per technician type.
 */
public class WTechniciansRessources extends WPanelMultiRow<WTechnicianRequirement>
{	
	public WTechniciansRessources(LogTypeDefine logTypeDefine)
	{
		super(logTypeDefine, "neededRepairer", WTechnicianRequirement.class);
		// The name is built from the title, giving "TECHNICIANS_LogModifierDLG".
		setName(getTitle() + "_LogModifierDLG");
	}

	@Override
	public String getTitle()
	{
		return "TECHNICIANS";
	}

	@Override
	protected String getBtnAddDescKey()
	{
		return "NEEDREPAIRER_ADD";
	}

	@Override
	protected Function<Integer,RowPanel> getRowPanelCreator()
	{
		return((Integer idx) -> new WTechniciansRow(idx));
	}
	
	@Override
	protected WTechnicianRequirement createEntity()
	{
		return new WTechnicianRequirement();
	}

	public class WTechniciansRow extends WPanelMultiRow.RowPanel
	{
		private int _rowIdx;
		/**
		 * @param rowIdx
		 *            index of row (starting at 0)
		 */
		public WTechniciansRow(int rowIdx)
		{
			// _rowIdx must be set before doCreate(), which reads it to build the indexed property
			// paths.
			_rowIdx = rowIdx;
			doCreate();
		}
		JComboLogModifierFL cboType;
		@Override
		public void doCreate()
		{
			WLogModifierFactory factory = new WLogModifierFactory(WTechniciansRessources.this._logTypeDefine, this);
			int y = 0;
			// The combo's property path combines the list name, this row's index and the
			// sub-field; its create action is removed right after.
			cboType=new JComboLogModifierFL(CvtProperties.getComplexProperty("neededRepairer",_rowIdx,"typetechnician"), 619);
			cboType.removeCreateAction();			
			factory.addWithLbl(cboType, "NEEDREPAIRER_TYPE","NEEDREPAIRER_TYPE_TIP",0,y);
			factory.addWithLbl(new JTFLogModifierNumber(CvtProperties.getComplexProperty("neededRepairer", _rowIdx,
					"quantitytechnician"), ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER),
					"NEEDREPAIRER_QUANTITY","NEEDREPAIRER_QUANTITY_TIP",1,y);

			doCreateModifiers();			
		}
		
		@Override
		public void copyToCtrl()
		{			
			super.copyToCtrl();
			// On every copyToCtrl, after the parent copy, the combo's define is replaced by a new
			// LogPropDefine. It carries only the string-to-logical converter of the "type"
			// property from define (15, 618).
			LogPropDefine mySubProp=new LogPropDefine();
			LogPropDefine proTypeTechnician = WLogDefineFactory.getDefine(15,618).getProperty("type");
			mySubProp.setStringToLogConverter(proTypeTechnician.getStringToLogConverter());
			cboType.setDefine(mySubProp);
		}		
	}
}
