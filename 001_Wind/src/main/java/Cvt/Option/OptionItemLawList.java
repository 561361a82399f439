package Cvt.Option;

import Cvt.Law.LawManager;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * Option listing the laws (of a law manager) that may be used; none checked means all. Stored as
 * the list of the law IDs.
 */
public class OptionItemLawList extends OptionItem
{
	private final String _lawManagerID;
	private final Map<Integer, JCheckBox> _checks = new LinkedHashMap<>();

	public OptionItemLawList(String ongletName, int optionType, String labelName, String key, String id, String lawManagerID)
	{
		super(ongletName, optionType, labelName, key, id);
		_lawManagerID = lawManagerID;
	}

	/** The law IDs of the list (items that are not numbers are left out). */
	public static List<Integer> parseLaws(StringListOption lst)
	{
		List<Integer> res = new ArrayList<>();
		if (lst == null)
			return res;
		for (String item : lst.getList())
		{
			try
			{
				res.add(Integer.valueOf(item.trim()));
			}
			catch (NumberFormatException e)
			{
				// not a law ID
			}
		}
		return res;
	}

	@Override
	public void initPanel()
	{
		_panel = new CvtJPanel();
		_panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(_labelName)));
		_checks.clear();
		LawManager mng = LawManager.getManager(_lawManagerID);
		int row = 0;
		for (int idLaw : mng.getLaws())
		{
			JCheckBox check = new JCheckBox(mng.getLawLabel(idLaw));
			_checks.put(idLaw, check);
			_panel.add(check, new GBC(row % 3, row / 3).setAnchor(GBC.WEST).setWeight(100, 0));
			row++;
		}
		_optionComponent = _panel;
	}

	@Override
	public Object getComponentValue()
	{
		StringListOption lst = new StringListOption();
		for (Map.Entry<Integer, JCheckBox> entry : _checks.entrySet())
			if (entry.getValue().isSelected())
				lst.getList().add(String.valueOf(entry.getKey()));
		return lst;
	}

	@Override
	protected void setComponentValue(Object val)
	{
		List<Integer> laws = parseLaws((StringListOption) val);
		for (Map.Entry<Integer, JCheckBox> entry : _checks.entrySet())
			entry.getValue().setSelected(laws.contains(entry.getKey()));
	}
}
