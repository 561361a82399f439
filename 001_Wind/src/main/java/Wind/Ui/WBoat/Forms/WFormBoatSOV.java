/*
 * Builds the edit form for SOV-category vehicle types and adds one data check. The capacity box is
 * kept in a field. copyToCtrl revalidates the panel after the base copy. copyFromCtrl runs the
 * static spare check on the logical and turns any message into a DialogException that is attached
 * to this panel. Because the check is static, it can run on any Logical without the form.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

import java.util.ArrayList;

/**
 *
 * Boites log vehicles (catégorie SOV)
 *
 */
public class WFormBoatSOV extends WFormPanel
{
	/** boite des capacités */
	private WBoatCapacity capacity;

	/**
	 * constructeur
	 */
	public WFormBoatSOV(LogTypeDefine logTypeDefine)
	{
		super(logTypeDefine);
	}

	@Override
	public void doCreate()
	{
		var factory = new WLogModifierFactory(logTypeDefine,this);
		//
		createNamePanel(factory,WJComboLogModifierIcon.IconPackage.VEHICLES);

		factory.addWithGroup( new WBoatLocation(logTypeDefine), false);
		factory.addWithGroup( new WBoatSchedule(logTypeDefine));
		factory.addWithGroup( new WWeatherConditions(logTypeDefine), false);
		factory.addWithGroup( new WBoatSpeedLimit(logTypeDefine), false);
		factory.addWithGroup( new WBoatTaskDuration(logTypeDefine), false);
		// capacités
		this.capacity = new WBoatCapacity(logTypeDefine);
		// The field is assigned only here, so it stays null until doCreate has run.
		factory.addWithGroup( capacity,true,false);

		doCreateModifiers();
	}

	@Override
	public String getTitleKey()
	{
		// The title key comes from the log type itself, not from a fixed string.
		return logTypeDefine.getTypeNameKey();
	}
	@Override
	public String getTitleTips()
	{
		return "MENU_NET_BOAT_SOV_TOOLTIP";
	}

	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		selectionChanged();
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// The check runs after super.copyFromCtrl() and reads the values from getLogical().
		super.copyFromCtrl();
		// check supplémentaire spare
		checkCapacityInterval();
	}

	/**
	 * Revalide le panel
	 */
	private void selectionChanged()
	{
		revalidate();
	}

	/** check lors de la copie vers le logique */
	private void checkCapacityInterval() throws DialogException
	{
		// A null result means every entry passed.
		String mess = checkCapacityInterval(getLogical());
		if (mess!=null)
			throw new DialogException(mess, this);
	}
	// check dans le logique
	static public String checkCapacityInterval(Logical log)
	{
		var capacity = log.getProperty("capacity");
		assert capacity instanceof ArrayList;
		// Elements that are not WCapacityRequirement are skipped, and the first failing entry ends
		// the scan.
		for (var e : (ArrayList)capacity)
		{
			if (e instanceof WCapacityRequirement)
			{
				var capReq = (WCapacityRequirement)e;
				// check initial spare
				Object cpm = capReq.getProperty("cap_max_spare_i");
				Object ss = capReq.getProperty("nb_spare_i_initial");
				assert cpm instanceof CvtLong; // sinon : bug dans la boite log modifier ?
				assert ss instanceof CvtLong; 
				// A negative compareTo means the maximum spare is below the initial spare count.
				// For example, a maximum of 2 and an initial count of 3 returns the error message.
				if (((CvtLong)cpm).compareTo(ss)<0)
				{
					return ResCvt.getString("CHECK_BOAT_SPARE_INTERVAL");
				}
			}
		}
		// Also returned when the capacity list is empty.
		return null;
	}
}
