/*
 * Edits the format of an ExportOptions object and, in export mode, its reimportable flag. doCreate
 * fills the format combo with every ExportFormat constant. init binds the options object, which
 * copyToCtrl then reads and copyFromCtrl writes. In import mode the reimport checkbox is never
 * placed in the layout, and the chosen format has to be reimportable.
 */
package Wind.Export;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Export.ExportOptions;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//----------------------------------------------------------------------------

//-------------------------------------------------------------

/** Panneau de la selection des proprietes d'un export
 *
 */
public class WBoxSelectExportPropertiesPanel extends BoxDialogEXPanel
{
	
	private Document _doc;
	private ExportOptions _options;
	private JComboBox<ExportFormat> _exportFormatCombo;
	private JCheckBox _reimportCtrl;
	private boolean isImport;
	
	public WBoxSelectExportPropertiesPanel(boolean isImport)
	{
		super();
		this.isImport = isImport;
	}
	
	public void init (Document doc, ExportOptions options) 
	{
		_doc = doc; 
		_options=options;
	}
	
	@Override
	public void onCancel() 
	{
		
	}
	
	

	@Override
	public void copyToCtrl() 
	{
		// Init Export Format
		if (_options.getExportFormat()!=null)
			_exportFormatCombo.setSelectedItem(_options.getExportFormat());
		// A null format keeps the combo's current selection, which is the first constant right
		// after doCreate; the checkbox is only loaded for export, since it is not shown for
		// import.
		if (!isImport)
			_reimportCtrl.setSelected(_options.isReimportable());
	}
	
	@Override
	public void copyFromCtrl() throws DialogException
	{
		if ( isImport ) {
			// The check runs before anything is written, so a rejected format leaves the options
			// unchanged and surfaces as a DialogException.
			if (!(_exportFormatCombo.getSelectedItem() instanceof ExportFormat exportFormat) 
			|| !exportFormat.isReimportable())
				throw new DialogException("File format is not valid to reimport", this);
		}
		_options.setExportFormat((ExportFormat) _exportFormatCombo.getSelectedItem());
		if ( !isImport )
			_options.setReimportable(_reimportCtrl.isSelected());
	}
	
	@Override
	public void doCreate()
	{
		// Construction
		setLayout ( new GridBagLayout() );
		
		_exportFormatCombo = new JComboBox<>(ExportFormat.values());
		_reimportCtrl = new JCheckBox(ResCvt.getString( "DLG_EXPORT_OPTION_REIMPORTABLE"));
		

		
		// creation controles et labels
		JLabel lblFormat = new JLabel( 
				ResCvt.getString( isImport?"DLG_REIMPORT_OPTION_FORMAT_LABEL":"DLG_EXPORT_OPTION_FORMAT_LABEL"));
		
		// y advances past the format row, so the checkbox, when it is added, sits on the next row.
		int y = 0;
		// labels
		add(lblFormat , new GBC(0,y  ).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0,0).setInsets(5, 5, 2, 5));
		add(_exportFormatCombo, new GBC(1,y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0,0).setInsets(5, 5, 2, 5));
		if (!isImport)
			add(_reimportCtrl, new GBC(1,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0,0).setInsets(2, 5, 2, 5));
		
		// creation du filler en bas
		JPanel filler = new JPanel();
		filler.setOpaque ( false );
		// The weighted filler below the last row takes up the spare space and keeps the controls
		// pinned to the top left.
		add ( filler, new GBC(0,y+1,2,1).setWeight(1,1).setFill(GBC.BOTH) );

		// valeurs initiales
		_reimportCtrl.setSelected(false);
	}

	//-------------------------------------------------------------
}
//----------------------------------------------------------------------------
