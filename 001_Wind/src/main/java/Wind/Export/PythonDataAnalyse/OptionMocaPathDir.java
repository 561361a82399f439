/*
 * Swing panel that shows a label, a directory path field and a "..." chooser button in one row.
 * The path starts from the CAParams value under optionKey and optionID, or defaultPath if that is
 * empty. Picking a directory writes its absolute path to both the parameters and the field.
 */
package Wind.Export.PythonDataAnalyse;

import Computation.Case.CAParams;

import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Swing.CvtJTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionMocaPathDir extends JPanel
{
    
    protected String   optionID;
    protected String   optionKey;
    protected CAParams caParams;
    protected JLabel         jLabel;
    protected CvtJTextField pathJTextField;
    protected JButton        buttonOpen;   
    protected String   defaultPath;
    protected String   labelRes;
    protected String   toolTipsRes;
    
    public OptionMocaPathDir(String optionID, String optionKey, CAParams caParams, String labelText, String toolTips, String defaultPath) {
        this.optionID = optionID;
        this.optionKey = optionKey;
        this.caParams = caParams;
        this.labelRes     = labelText;
        this.toolTipsRes  = toolTips;
        this.defaultPath = defaultPath;
        
        // initLayout re-adds the components built here, so calling it first would add null
        // components.
        initComponents();
        initLayout();
    }

    /** Creates the label, the path field and the directory chooser button. */
    private void initComponents() {
        jLabel   = new JLabel(ResCvt.getString(this.labelRes));
        this.setToolTipText(ResCvt.getString(this.toolTipsRes));
        add(jLabel);
        pathJTextField = new CvtJTextField(20);
        add(pathJTextField);
        buttonOpen = new JButton("...");
        // defaultPath is only shown; it is not written to CAParams until a directory is picked.
        String path = (String)caParams.getProperty(optionKey, optionID);
        if (path == null || path.isEmpty()) {
            path = defaultPath;
        }
        pathJTextField.setText(path);
        
        buttonOpen.addActionListener((ActionEvent e) -> {
            File file = FileChooserUtility.chooserOpenDirectory(this.getParent(), pathJTextField.getText());
            
            // A cancelled chooser returns null and leaves the field and the parameters unchanged.
            if (file!= null) {
                caParams.setProperty(optionKey, optionID, file.getAbsolutePath());
                pathJTextField.setText(file.getAbsolutePath());
            }
        });
    }
  
    private void initLayout(){
        this.setLayout(new GridBagLayout());   
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.insets = new Insets(5, 5, 5, 5);
        c.fill = GridBagConstraints.NONE;
        
        // Adding a component already in this panel moves it, so these constrained adds replace the
        // earlier unconstrained ones.
        add(jLabel, c);
        
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(pathJTextField, c);
        
        c.gridx = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(buttonOpen, c);
    
    }
    
    /**
     * Returns the field text, which may be typed by hand and so differ from the CAParams value.
     */
    public String getPath () {
        return pathJTextField.getText();
    }

}
