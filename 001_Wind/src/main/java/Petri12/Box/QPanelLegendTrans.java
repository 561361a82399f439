/*
 * Builds a legend panel that pairs each transition icon with its localized caption, one icon per
 * row, inside a titled border.
 */
package Petri12.Box;

import Petri.Res.TransIcon;

import Petri12.Res.ResPetri12;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class QPanelLegendTrans extends CvtJPanel {


    public QPanelLegendTrans() {
        super(new GridBagLayout());
        create();
    }

    private void create() {
        // dlu is the base spacing unit for every inset in the layout.
        int dlu = 5;
        int i = 0;
        CvtJPanel colors = new CvtJPanel(new GridBagLayout());
        colors.setBorder(BorderFactory.createTitledBorder(ResPetri12.getString("SIMUL_DLG_LEGEND_TITLEBORDER")));

        // The first row gets a double top inset to clear the border title. Icons sit in column 0
        // with weight 0; captions sit in column 1 with weight 100, so the captions take all the
        // extra width.
        colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_STANDARD")), new GBC(0, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu * 2, dlu, dlu, dlu).setWeight(0, 0));
        colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_NOSIMUL_TRANS")), new GBC(1, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(100, 0));
        ++i;
        colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_SIMUL")), new GBC(0, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(0, 0));
        colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_NOTVALID")), new GBC(1, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(100, 0));
        ++i;
        colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_DETERMINIST")), new GBC(0, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(0, 0));
        colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_DETER")), new GBC(1, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(100, 0));
        ++i;
        colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_EQUIPROBABILITY")), new GBC(0, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(0, 0));
        colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_EQUIPROBA")), new GBC(1, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(100, 0));
        ++i;
        colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_VALID")), new GBC(0, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(0, 0));
        colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_STO")), new GBC(1, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(dlu).setWeight(100, 0));
        ++i;

        // The titled inner panel fills the outer grid and takes all of its extra space in both
        // directions.
        add(colors, new GBC(0, 0).setInsets(10, dlu, dlu, dlu).setFill(GBC.BOTH).setWeight(100, 100));

    }


}
