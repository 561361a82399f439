/*
 * Builds and runs the general tab of the Moca settings dialog, where the user sets the history
 * count, first seed, compute-time limit, history duration and processor count. doCreate must run
 * first to build the controls. copyToCtrl then fills them from the shared _options and refreshes
 * the labels, and copyFromCtrl validates the fields and writes them back. Edits to the history
 * count, the processor checkbox or the processor combo call updateDurationEstimation, which
 * refreshes the estimated-duration label from the options, the typed count and the chosen
 * processor count.
 */
package Moca;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panneau de gestion de donnees generales
 */
public class MocaDataGeneralPanel extends MocaDataPanel {
    /** Public constructor */
	public  MocaDataGeneralPanel(){
    	super("DLG_DATABOX_TABS_STD_TITLE");
    }
    
	/** champ saisie nombre d'historique */
	protected CvtJTextField _nbHst;
	/** champ saisie premiere graine */
	protected CvtJTextField _firstSeed;
	/** champ saisie temps de calcul max */
	protected CvtJTextField _maxCompDelay;
	/** Defini si le duration est affichee */
	protected boolean _showHistoDuration = true;
	/** champ saisie duree d'un historique */
	private JCheckBox _autoDurationChbx;
	/**
	 * Holds the duration label and field; it is enabled exactly when automatic duration is
	 * unchecked.
	 */
	private CvtJPanel _specifHistoDuration;
	protected CvtJTextField _hstDuration;
	
	/**Option multiprocesseur*/
	private JCheckBox _multiproc;
	/**
	 * Its items are Long values 1 to getMaxCPUNb(), so a selected index i corresponds to the item
	 * i+1.
	 */
	private JComboBox _multiprocCobx;
	protected JLabel _perfLbl;
	protected JLabel _timeEstimationLbl;
	
	/**
	 * Read only in copyToCtrl, where true hides the processor controls and both info labels, so it
	 * must be set before copyToCtrl.
	 */
	private boolean _hpcMode = false;
	
	/** Turn on or off of the HPC mode. */
	public void setHPCMode(boolean activate){
		_hpcMode = activate;
	}
	 
	/** Creation du panneau */ 
	public void doCreate () {
		int y = 0;
		
		JPanel nbStoriesPanel = new JPanel(new GridBagLayout());
		
		JLabel nbStoriesLbl = new JLabel(ResMoca.getString("DLG_DATABOX_NB_H"));
		_nbHst = new CvtJTextField(7);
		// Every edit re-runs the estimate, so the label follows each keystroke in the history
		// count.
		_nbHst.getDocument().addDocumentListener(new DocumentListener(){
			@Override public void insertUpdate(DocumentEvent e) { updateDurationEstimation(); }
			@Override public void removeUpdate(DocumentEvent e) { updateDurationEstimation(); }
			@Override public void changedUpdate(DocumentEvent e) { updateDurationEstimation(); }
		});
		nbStoriesPanel.add(nbStoriesLbl,new GBC(0,y).setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		nbStoriesPanel.add(_nbHst,new GBC(1,0).setAnchor(GridBagConstraints.WEST).setInsets(0,10,0,0));
		this.add(nbStoriesPanel, new GBC(0,y).setAnchor(GridBagConstraints.WEST).setWeight(100.0D,0.0).setInsets(10,10,5,5));
		y++;
		
		JPanel seedPanel = new JPanel(new GridBagLayout());
		
		JLabel seedLbl = new JLabel (ResMoca.getString("DLG_DATABOX_FIRST"));
		seedLbl.setToolTipText(ResMoca.getString("DLG_DATABOX_FIRST_TIP"));
		_firstSeed = new CvtJTextField(10);
		seedPanel.add(seedLbl,new GBC(0,0).setWeight(0.0D,0.0D).setAnchor(GridBagConstraints.WEST));
		seedPanel.add(_firstSeed,new GBC(1,0).setAnchor(GridBagConstraints.WEST).setInsets(0,10,0,0));
		this.add(seedPanel,new GBC(0,y).setAnchor(GridBagConstraints.WEST).setWeight(100.0D, 0.0D).setInsets(1,10,5,5));
		y++;
		
		JPanel timeLimtPanel = new JPanel(new GridBagLayout());
		
		JLabel timeLimitLbl = new JLabel(ResMoca.getString("DLG_DATABOX_LIMIT"));
		_maxCompDelay = new CvtJTextField(6);
		timeLimtPanel.add(timeLimitLbl,new GBC(0,0).setWeight(0.0D,0.0D).setAnchor(GridBagConstraints.WEST));
		timeLimtPanel.add(_maxCompDelay,new GBC(1,0).setAnchor(GridBagConstraints.WEST).setInsets(0,10,0,0));
		this.add(timeLimtPanel, new GBC(0,y).setAnchor(GridBagConstraints.WEST).setWeight(100.0D,0.0D).setInsets(1,10,5,5));
		y++;
		
		JPanel histoduration = new JPanel(new GridBagLayout());
		_autoDurationChbx = new JCheckBox(ResMoca.getString("DLG_DATABOX_DUREE_AUTO"));
		_autoDurationChbx.addActionListener(new ActionListener(){
			@Override public void actionPerformed(ActionEvent e) {
				// Only the action event is handled, so a programmatic setSelected does not fire
				// this; copyToCtrl repeats the toggle itself.
				_specifHistoDuration.setEnabled(!_autoDurationChbx.isSelected());
			}});
		histoduration.add(_autoDurationChbx, new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
		_specifHistoDuration = new CvtJPanel(new GridBagLayout());
		JLabel dureeLbl = new JLabel(ResMoca.getString("DLG_DATABOX_DUREE"));
		_hstDuration = new CvtJTextField();
		_specifHistoDuration.add(dureeLbl, new GBC(0, 0).setInsets(1, 5, 1, 5).setAnchor(GridBagConstraints.WEST).setWeight(0.0, 0.0));
		_specifHistoDuration.add(_hstDuration, new GBC(1, 0).setInsets(1, 5, 1, 5).setAnchor(GridBagConstraints.WEST));
		histoduration.add(_specifHistoDuration, new GBC(1, 0).setInsets(0, 10, 0, 0).setAnchor(GridBagConstraints.WEST));
		if (this._showHistoDuration) {
			this.add(histoduration, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(1, 5, 1, 5).setFill(GridBagConstraints.NONE).setWeight(100.0d, 0.0d));
			y++;
		} 
		
		JPanel multiprocPanel = new JPanel(new GridBagLayout());
		// The combo offers 1 to maxCPU; for maxCPU = 4 the items are 1L, 2L, 3L and 4L.
		int maxCPU = Appl.getAppl().getMaxCPUNb();
		Long[] valuesCpu = new Long[maxCPU];
		for(int i=0; i<maxCPU; i++)
			valuesCpu[i] = i+1L;
		_multiprocCobx = new JComboBox(valuesCpu);
		_multiprocCobx.addActionListener(new ActionListener(){ @Override public void actionPerformed(ActionEvent e) {
			updateDurationEstimation();
		}});
		_multiproc = new JCheckBox(ResMoca.getString("DLG_DATABOX_MULTIPROC"));
		// An item listener also fires on programmatic setSelected when the state changes, so
		// loading options also updates the combo's enabled state and the estimate.
		_multiproc.addItemListener(new ItemListener(){ @Override public void itemStateChanged(ItemEvent e) {
			_multiprocCobx.setEnabled(_multiproc.isSelected());
			updateDurationEstimation();
		}});
		multiprocPanel.add(_multiproc, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setWeight(0d, 0d));
		multiprocPanel.add(_multiprocCobx, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 0, 5).setWeight(0d, 0d));
		this.add(multiprocPanel, new GBC(0,y).setAnchor(GridBagConstraints.WEST).setInsets(5,5,1,5).setFill(GridBagConstraints.NONE).setWeight(0d, 0d));
		y++;
		
		_perfLbl = new CvtJLabel (ResCvt.msgFormat("DLG_DATABOX_PERFORMANCE_MF",0));
		this.add(_perfLbl,new GBC(0,y).setAnchor(GridBagConstraints.WEST).setInsets(1,10,1,5).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
		y++;
		
		_timeEstimationLbl = new CvtJLabel(ResCvt.msgFormat("DLG_DATABOX_DURATION_ESTIMATION_MF", 0));
		this.add(_timeEstimationLbl, new GBC(0,y).setAnchor(GridBagConstraints.WEST).setInsets(1,10,1,5).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
		y++;

		// An empty filler that takes the remaining space, keeping the rows above packed at the
		// top.
		this.add(new JPanel(), new GBC(0,y).setFill(GridBagConstraints.BOTH).setInsets(1));
	}
	
	/**Met a jour l'affichage de l'estimation de la duree*/
	public void updateDurationEstimation(){
		// The CPU count comes from the combo index when the multiprocessor box is checked, and
		// is one otherwise.
		double minutes = MocaOptions.getDurationEstimationInHour(
				() -> _options, 
				() -> { try { return _nbHst.getLong(); } catch (DialogException e) {return 0L;} }, 
				() -> (_multiproc.isSelected() ? (_multiprocCobx.getSelectedIndex() +1) : 1));
		// A zero or negative estimate leaves the label with an empty value instead of a time; an
		// unreadable history count yields 0 above.
		if(minutes > 0){
			// conversion de la valeur en heures vers des minutes
			minutes = TimeUnit.MINUTE.fromStandardValue(minutes);
			String txt = getDurationEstimationString(minutes);
			_timeEstimationLbl.setText(ResCvt.msgFormat("DLG_DATABOX_DURATION_ESTIMATION_MF", txt));
		}else{
			_timeEstimationLbl.setText(ResCvt.msgFormat("DLG_DATABOX_DURATION_ESTIMATION_MF", ""));
		}
	}
	
	/**Copy des options vers le dialogBox */
	public void copyToCtrl () {
			_hstDuration.setText(_options.getProperty("Moca", "DelayHistory").toString());
			_autoDurationChbx.setSelected((Boolean)_options.getProperty("Moca", "AutoDuration"));
			// Needed because setSelected above does not fire the checkbox's action listener.
			_specifHistoDuration.setEnabled(!_autoDurationChbx.isSelected());
		  _nbHst.setText(_options.getProperty("Moca", "NbrHistory").toString());
		  _firstSeed.setText(_options.getProperty("Moca", "Seed").toString());
		  _maxCompDelay.setText(_options.getProperty("Moca", "DelayCompute").toString());
		  _multiproc.setSelected((Boolean)_options.getProperty("Moca", "MultiProc"));
		  // Capping at the machine's CPU count makes the Long value match an existing combo entry;
		  // with NbProc = 16 on a 4-CPU machine, 4 is selected.
		  _multiprocCobx.setSelectedItem(Math.min(_options.getLongProperty("Moca", "NbProc"), Appl.getAppl().getMaxCPUNb()));
		  // Repeated here because the item listener fires only when the checkbox state actually
		  // changes.
		  _multiprocCobx.setEnabled(_multiproc.isSelected());
		  double perfPerMinPerCPU = _options.getFloatProperty("Moca", "Unlimited");
		  // The performance value is truncated to an int for display, so 12.9 shows as 12.
		  _perfLbl.setText(ResCvt.msgFormat("DLG_DATABOX_PERFORMANCE_MF", Integer.toString((int) perfPerMinPerCPU)));
		  {
			updateDurationEstimation();
		  }
		  
		  // Applied after the estimate so the HPC mode setting decides the final visibility.
		  this._multiproc.setVisible(!_hpcMode);
		  this._multiprocCobx.setVisible(!_hpcMode);
		  this._perfLbl.setVisible(!_hpcMode);
		  this._timeEstimationLbl.setVisible(!_hpcMode);
	}
	
	/**Copy du dialogBox vers les options */
	public void copyFromCtrl () throws DialogException {
			// These three values are parsed before any property is written, so an exception thrown
			// by one of them leaves the options unchanged.
			long seed = _firstSeed.getLong(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			long nbHst = _nbHst.getLong(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			double maxCompDelay = _maxCompDelay.getDouble(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
  		_options.setProperty("Moca","DelayHistory", _hstDuration.getDouble(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
  		_options.setProperty("Moca","AutoDuration", _autoDurationChbx.isSelected());
  		_options.setProperty("Moca","NbrHistory", nbHst);
			_options.setProperty("Moca","Seed", seed);
			_options.setProperty("Moca","DelayCompute", maxCompDelay);
			// NbProc is stored from the combo even when multiprocessing is unchecked; forcing one
			// CPU below affects only the check and the estimate.
			_options.setProperty("Moca","MultiProc", new Boolean(_multiproc.isSelected()));
			long nbCPU = (Long) _multiprocCobx.getSelectedItem();
			_options.setProperty("Moca","NbProc", nbCPU);
			if(!_multiproc.isSelected()){
				nbCPU= 1;
			}
			// Properties are already written when this rejects the input, e.g. 2 histories with 4
			// CPUs selected.
			if(nbHst < nbCPU){
				throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_HISTO_LESS_THAN_PROC"),_nbHst);
			}
			{
				double perfPerMinPerCPU = _options.getFloatProperty("Moca", "Unlimited");
				if (perfPerMinPerCPU > 0) {
					// With 1000 histories, 50 per minute per CPU and 4 CPUs, minutes = 5 and the
					// limit is compared against 300.
					double minutes = (double)nbHst / perfPerMinPerCPU / nbCPU;
					if (maxCompDelay < (minutes * 60)) {
						int res = CvtOptionPane.showConfirmDialog(MocaDataGeneralPanel.this,	ResMoca.getString("DLG_MSG_DATABOX_ESTIMATION_GREATER_THAN_LIMIT"), 
								ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
						if (res != JOptionPane.YES_OPTION) {
							// An exception with an empty message aborts the copy when the user
							// declines the warning.
							throw new DialogException ("", null);
						}
					}
				}
			}
	}
	
	/**Return a message string corresponding to the duration given*/
	public static String getDurationEstimationString(double minutes){
		DigitsFormater format = new DigitsFormater(0, 1000);
		format.setDigitsAfterSeparator(0);
		format.reconstructDF();
		String timeStr;
		String unitStr;
		// Picks the unit by size: 1.5 becomes 90 seconds, 90 stays 90 minutes, 600 becomes 10
		// hours, and 2880 (48 hours) becomes 2 days.
		if(minutes < 2){
			timeStr = format.format(minutes * 60);
			unitStr = TimeUnit.SECOND.getDesc();
		}else if(minutes < 120){
			timeStr = format.format(minutes);
			unitStr = TimeUnit.MINUTE.getDesc();
		}else if(minutes < 60 * 48){
			timeStr = format.format(minutes / 60);
			unitStr = TimeUnit.HOUR.getDesc();
		}else{
			timeStr = format.format(minutes / 60 / 24);
			unitStr = TimeUnit.DAY.getDesc();
		}
		// The unit description is lowercased and joined to the number with one space.
		return timeStr +" "+unitStr.toLowerCase();
	}
	
	
}
