/*
 * Places a technician either at a port location or on a vessel, picked by two radio buttons in one
 * ButtonGroup. Each button heads a titled group holding one combo. copyToCtrl derives the choice
 * from whether the vessel property has a first logical. Each combo's getNewFL returns null while
 * its own button is unselected. copyFromCtrl then rejects the form when the chosen side has no
 * value on the logical.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import Wind.Log.Vehicule.WLogVehicle;
import Wind.Ui.Component.WLogModifierFactory;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A {@link ILogModifierBox} to modify technician data.
 */
public class WTechnicianComponents extends PanelLogModifierWithDelegates implements ILogModifierBox
{
	private final LogTypeDefine _logTypeDefine;
	/**
	 * Both buttons share one ButtonGroup, so at most one is selected; copyToCtrl always selects
	 * exactly one.
	 */
	private JRadioButton onPortCtrl;
	private JRadioButton onVesselCtrl;
	private ComponentTitledBorder onPortBorder;
	private ComponentTitledBorder onVesselBorder;
	/**
	 * @param logTypeDefine
	 *            log define to modify the logical
	 */
	public WTechnicianComponents(LogTypeDefine logTypeDefine)
	{
		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		ButtonGroup grp = new ButtonGroup();
		// y is post-incremented, so the port group is created at row 0 and the vessel group at row
		// 1.
		int y = 0;
		// port
		onPortCtrl = new JRadioButton();
		grp.add(onPortCtrl);
		onPortBorder = factory.createComponentTitledGroup(this, onPortCtrl, 0, y++, 1, 1);
		factory.add(new JComboLogModifierFL("location", 601)
		{
			@Override
			protected FormatLogicals getNewFL(Object item) throws DialogException
			{
				// While port is not chosen this combo yields no new value and skips the parent
				// lookup.
				if (!onPortCtrl.isSelected())
					return null;
				return super.getNewFL(item);
			}
		}, new GBC(0, 0).setFill(1).setWeight(100, 100).setInsets(5));
		// boat
		onVesselCtrl = new JRadioButton();
		grp.add(onVesselCtrl);
		onVesselBorder = factory.createComponentTitledGroup(this, onVesselCtrl, 0, y++, 1, 1);
		factory.add(new JComboLogModifierFL("vessel", WLogVehicle.getVehiculesDataTypesForTechs())
		{
			@Override
			protected FormatLogicals getNewFL(Object item) throws DialogException
			{
				// While vessel is not chosen this combo yields no new value and skips the parent
				// lookup.
				if (!onVesselCtrl.isSelected())
					return null;
				return super.getNewFL(item);
			}
		}, new GBC(0, 0).setFill(1).setWeight(100, 100).setInsets(5));

		// The radio buttons are created without text; refreshUI() fills in their labels and
		// tooltips before doCreateModifiers().
		refreshUI();
		doCreateModifiers();
	}

	@Override
	public String getTitle()
	{
		return "COMPONENTS_ATTACHED";
	}

	@Override
	public String getTitleTips()
	{
		return "COMPONENTS_ATTACHED_TOOLTIP";
	}

	@Override
	public void refreshUI()
	{
		super.refreshUI();
		onPortCtrl.setText(ResCvt.getString("WTG_PORT"));
		onPortCtrl.setToolTipText(ResCvt.getString("WTG_PORT_TECH_TIP"));
		onVesselCtrl.setText(ResCvt.getString("WTG_BOAT"));
		onVesselCtrl.setToolTipText(ResCvt.getString("WTG_BOAT_TIP"));
	}
	
	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		// Vessel counts as chosen only when _log is non-null, the vessel property exists, and it
		// has a first logical. For example, a vessel property whose first logical is null gives
		// onVessel false, so port is selected.
		final boolean onVessel = _log != null && _log.getFLProperty("vessel") != null && _log.getFLProperty("vessel").getFirstLogical() != null;
		onPortCtrl.setSelected(!onVessel);
		onVesselCtrl.setSelected(onVessel);
		// Each titled border receives the same state as its radio button.
		onPortBorder.stateChanged(!onVessel);
		onVesselBorder.stateChanged(onVessel);
		// Editability only enables or disables the buttons; the selection still mirrors the data.
		onPortCtrl.setEnabled(isEditable());
		onVesselCtrl.setEnabled(isEditable());
	}
	
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		// Both values are read from the logical after super.copyFromCtrl(). Since && binds tighter
		// than ||, port with a null location throws. Vessel with a null vessel also throws. Vessel
		// with a null location passes.
		Object loc =getLogical().getProperty("location");
		Object vessel =	getLogical().getProperty("vessel");
		if ((onPortCtrl.isSelected() && loc == null) || onVesselCtrl.isSelected() && vessel == null)
			throw new DialogException(ResCvt.msgFormat("CHECK_PORT_VESSEL_MISSING") , this);
	}
}
