/*
 * Shows one chart, fixed at construction, in a resizable box where the mouse wheel zooms. When
 * asked, it also adds a button that writes the chart to a PNG file. The panel is built in
 * doCreate.
 */
package Cvt.Courbe;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Logging.Loggeur;
import Util.Swing.CvtFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;

/**
 * Box showing a chart; the chart can be saved as an image.
 */
public class JFreeChartDialog extends BoxDialogEX {

    private final JFreeChart _chart;
    private final boolean _withSave;

    /**
     * @param withSave shows the button saving the chart as a PNG image
     */
    public JFreeChartDialog(Window parent, JFreeChart chart, boolean withSave) {
        super(parent);
        _chart = chart;
        _withSave = withSave;
        // A chart without a title gives an empty window title rather than a null text.
        setTitle(chart.getTitle() == null ? "" : chart.getTitle().getText());
        setResizable(true);
    }

    @Override
    protected void doCreate() {
        JPanel panel = new JPanel(new BorderLayout());
        ChartPanel chartPanel = new ChartPanel(_chart);
        // This is only the starting size; the box is resizable and the panel follows it.
        chartPanel.setPreferredSize(new Dimension(700, 450));
        chartPanel.setMouseWheelEnabled(true);
        panel.add(chartPanel, BorderLayout.CENTER);
        if (_withSave) {
            JButton save = new JButton(ResCvt.getString("GLOBAL_SAVE"));
            // The listener keeps the panel, so the image is saved at the panel's size on screen at
            // the time of the click.
            save.addActionListener(e -> savePNG(chartPanel));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(save);
            panel.add(buttons, BorderLayout.NORTH);
        }
        classicInit(panel);
    }

    private void savePNG(ChartPanel chartPanel) {
        // When the application forbids export, the click does nothing, not even show a message.
        if (!Appl.isExportAllowed()) {
            return;
        }
        JFileChooser chooser = new CvtFileChooser();
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The test ignores case, so "A.PNG" is kept as it is, while "a" becomes "a.png".
        if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getPath() + ".png");
        }
        try {
            ChartUtils.saveChartAsPNG(file, _chart, chartPanel.getWidth(), chartPanel.getHeight());
        } catch (Exception ex) {
            // A failure to write is only logged; the user gets no message.
            Loggeur.log(ex);
        }
    }
}
