/*
 * Lays out the assertion editor: the description panel sits in the first row and a monospaced code
 * editor for the assertion text sits below it, both stretched with equal weight.
 */
package Wind.Simul.SimulLog;

import Petri12.SimulLog.UI.Actions.PanelEditAssertAction;
import Petri12.Tables.QPanelEditCode;

import Util.Swing.GBC;

import java.awt.Font;

import javax.swing.JPanel;

public class WPanelEditAssertAction extends PanelEditAssertAction {
    @Override
    public void doCreate() {
        JPanel descPanel = createDescPanel();
        _msgIn = new QPanelEditCode(2);
        _msgIn.setFont(new Font("Monospaced", Font.PLAIN, 12));
        _msgIn.setVerifySemantic(false);
        _msgIn.doCreate();

        add(descPanel,
                new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 100));
        add(_msgIn,
                new GBC(0, 1).setFill(1).setAnchor(18).setWeight(100, 100));
    }
}
