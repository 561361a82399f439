/*
 * Specializes the computation-results dialog so that it works on a WMocaCaseAnalysis and builds a
 * tab pane holding only the observed-variable and parameter panels.
 */
package Wind.Ui.Computation.Classical;

import Cvt.Document;

import Petri12.Computation.Ihm.QBoxComputationResults;

import Wind.Computation.WMocaCaseAnalysis;

import java.awt.Window;

import javax.swing.JTabbedPane;

public class WBoxComputationResults extends QBoxComputationResults {

    public WBoxComputationResults(final Window parent, final Document doc, final WMocaCaseAnalysis ca) {
        super(parent, doc, ca);
    }

    @Override
    public WMocaCaseAnalysis getCA() { return (WMocaCaseAnalysis)_ca; }
    
    @Override
    protected JTabbedPane createTabPanels(boolean registerResult) {

        // A new pane is assigned to _tabbedPane on each call, before the two panel builders run in
        // this order. registerResult is not read here.
        _tabbedPane = new JTabbedPane();

        createPanelVarObserved();
        createPanelParam();
        return _tabbedPane;    
    }
}
