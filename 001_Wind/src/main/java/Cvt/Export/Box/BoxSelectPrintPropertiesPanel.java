/*
 * Builds a dialog panel that edits one PrintOptions object through header, body and footer
 * sections. A caller must call init before copyToCtrl or copyFromCtrl, because both use the stored
 * options. doCreate must also run before them, because it is what creates the controls they read
 * and write. copyToCtrl loads the option values into the controls, and copyFromCtrl writes the
 * edited values back into the same PrintOptions instance. Seven PrintOptionTextConfID keys each
 * carry a text and a shape paint configuration, and these are copied in both directions.
 */
package Cvt.Export.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Export.PrintOptionTextConfID;
import Cvt.Export.PrintOptions;
import Cvt.Images.CvtPanelOverrideImg;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTextPane;
import Cvt.Util.Swing.textComponent.WithConfiguration;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class BoxSelectPrintPropertiesPanel extends BoxDialogEXPanel{
    /**
     * Set only by init and passed to each image panel together with a shared command array.
     */
    private Document _doc;
    /**
     * Edited in place: copyFromCtrl writes into this instance, and getPrintOptions returns it.
     */
    private PrintOptions _options;
    
    private CvtPanelOverrideImg _logoHeaderPanel;
    private JRadioButton _logoLeftAlign;
    private JRadioButton _logoRightAlign;
    private JCheckBox _displayNameCtrl;
    /**
     * Holds the paint configurations for items that have no text pane of their own: file name,
     * date, version and page number. These holders are built when the field is initialised, so the
     * builder methods can already call createConfigButton on them.
     */
    private WithConfiguration _configNameCtrl=new WithConfiguration(false,
                                                                 false,
                                                                 false);
    private JCheckBox _displayDateCtrl;
    private WithConfiguration _configDateCtrl=new WithConfiguration(false,
                                                                false,
                                                                false);
    private JCheckBox _displayVersionCtrl;
    private WithConfiguration _configVersionCtrl=new WithConfiguration(false,
                                                                   false,
                                                                   false);
    private CvtJTextPane _headerCtrl;
    
    private CvtPanelOverrideImg _logoFooterPanel;
    private JPanel _withNumPagePanel;
    public JCheckBox _displayNumPageCtrl;
    private JTextField _firstNumCtrl;
    private WithConfiguration _configPageCtrl=new WithConfiguration(false,
                                                                false,
                                                                false);
    private CvtJTextPane _footerCtrl;
    public JCheckBox _displayBorderCtrl;
    private CvtPanelOverrideImg _imagePanel;
    private CvtJTextPane _bodyCtrl;
    
    /**
     * Only stores references and touches no control. It must run before either copy method, or
     * those methods will dereference a null options object.
     */
    public void init(Document doc,PrintOptions options){
        _doc=doc;
        _options=options;
    }

    @Override
    public void copyToCtrl() {
        // A new command array is built on every load, and the same instance goes to all three
        // image panels.
        CmdArray cmds=new CmdArray(_doc);
        
        _logoHeaderPanel.init(_doc,cmds);
        _logoHeaderPanel.setImage(_options.getLogoHeader());
        
        // This step can only enable the alignment buttons. With no header logo, they keep their
        // current state, which is disabled straight after doCreate.
        if (_options.getLogoHeader()!=null) {
            _logoLeftAlign.setEnabled(true);
            _logoRightAlign.setEnabled(true);
        }
        
        // header logo alignment: 0 = left, otherwise right
        if(_options.getXLogoHeaderAlignment()==0) {
          _logoLeftAlign.setSelected(true);
        }
        else {
          _logoRightAlign.setSelected(true);
        }
        
        _displayNameCtrl.setSelected(_options.getDisplayName());
        _displayDateCtrl.setSelected(_options.getDisplayDate());
        _displayVersionCtrl.setSelected(_options.getDisplayVersion());
        _headerCtrl.setText(_options.getHeaderTxt());
        
        _displayBorderCtrl.setSelected(_options.getDisplayBorder());
        _imagePanel.init(_doc,cmds);
        _imagePanel.setImage(_options.getImage());
        _imagePanel.setZoom(_options.getImageZoom());
        _bodyCtrl.setText(_options.getBodyTxt());
        
        _logoFooterPanel.init(_doc,cmds);
        _logoFooterPanel.setImage(_options.getLogoFooter());
        _displayNumPageCtrl.setSelected(_options.getDisplayNumPage());
        // The start number is shown as plain decimal text: a value of 1 becomes "1", and
        // copyFromCtrl parses it back.
        _firstNumCtrl.setText(String.valueOf(_options.getNumPageStart()));
        _footerCtrl.setText(_options.getFooterTxt());
        
        // The three text panes each keep their own text and shape configuration. The four
        // standalone items follow below through their WithConfiguration holders.
        _headerCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.HEADER_CONF));
        _headerCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.HEADER_CONF));
        _bodyCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.BODY_CONF));
        _bodyCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.BODY_CONF));
        _footerCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.FOOTER_CONF));
        _footerCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.FOOTER_CONF));

        _configNameCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.FILENAME));
        _configNameCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.FILENAME));
        _configDateCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.DATE));
        _configDateCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.DATE));
        _configVersionCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.VERSION));
        _configVersionCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.VERSION));
        _configPageCtrl.setTextConfiguration(_options.getTextPaintConfiguration(PrintOptionTextConfID.PAGE_NUM));
        _configPageCtrl.setRectConfiguration(_options.getShapePaintConfiguration(PrintOptionTextConfID.PAGE_NUM));
    }
    
    @Override
    public void copyFromCtrl() throws DialogException{
        // The order of these writes matters. Everything set before the page number parse is
        // already stored in the options when the parse fails.
        _options.setLogoHeader(_logoHeaderPanel.getImage());
        
        // header logo alignment: 2 = right, 0 = left
        if(_logoRightAlign.isSelected()) {
            // A loaded alignment that is neither 0 nor 2 does not survive a round trip. For
            // example, 1 selects the right button in copyToCtrl and is then saved back as 2.
            _options.setXLogoHeaderAlignment(2);
        }
        else {
            _options.setXLogoHeaderAlignment(0);
        }
        
        _options.setDisplayName(_displayNameCtrl.isSelected());
        _options.setDisplayDate(_displayDateCtrl.isSelected());
        _options.setDisplayVersion(_displayVersionCtrl.isSelected());
        _options.setHeaderTxt(_headerCtrl.getText());
        
        _options.setDisplayBorder(_displayBorderCtrl.isSelected());
        _options.setImage(_imagePanel.getImage());
        _options.setImageZoom(_imagePanel.getZoom());
        _options.setBodyTxt(_bodyCtrl.getText());

        _options.setLogoFooter(_logoFooterPanel.getImage());
        _options.setDisplayNumPage(_displayNumPageCtrl.isSelected());
        // Integer.parseInt does not trim its input. Inputs such as "", " 3" or "abc" are rejected,
        // while "-1" is accepted as it stands.
        try{
            _options.setNumPageStart(Integer.parseInt(_firstNumCtrl.getText()));
        }
        catch(NumberFormatException e){
            // The exception carries the offending field with it. On this path the footer text and
            // all paint configurations are left unwritten.
            throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"),_firstNumCtrl);
        }
        _options.setFooterTxt(_footerCtrl.getText());
        
        _options.setTextPaintConfiguration(PrintOptionTextConfID.HEADER_CONF, _headerCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.HEADER_CONF, _headerCtrl.getRectConfiguration());
        _options.setTextPaintConfiguration(PrintOptionTextConfID.BODY_CONF, _bodyCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.BODY_CONF, _bodyCtrl.getRectConfiguration());
        _options.setTextPaintConfiguration(PrintOptionTextConfID.FOOTER_CONF, _footerCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.FOOTER_CONF, _footerCtrl.getRectConfiguration());
        _options.setTextPaintConfiguration(PrintOptionTextConfID.FILENAME, _configNameCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.FILENAME, _configNameCtrl.getRectConfiguration());
        _options.setTextPaintConfiguration(PrintOptionTextConfID.DATE, _configDateCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.DATE, _configDateCtrl.getRectConfiguration());
        _options.setTextPaintConfiguration(PrintOptionTextConfID.VERSION, _configVersionCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.VERSION, _configVersionCtrl.getRectConfiguration());
        _options.setTextPaintConfiguration(PrintOptionTextConfID.PAGE_NUM, _configPageCtrl.getTextConfiguration());
        _options.setShapePaintConfiguration(PrintOptionTextConfID.PAGE_NUM, _configPageCtrl.getRectConfiguration());
    }
    
    /**
     * Returns the same instance that was passed to init, including any changes made by
     * copyFromCtrl.
     */
    public PrintOptions getPrintOptions(){
        return _options;
    }

    @Override
    public void doCreate() {
        CvtJPanel headerPanel=createHeaderPanel();
        CvtJPanel bodyPanel=createBodyPanel();
        CvtJPanel footerPanel=createFooterPanel();
        // The three sections sit in grid rows 0, 1 and 2 with equal weights, so any extra space is
        // shared evenly among them.
        add(headerPanel,new GBC(0,0).setFill(GBC.BOTH).setWeight(100,100));
        add(bodyPanel,new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100));
        add(footerPanel,new GBC(0,2).setFill(GBC.BOTH).setWeight(100,100));
    }
    
    private CvtJPanel createHeaderPanel(){
        // The checkboxes start out selected, but copyToCtrl overwrites every one of them from the
        // options.
        _displayNameCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_FILE_NAME"),true);
        _logoHeaderPanel=new CvtPanelOverrideImg();
        _logoHeaderPanel.setLabelRessourceKey("DLG_PRINT_OPTION_HEADER_LOGO");
        _logoHeaderPanel.setDisplayZoomCtrls(false);
        _logoHeaderPanel.doCreate();
        JPanel logoAlignmentPanel=new CvtJPanel();
        _logoLeftAlign =
          new JRadioButton(ResCvt.getString("DLG_PRINT_OPTION_HEADER_LOGO_LEFT_ALIGN"));
        // Left is the starting selection, and the button group keeps exactly one of the two
        // buttons selected.
        _logoLeftAlign.setSelected(true);
        _logoRightAlign = new JRadioButton(ResCvt.getString("DLG_PRINT_OPTION_HEADER_LOGO_RIGHT_ALIGN"));
        ButtonGroup bG=new ButtonGroup();
        bG.add(_logoLeftAlign);
        bG.add(_logoRightAlign);
        logoAlignmentPanel.add(_logoLeftAlign);
        logoAlignmentPanel.add(_logoRightAlign);
        // The alignment buttons start disabled and are enabled either by copyToCtrl, when a header
        // logo exists, or by the override checkbox listener below.
        _logoLeftAlign.setEnabled(false);
        _logoRightAlign.setEnabled(false);
        logoAlignmentPanel.setBorder(BorderFactory.createEmptyBorder());
        _logoHeaderPanel.getOverrideImgCheckBox().addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e){
                // Enabling follows the override checkbox state on each click, so clearing the
                // checkbox disables both alignment buttons again.
                if(_logoHeaderPanel.getOverrideImgCheckBox().isSelected()){
                   _logoLeftAlign.setEnabled(true);
                   _logoRightAlign.setEnabled(true); 
                }
                else{
                    _logoLeftAlign.setEnabled(false);
                    _logoRightAlign.setEnabled(false); 
                }
                
            }
            
        });
        _displayDateCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_DATE"),true);
        _displayVersionCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_VERSION"),true);
        _headerCtrl=new CvtJTextPane(false,true);

        JPanel displayNamePanel = new CvtJPanel();
        displayNamePanel.add(_displayNameCtrl, new GBC(0,0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
        displayNamePanel.add(_configNameCtrl.createConfigButton(), new GBC(1,0).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        
        JPanel displayDatePanel = new CvtJPanel();
        displayDatePanel.add(_displayDateCtrl, new GBC(0,0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
        displayDatePanel.add(_configDateCtrl.createConfigButton(), new GBC(1,0).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));

        JPanel displayVersionPanel = new CvtJPanel();
        displayVersionPanel.add(_displayVersionCtrl, new GBC(0,0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
        displayVersionPanel.add(_configVersionCtrl.createConfigButton(), new GBC(1,0).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        
        CvtJPanel panel=new CvtJPanel();
        // Traced layout: name at (0,0) and date at (1,0); version at (1,1) beside the logo at
        // (0,1); alignment at (0,2); label and config button at (0,3) and (1,3); then the text
        // pane at (0,4). The y value is bumped only after the second cell of a row.
        int y=0;
        panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PRINT_OPTION_HEADER")));
        panel.add(displayNamePanel,new GBC(0,y).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(displayDatePanel,new GBC(1,y++).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.EAST));
        panel.add(displayVersionPanel,new GBC(1,y).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.EAST));
        panel.add(_logoHeaderPanel,new GBC(0,y++).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(logoAlignmentPanel,new GBC(0,y++).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(new JLabel(ResCvt.getString("DLG_PRINT_OPTION_HEADER_TXT")),new GBC(0,y).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(_headerCtrl.createConfigButton(),new GBC(1,y++).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.EAST));
        // The text pane spans both columns and is the only header cell with vertical weight, so it
        // takes the spare height.
        panel.add(_headerCtrl,new GBC(0,y++,2,1).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.CENTER));
        return panel;
    }

    private CvtJPanel createBodyPanel(){
        _displayBorderCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_BORDER"),true);
        _imagePanel=new CvtPanelOverrideImg();
        _imagePanel.setLabelRessourceKey("DLG_PRINT_OPTION_BODY_IMG");
        _imagePanel.setDisplayZoomCtrls(true);
        _imagePanel.doCreate();
        _bodyCtrl=new CvtJTextPane(true,true);

        CvtJPanel panel=new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PRINT_OPTION_BODY")));
        int y=0;
        // The border checkbox and the image panel each span both columns, in rows 0 and 1.
        panel.add(_displayBorderCtrl,new GBC(0,y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
        // This is the only image panel built with zoom controls. Its zoom is also the only zoom
        // value copied in either direction.
        panel.add(_imagePanel,new GBC(0,y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(new JLabel(ResCvt.getString("DLG_PRINT_OPTION_BODY_TXT")),new GBC(0,y).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(_bodyCtrl.createConfigButton(),new GBC(1,y++).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.EAST));
        panel.add(_bodyCtrl,new GBC(0,y++,2,1).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.CENTER));
        return panel;
    }

    private CvtJPanel createFooterPanel(){
        _logoFooterPanel=new CvtPanelOverrideImg();
        _logoFooterPanel.setLabelRessourceKey("DLG_PRINT_OPTION_HEADER_LOGO");
        _logoFooterPanel.setDisplayZoomCtrls(false);
        _logoFooterPanel.doCreate();
        _displayNumPageCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_PAGE_NUMBER"),true);

        JLabel lblFirstPage = new JLabel(ResCvt.getString("DLG_PRINT_OPTION_FIRST_PAGE_NUMBER"));
        _firstNumCtrl=new CvtJTextField(5);
        _withNumPagePanel = new CvtJPanel();
        _withNumPagePanel.add(lblFirstPage, new GBC(0,0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
        _withNumPagePanel.add(_firstNumCtrl, new GBC(1,0).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.EAST));
        _withNumPagePanel.add(_configPageCtrl.createConfigButton(), new GBC(2,0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.EAST));
        // The page number checkbox is drawn in the border title of this group rather than being
        // added as a child of it.
        _withNumPagePanel.setBorder(new ComponentTitledBorder(_displayNumPageCtrl, _withNumPagePanel, true));
        _footerCtrl=new CvtJTextPane(false,true);
        
        CvtJPanel panel=new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PRINT_OPTION_FOOTER")));
        int y=0;
        panel.add(_logoFooterPanel,new GBC(0,y++).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(new JLabel(ResCvt.getString("DLG_PRINT_OPTION_FOOTER_TXT")),new GBC(0,y).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(_footerCtrl.createConfigButton(),new GBC(1,y++).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.EAST));
        panel.add(_footerCtrl,new GBC(0,y++,2,1).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.CENTER));
        // An empty filler panel takes column 0 of the last row, which keeps the page number group
        // on the right in column 1.
        panel.add(new JPanel(),new GBC(0,y).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
        panel.add(_withNumPagePanel,new GBC(1,y++).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.EAST));
        return panel;
    }

}
