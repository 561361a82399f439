/*
 * Builds the Moca sequence-generation tab: a read-only explanation, a target combo, a
 * minimisation-algorithm combo and a seed checkbox. setManager supplies the DataManager whose
 * logicals fill the target list, and it must be called before copyToCtrl, which loads the saved
 * target, algorithm and seed flag from _options. copyFromCtrl writes the choices back, storing the
 * target wrapped in a FormatLogicals. onClosing empties the target list again.
 */
package Moca;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panneau des donnees sur le minimisation
 */
public class MocaDataSeqGenPanel extends MocaDataPanel {
	/*** constructeur à titre explicite*/
	public MocaDataSeqGenPanel(){
		super("DLG_DATABOX_SEQGEN_TITLE");
	}
	
	protected JComboBox _target;
	protected JCheckBox _seqSeed;
	protected JComboBoxForEnum _minimisationAlgoCbo;

	/**
	 * When null, copyToCtrl leaves the target list empty and does not set the algorithm combo.
	 */
	protected DataManager _mng;
	
	/** Creation du panneau */
	public void doCreate () {
		int y = 0;
		
		{
			CvtJTextArea seqGenDef = new CvtJTextArea();
			seqGenDef.setEditable(false);
			seqGenDef.setLineWrap(true);
			// Giving the read-only text area the panel's background makes it read as a label.
			seqGenDef.setBackground(getBackground());
			seqGenDef.setText(ResMoca.getString("DLG_DATABOX_SEQGEN_ATTRIBUT_DEFINITION"));
			add(seqGenDef, new GBC(0,y,2,1).setInsets(10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100d, 0d));
			y++;
		}
		{
			JLabel tgt = new JLabel (ResMoca.getString("DLG_DATABOX_SEQGEN_TARGET"));
			_target = new JComboBox();
			_target.setEditable(false);
			add(tgt, new GBC(0,y).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
			add(_target,new GBC(1,y).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.NONE).setWeight(100.0,0.0));
			y++;
		}
		{
			JLabel algoLbl = new JLabel (ResMoca.getString("DLG_DATABOX_SEQGEN_MINI_ALGO"));
			// Lists every SeqGenMinAlgo value.
			_minimisationAlgoCbo = new JComboBoxForEnum(SeqGenMinAlgo.values());
			add(algoLbl, new GBC(0,y).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
			add(_minimisationAlgoCbo,new GBC(1,y).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.NONE).setWeight(100.0,0.0));
			y++;
		}
		{
			_seqSeed = new JCheckBox(ResMoca.getString("DLG_DATABOX_SEQGEN_SEEDS"));
			_seqSeed.setToolTipText(ResMoca.getString("DLG_DATABOX_SEQGEN_SEEDS_TOOLTIP"));
			add(_seqSeed, new GBC(0,y,2,1).setInsets(5).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100D, 0.0D));
			y++;
		}
		
		add(new JPanel(), new GBC(0,y,2,1).setFill(GridBagConstraints.BOTH).setInsets(1));
	}
	
	/**Copy des options vers le dialogBox */
	@Override
	public void copyToCtrl () {
		_seqSeed.setSelected(_options.isProperty("Moca", "SeqGenSeed"));
		_target.removeAllItems();
		// This early return also skips setting the algorithm combo below.
		if (_mng==null)
			return;
		// VAR logicals are used when the manager returns a collection; on null, every logical
		// implementing SeqGenTarget is offered instead.
		Collection vars = _mng.logicals(DataTypes.VAR);
		if (vars != null) {
			for(Object log:vars) {
				_target.addItem(log);
			}
		} else {
			for(Iterator<? extends Logical> it=_mng.iterator();it.hasNext();) {
				Logical log=it.next();
				if (log instanceof SeqGenTarget) {
					_target.addItem(log);
				}
			}
		}
		// Only the first logical of the stored FormatLogicals is reselected, and only if it is
		// non-null.
		FormatLogicals tgt=(FormatLogicals)_options.getProperty("Moca", "SeqGenTgt");
		if (tgt!=null) {
			Logical log=tgt.getFirstLogical();
			if (log!=null) {
				_target.setSelectedItem(log);
			}
		}
		_minimisationAlgoCbo.setSelectedItem(_options.getProperty("Moca", "SeqGenMinAlgo"));
	}
	
	/**Copy du dialogBox vers les options */
	@Override
	public void copyFromCtrl () throws DialogException {
		_options.setProperty("Moca","SeqGenSeed",_seqSeed.isSelected());
		Logical log=(Logical)_target.getSelectedItem();
		// With no target selected, the previously stored SeqGenTgt is left as it was.
		if (log!=null) {
			_options.setProperty("Moca","SeqGenTgt",FormatLogicals.createUnAttachedFormatLogicals(log, null));
		}
		_options.setProperty("Moca", "SeqGenMinAlgo", _minimisationAlgoCbo.getSelectedItem());
	}
	
	/**Defini le DataManger source*/
	public void setManager(DataManager mng) {
		_mng=mng;
	}

	@Override
	public void onClosing() {
		super.onClosing();
		// Clearing the list drops the logical references; copyToCtrl rebuilds it on the next load.
		_target.removeAllItems();
	}
	@Override
	public String getJavaHelpID() {
		return "Calculs.Moca.SeqGen";
	}
}
