/*
 * Lays out a work schedule editor: a mobilization start date, a group of seven day checkboxes in
 * two rows, and start and end hour fields. When the work_24_24 property is visible, the hour
 * fields sit inside a group titled by a work_24_24 checkbox. copyToCtrl then keeps that group's
 * border in step with the stored flag.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierTime;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import Wind.Ui.Component.GroupPanel;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;

/**
 * A panel to modify schedule data.
 */
public class WTechnicianShedule extends PanelLogModifierWithDelegates implements ILogModifierBox
{
	private final LogTypeDefine _logTypeDefine;
	/**
	 * Stays null when work_24_24 is hidden, which is how copyToCtrl knows to skip the border
	 * update.
	 */
	private ComponentTitledBorder _border;
	
	/**
	 * @param logTypeDefine
	 *            log define to modify the logical
	 */
	public WTechnicianShedule(LogTypeDefine logTypeDefine)
	{
		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		// date
		WJTFLogModifierDate date = new WJTFLogModifierDate("time_mobilization_start_date");
		int x1 = 0;
		int y1 = 0;
		// The date spans two columns at (0,0); y1 is pre-incremented next, so the days group lands
		// at row 1.
		factory.addWithLbl(date, 0,0,2,1);
		// week days
		GroupPanel panel = factory.createGroup(this, "WORK_SCHEDULE_DAYS", "WORK_SCHEDULE_DAYS", false, false,new GBC(x1,++y1,2,1).setFill(2).setWeight(100,0).setInsets(2));
		JCheckBoxLogModifier modifier = new JCheckBoxLogModifier("work_schedule_monday");
		int x = 0;
		int y = 0;
		factory.addWithLbl(modifier,0,0);
		factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_tuesday") ,++x, y);
		factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_wednesday"),++x, y);
		modifier = new JCheckBoxLogModifier("work_schedule_thursday");
		// Monday to Wednesday fill row 0 at x 0, 1, 2; x is reset so Thursday to Sunday fill row 1
		// at x 0 to 3.
		x = 0;
		factory.addWithLbl(modifier,0,++y);
		factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_friday") ,++x, y);
		factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_saturday"),++x, y);
		factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_sunday") ,++x, y);
		factory.endGroup();
		panel.setPreferredSize(new Dimension(0, 70));
		// optional 24/24 group holding the hours
		boolean work2424 = _logTypeDefine.getProperty("work_24_24").isVisible();
		if (work2424)
		{
			JCheckBoxLogModifier work24h = new JCheckBoxLogModifier("work_24_24")
			{
				@Override
				public void refreshUI()
				{
					LogPropDefine propDefine = _logTypeDefine.getProperty("work_24_24");
					setText(ResCvt.getString(propDefine.getDescKey()));
					setToolTipText(ResCvt.getString(propDefine.getTipKey()));
					super.refreshUI();
				}
			};
			// The checkbox group goes at row 2, since y1 was 1. x1 and y1 are then reset to 0 and
			// -1, so the pre-incremented hour fields start at row 0 inside that group.
			_border = factory.createComponentTitledGroup(this, work24h, x1, ++y1, 2, 1);
			x1 = 0;
			y1 = -1;
		}
		// Without the 24/24 group y1 is still 1, so both hour fields go at row 2 of this panel,
		// start at x1 0 and end at x1 1.
		factory.addWithLbl(new JTFLogModifierTime("work_schedule_start_hour"), x1,++y1,1,1);
		factory.addWithLbl(new JTFLogModifierTime("work_schedule_end_hour"),++x1,y1,1,1);
		// Closes only the group opened in the work2424 branch; the days group was already closed.
		if (work2424)
			factory.endGroup();
		doCreateModifiers();
	}
	
	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		// Set after super.copyToCtrl(), from the boolean work_24_24 property of the current
		// logical.
		if (_border != null)
			_border.stateChanged(_log.getBoolProperty("work_24_24"));
	}
	
	@Override
	public String getTitle()
	{
		return "WORK_SCHEDULE";
	}
}
