/*
 * Shows one JFreeChart in its own window, a ChartPanel with preferred size 500 by 270 under a
 * fixed title string. The window is disposed on close.
 */
package Util.Swing.Chart;

import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.ui.ApplicationFrame;

public class JFreeChartFrame extends ApplicationFrame {

	public JFreeChartFrame(JFreeChart chart) {
		super("DLG_COURBE_WINDOW");

		JPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(500, 270));
		setContentPane(chartPanel);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	@Override
	public void windowClosing(WindowEvent event) {
		setVisible(false);
		dispose();
	}
}
