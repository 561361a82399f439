/*
 * Path option: a full-width text field under the label, with a browse button and a reset button to
 * its right. Browsing opens a file chooser, filtered when a filter was given. It starts in the
 * folder of the typed path when that folder exists, and writes the absolute path of the approved
 * file into the field. Reset puts back the default value held by the owning OptionsTools. The
 * value is the trimmed text.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Option of a file path: typed, or chosen with "...", or put back to its default with the reset
 * button.
 */
public class OptionItemPath extends OptionItemLabelAndComp
{
	protected final FileFilter _filter;
	protected JButton _browse;
	protected JButton _resetToDefault;

	public OptionItemPath(String ongletName, int optionType, String labelName, String key, String id)
	{
		this(ongletName, optionType, labelName, key, id, null);
	}

	public OptionItemPath(String ongletName, int optionType, String labelName, String key, String id, FileFilter filter)
	{
		super(ongletName, optionType, labelName, key, id);
		_filter = filter;
	}

	@Override
	public void initPanel()
	{
		// initPanel is replaced whole, so createComponent is not used here; the field is 25
		// columns wide.
		_optionComponent = new JTextField(25);
		_browse = new JButton("...");
		_browse.addActionListener(e -> browse());
		_resetToDefault = new JButton(ResIcon.getIcon("RESET"));
		_resetToDefault.setToolTipText(ResCvt.getString("OPTION_PATH_RESET"));
		setListenerOnResetButton();
		_panel = new CvtJPanel();
		_label = new JLabel(ResCvt.getString(_labelName));
		_panel.add(_label, new GBC(0, 0, 3, 1).setAnchor(GBC.WEST).setWeight(100, 0));
		_panel.add(_optionComponent, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		_panel.add(_browse, new GBC(1, 1).setWeight(0, 0));
		_panel.add(_resetToDefault, new GBC(2, 1).setWeight(0, 0));
	}

	private void browse()
	{
		JFileChooser chooser = new JFileChooser();
		if (_filter != null)
			chooser.setFileFilter(_filter);
		// An empty or bare file name has no parent, so the chooser keeps its own starting folder.
		File current = new File(getText());
		if (current.getParentFile() != null && current.getParentFile().isDirectory())
			chooser.setCurrentDirectory(current.getParentFile());
		if (chooser.showOpenDialog(_panel) == JFileChooser.APPROVE_OPTION)
			setText(chooser.getSelectedFile().getAbsolutePath());
	}

	/** The reset button puts back the default value of the option. */
	protected void setListenerOnResetButton()
	{
		_resetToDefault.addActionListener(e -> {
			OptionsToolsInterface opts = getOptionsTools();
			// The reset does nothing unless the options come from an OptionsTools that defines
			// this key and id.
			if (opts instanceof OptionsTools tools && tools.getOptionTools(_key, _id) != null)
				setText(tools.getOptionTools(_key, _id).getDefValue());
		});
	}

	@Override
	public Object getComponentValue()
	{
		return getText();
	}

	@Override
	protected void setComponentValue(Object val)
	{
		setText(val);
	}
}
