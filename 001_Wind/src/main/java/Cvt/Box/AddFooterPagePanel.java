/*
 * A dialog panel that edits a page footer: three styled text panes (description, remark, source)
 * and an image. init must run first to supply the document, the shared command array and the page;
 * doCreate builds the controls; copyToCtrl loads the public text fields and the page's three text
 * configurations into the panes; copyFromCtrl reads the texts back and applies one CmdChgFont per
 * pane, adding each to the shared array. The image comes from a file selection dialog whose
 * commands join the shared array only when a single image loads. A toggle re-renders the image
 * with or without its proportions, and a data button refills all three panes from selected
 * logicals.
 */
package Cvt.Box;

import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Document;
import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;
import Cvt.File.LogFileType;
import Cvt.File.PanelSelectLogFile;
import Cvt.Graphic.DescRectProperty;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolPage;
import Cvt.Images.JImagePanel;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtJTextPane;

import Util.Exception.DialogException;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class AddFooterPagePanel extends BoxDialogEXPanel
{
	/**
	 * These three are set only by init and are used by copyToCtrl, copyFromCtrl and both selection
	 * dialogs, so init must come before them.
	 */
	private Document _doc;
	private ToolPage _toolPage;
	private CmdArray _cmds;

	/**
	 * Exchange fields with the caller: copyToCtrl reads them into the panes, copyFromCtrl writes
	 * the pane texts back.
	 */
	public String _description;
	public String _revision;
	public String _source;
	/**
	 * Null means no image; a failed load resets it to null.
	 */
	public LogFile _imgFileLog;
	/**
	 * When true the image is scaled keeping its ratio; flipped by _sameDimBtn.
	 */
	public boolean _isProportional = false;
	
	public JImagePanel _displayImgPanel;
	
	public CvtJTextPane _textPaneDesc;
	public CvtJTextPane _textPaneRevision;
	public CvtJTextPane _textPaneSource;
	
	//
	// pour les addListener
	private JButton _selectImgBtn;
	private JButton _sameDimBtn;


	@Override
	public void doCreate()
	{
		CvtJPanel descPanel = new CvtJPanel();
		JLabel descLabel = new JLabel(getRessWithColon("GLOBAL_DESCRIPTION"));
		JButton fieldLogBtn = new JButton(ResIcon.getIcon("INSERT_INTO_PAGE"));
		fieldLogBtn.setToolTipText(ResCvt.getString("DLG_FOOTER_FROM_A_DATA_TOOLTIP"));
		// Replaces the text of all three panes with values taken from the chosen logicals.
		fieldLogBtn.addActionListener(e -> openSelectionLogical());
		_textPaneDesc = new CvtJTextPane(false,false);		
		descPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		descPanel.add(descLabel, new GBC(0,0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2));
		descPanel.add(_textPaneDesc.createConfigButton(), new GBC(1,0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).setInsets(2));
		descPanel.add(new JScrollPane(_textPaneDesc), new GBC(0,1,2,1).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(2));
		
		CvtJPanel imgPanel = new CvtJPanel();
		JLabel imgLbl = new JLabel(getRessWithColon("GLOBAL_IMAGE"));
		// Fixed preferred size so that the scroll pane scrolls images rendered larger, up to
		// 180x180.
		_displayImgPanel = new JImagePanel()
		{
			@Override
			public Dimension getPreferredSize()
			{
				return new Dimension(120,80);
			}
		};
		_sameDimBtn = new JButton();
		_sameDimBtn.addActionListener(e -> setProportionalSize(!_isProportional));
		// Must run after _sameDimBtn and _displayImgPanel exist, since it sets the button icon and
		// may redraw the image.
		setProportionalSize(_isProportional);
		_selectImgBtn = new JButton(ResIcon.getIcon("ADD_NEW"));
		_selectImgBtn.addActionListener(e -> openSelectionLogImage());
		_selectImgBtn.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		imgPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		imgPanel.add(imgLbl, new GBC(0,0).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setInsets(4,2,2,2));
		imgPanel.add(_selectImgBtn, new GBC(1,0).setWeight(0, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setInsets(4,2,2,2));
		imgPanel.add(_sameDimBtn, new GBC(2,0).setWeight(0, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setInsets(4,2,2,2));
		imgPanel.add(new JScrollPane(_displayImgPanel), new GBC(0,1,3,1).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(2));
		
		CvtJPanel revisionPanel = new CvtJPanel();
		JLabel revisionLbl = new JLabel(getRessWithColon("GLOBAL_REMARK"));
		_textPaneRevision = new CvtJTextPane(false,false);
		revisionPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		revisionPanel.add(revisionLbl, new GBC(0,0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(4,2,2,2));
		revisionPanel.add(_textPaneRevision.createConfigButton(), new GBC(1,0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).setInsets(2));
		revisionPanel.add(new JScrollPane(_textPaneRevision), new GBC(0,1,2,1).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(2));
		
		CvtJPanel sourcePanel = new CvtJPanel();
		JLabel sourceLbl = new JLabel(getRessWithColon("GLOBAL_SOURCE"));
		_textPaneSource= new CvtJTextPane(false,false);
		sourcePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		sourcePanel.add(sourceLbl, new GBC(0,0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2));
		sourcePanel.add(_textPaneSource.createConfigButton(), new GBC(1,0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).setInsets(2));
		sourcePanel.add(new JScrollPane(_textPaneSource), new GBC(0,1,2,1).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(2));
		
		// Grid: row 0 holds the data button in column 1, row 1 the description across both
		// columns; from y=2 the image spans two rows in column 0 while remark (row 2) and source
		// (row 3) stack in column 1.
		int y = 0;
		add(fieldLogBtn, new GBC(1,y++).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.NORTHEAST).setInsets(5, 0, 0, 5));
		
		add(descPanel, new GBC(0,y++,2,1).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(5, 5, 0, 5));
		
		// y is not incremented here so the remark panel shares this row.
		add(imgPanel, new GBC(0,y,1,2).setWeight(38, 40).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(-1, 5, 5, 0));
				
		add(revisionPanel, new GBC(1,y++).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(-1,-1, -1, 5));
		add(sourcePanel, new GBC(1,y++).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(-1,-1, 5, 5));
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(500,380);
	}

	@Override
	public void copyToCtrl()
	{
		// The page's description, remark and source slots supply each pane's starting text
		// configuration.
		DescRectProperty desc = _toolPage.getRmk(ToolPage.IDX_DESC);
		DescRectProperty rmk = _toolPage.getRmk(ToolPage.IDX_RMK);
		DescRectProperty src = _toolPage.getRmk(ToolPage.IDX_SRC);
		_textPaneDesc.setText(_description);
		_textPaneDesc.setTextConfiguration(desc.getTextPaintConfiguration());
		_textPaneRevision.setText(_revision);
		_textPaneRevision.setTextConfiguration(rmk.getTextPaintConfiguration());
		_textPaneSource.setText(_source);
		_textPaneSource.setTextConfiguration(src.getTextPaintConfiguration());	
		// A failed image load is only logged, so the dialog still opens.
		try
		{
			updateImage();
		} catch (Exception error) {
			Loggeur.log(error);
		}
	}


	@Override
	public void copyFromCtrl() throws DialogException
	{
		_description = _textPaneDesc.getText();
		_revision = _textPaneRevision.getText();
		_source = _textPaneSource.getText();
		
		// Each command is applied at once with firstdo and kept in _cmds; CmdChgFont.prepare
		// rejects a null configuration or one equal to the current one.
		CmdChgFont cmdChgDescFont= new CmdChgFont(_doc,_toolPage,_textPaneDesc.getTextConfiguration(),_toolPage.getRmkConfigKey(ToolPage.IDX_DESC));
		cmdChgDescFont.firstdo();
		_cmds.add(cmdChgDescFont);
		CmdChgFont cmdChgRmkFont= new CmdChgFont(_doc,_toolPage,_textPaneRevision.getTextConfiguration(),_toolPage.getRmkConfigKey(ToolPage.IDX_RMK));
		cmdChgRmkFont.firstdo();
		_cmds.add(cmdChgRmkFont);
		CmdChgFont cmdChgSrcFont= new CmdChgFont(_doc,_toolPage,_textPaneSource.getTextConfiguration(),_toolPage.getRmkConfigKey(ToolPage.IDX_SRC));
		cmdChgSrcFont.firstdo();
		_cmds.add(cmdChgSrcFont);
	}
	
	@Override
	public String getTitle()
	{
		return ResCvt.getString("DLG_FOOTER_TITLE");
	}
	
	
	public void init(Document doc,CmdArray cmds,ToolPage toolPage)	
	{
		_doc = doc;
		_cmds = cmds;
		_toolPage =toolPage;	
	}
	
	private void openSelectionLogical()
	{
		PanelSelectLogicals panel = new PanelSelectLogicals();
		panel.init(_doc.getGraphicManager(),_doc.getLogicalManager());
		panel.setInTablesDataTypes(_doc.getLogicalManager(), DataTypes.getMainTypes());				
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentFrame(),panel);
		// On cancel or a null selection the panes are left untouched.
		if(box.DoModal())
		{
			List<Logical> logs = panel.getSelectedItems();
			if(logs == null)
				return;
			fillDataFromLogical(logs);
		}
		else
			return;
	}

	/**
	 * Each non-empty value is appended followed by a newline, then each pane's text is replaced.
	 * Description prefers a non-empty CCEDescription over Desc: a logical with CCEDescription ""
	 * and Desc "Pump" contributes "Pump\n".
	 */
	private void fillDataFromLogical(List<Logical> logs)
	{
		StringBuilder sbDesc = new StringBuilder();
		StringBuilder sbSrc = new StringBuilder();
		StringBuilder sbRmk = new StringBuilder();
		for(Logical log : logs)
		{
			Object desc = null;
			Object cceDesc = log.getProperty("CCEDescription");
			if(cceDesc != null && !cceDesc.toString().isEmpty())
				desc = cceDesc;
			if(desc == null)
				desc = log.getProperty("Desc");
			if(desc != null && !desc.toString().isEmpty())
			{
				sbDesc.append(desc);
				sbDesc.append('\n');
			}
			Object src = log.getProperty("datasource");
			if(src != null && !src.toString().isEmpty())
			{
				sbSrc.append(src);
				sbSrc.append('\n');
			}	
			Object rmk = log.getProperty("remark");
			if(rmk != null && !rmk.toString().isEmpty())
			{
				sbRmk.append(rmk);
				sbRmk.append('\n');
			}
		}
		_textPaneDesc.setText(sbDesc.toString());
		_textPaneSource.setText(sbSrc.toString());
		_textPaneRevision.setText(sbRmk.toString());
	}
	
	private void openSelectionLogImage()
	{
		// Local command array for the file panel; it is undone when the selection is not exactly
		// one item or the image fails to load, and otherwise appended to _cmds as one unit.
		CmdArray cmds = new CmdArray(_doc);
		PanelSelectLogFile logFilePanel = new PanelSelectLogFile(_doc,cmds,LogFileType.IMAGE);
		logFilePanel.init(_doc.getGraphicManager(),_doc.getLogicalManager());
		logFilePanel.setSelectedItem(_imgFileLog);
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentFrame(),logFilePanel);
		if(!box.DoModal()) 
			return;
		List<Logical> logs = logFilePanel.getSelectedItems();
		if(logs == null || logs.size()!=1)
		{
			cmds.undo();
			return;
		}
		
		_imgFileLog = (LogFile)logs.get(0);
		try 
		{
			updateImage();
		} catch (Exception error)
		{
			// On a read error the user is told, the selection is cleared and the panel's commands
			// are rolled back.
			CvtOptionPane.showErrorDialog(this, ResCvt.msgFormat("DLG_FOOTER_ERROR_READ_IMG_MF", _imgFileLog.getFile().getName()));
			_imgFileLog = null;
			cmds.undo();
			return;
		
		}
		_cmds.add(cmds);
		
	}
	
	/**
	 * Does nothing without a file; otherwise renders the file's icon within 180x180, keeping the
	 * ratio when _isProportional, and lets exceptions reach the caller, which logs or reports
	 * them.
	 */
	private void updateImage()
	{
		if(_imgFileLog == null || _imgFileLog.getFile()== null)
			return;
		CvtFileImage file = (CvtFileImage)_imgFileLog.getFile();
		Icon icon = file.getIcon(180.0,180.0,_isProportional);
		_displayImgPanel.setImage(ResIcon.iconToImage(icon));
		revalidate();
	}
	
	private String getRessWithColon(String ress)
	{
		// Resource text followed by " :", used for the section labels.
		StringBuilder sb = new StringBuilder();
		sb.append(ResCvt.getString(ress));
		sb.append(" :");
		return sb.toString();
	}
	
	private void setProportionalSize(boolean isProportional)
	{
		// Chain icon for proportional scaling, unchain icon otherwise; the flag is stored before
		// redrawing so updateImage uses the new mode.
		if(isProportional)
		{
			_sameDimBtn.setIcon(ResIcon.getIcon("CHAIN"));
			_sameDimBtn.setToolTipText(ResCvt.getString("DLG_FOOTER_KEEP_PROPORTIONS_BTN_TOOLTIP"));
		}
		else
		{
			_sameDimBtn.setIcon(ResIcon.getIcon("UNCHAIN"));
			_sameDimBtn.setToolTipText(ResCvt.getString("DLG_FOOTER_IGNORE_PROPORTIONS_BTN_TOOLTIP"));
		}
		_isProportional = isProportional;
		try
		{
			updateImage();
		} catch (Exception error) {
			Loggeur.log(error);
		}
		revalidate();
	}
	
	
	/**
	 * commande de changement de la configuration d'un @see DescRectProperty.
	 */
	private static class CmdChgFont extends CmdGraphEditFont
	{
		/**
		 * Configuration applied to the page's text configuration slot given by confID.
		 */
		private final TextPaintConfiguration newConf;

		public CmdChgFont(Document doc,ToolGraph tg, TextPaintConfiguration newConf,int confID)
		{
			super(doc,tg);
			setCfgID(confID);
			this.newConf = newConf;
		}

		@Override
		protected boolean prepare(TextPaintConfiguration oldConf)
		{
			// Returning false signals no change: either no new configuration or one equal to the
			// current one.
			if (newConf == null) return false;
			return !oldConf.equals(newConf);
		}

		@Override
		protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg)
		{
			return newConf;
		}
	}

}
