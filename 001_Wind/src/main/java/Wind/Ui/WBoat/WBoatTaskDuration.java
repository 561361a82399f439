/*
 * Lays out the task-duration box as a two-column grid. Each row holds a labelled numeric field and
 * the unit combo beside it. Which rows appear depends on the log type's data type: the lead-time,
 * port mobilization, daughter-craft launching and dynamic-positioning rows are optional, and the
 * other rows are always present. The rows are numbered in order, and doCreateModifiers runs after
 * the last one.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Log.Vehicule.WithTaskDuration;
import Wind.Math.RangeUnit;
import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.SwingUtilities;

/**
 * Panneau TaskDuration pour les bateaux.
 *
 */

public class WBoatTaskDuration extends PanelLogModifierWithDelegates implements ILogModifierBox
{
	/** log type define de la boite */
	final private LogTypeDefine _logTypeDefine;

	/**
	 * Constructeur
	 * @param ld LogTypeDefine de la boite
	 */
	public WBoatTaskDuration(LogTypeDefine ld)
	{
		_logTypeDefine = ld;
	}

	/**
	 * creation de la boite
	 */
	@Override
	public void doCreate()
	{
		// doCreate needs the box to be inside a WFormPanel already. Otherwise getAncestorOfClass
		// returns null and the next call throws NullPointerException.
		var fp = (WFormPanel)SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
		fp.isBoxDisplayMode();

		var factory = new WLogModifierFactory(_logTypeDefine,this);
		// n is the column (0 for the labelled field, 1 for its unit) and row is the grid row. Each
		// pair resets n to 0 and advances row first.
		int n=0,row=0;
		//
		var type = _logTypeDefine.getDataType();
		//
		if (WithTaskDuration.withLeadTime(type) )
		{
			// Lead time is the only entry that uses row 0 without incrementing. When it is absent,
			// row 0 stays empty, because the next entry uses ++row.
			factory.addWithLbl(new JTFLogModifierFL("taskLeadTime"),n,row);
			factory.addWithBorder(new WComboTimeUnitLogModifier("taskLeadTimeUnit"), ++n,row);
		}
		//
		factory.addWithLbl(new JTFLogModifierFL("responseTimeLimit"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("responseTimeLimitUnit"), ++n,row);
		//
		if (WithTaskDuration.withMobilizationOnPort(type) )
		{
			factory.addWithLbl(new JTFLogModifierFL("taskTimeMobilizationInPort"),n=0,++row);
			factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeMobilizationInPortUnit"), ++n,row);
			factory.addWithLbl(new JTFLogModifierFL("taskTimeDemobilizationInPort"),n=0,++row);
			factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeDemobilizationInPortUnit"), ++n,row);
		}
		//
		if (WithTaskDuration.withLaunchingDC(type) )
		{
			factory.addWithLbl(new JTFLogModifierFL("taskTimeBackOnBoardDaughterCraft"),n=0,++row);
			factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeBackOnBoardDaughterCraftUnit"), ++n,row);
			factory.addWithLbl(new JTFLogModifierFL("taskTimeLaunchingDaughterCraft"),n=0,++row);
			factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeLaunchingDaughterCraftUnit"), ++n,row);
		}
		//
		factory.addWithLbl(new JTFLogModifierFL("taskTimeMinimumWorkingLength"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeMinimumWorkingLengthUnit"), ++n,row);
		//
		factory.addWithLbl(new JTFLogModifierFL("taskConnectionTime"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskConnectionTimeUnit"), ++n,row);
		factory.addWithLbl(new JTFLogModifierFL("taskConnectionDropOffAdditionalTime"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskConnectionDropOffAdditionalTimeUnit"), ++n,row);
		factory.addWithLbl(new JTFLogModifierFL("taskDeconnectionTime"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskDeconnectionTimeUnit"), ++n,row);
		factory.addWithLbl(new JTFLogModifierFL("taskDeconnectionPickUpAdditionalTime"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskDeconnectionPickUpAdditionalTimeUnit"), ++n,row);
		//
		factory.addWithLbl(new JTFLogModifierFL("taskTimeSpareTransfer"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeSpareTransferUnit"), ++n,row);
		//
		factory.addWithLbl(new JTFLogModifierFL("taskTimeTechnicianTransfer"),n=0,++row);
		factory.addWithBorder(new WComboTimeUnitLogModifier("taskTimeTechnicianTransferUnit"), ++n,row);

		//
		if (WithDynamicPosition.isDefined(_logTypeDefine.getDataType()) )
		{
			factory.addWithLbl(new JTFLogModifierFL("approachDistanceDp"),n=0,++row);
			factory.addWithBorder(new JComboEnumLogModifier("approachDistanceDpUnit", RangeUnit.getUnitsOffShore()),++n,row);
			factory.addWithLbl(new JTFLogModifierFL("timeDynamicPositioningActivation"),n=0,++row);
			factory.addWithBorder(new WComboTimeUnitLogModifier("timeDynamicPositioningActivationUnit"), ++n,row);
		}
		//
		doCreateModifiers();
	}

	@Override
	public String getTitle()
	{
		// Returns a title key, not display text.
		return "TASK_DURATION";
	}
}
