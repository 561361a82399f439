package Moca.Util.CDFCalc;

import Cvt.Box.BoxDialogEXPanel;

import Moca.Computation.Seed.SeedToolBox;
import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import com.draririo.moca.MocaException;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Cumulative distribution of a delay law of the engine at given dates: P(delay &lt;= t). The laws
 * with a closed form (drc, exp, uni, tri, wbl) are computed exactly when asked; the others, or all
 * of them otherwise, are estimated from draws of the engine.
 */
public class ComputeCDFPanel extends BoxDialogEXPanel {
	private static final long serialVersionUID = 1L;

	/** Draws of an estimation. */
	private static final int DRAWS = 100000;

	private final DigitsFormater _formater;
	private final boolean _exactWhenKnown;
	private CvtJTextField _law;
	private CvtJTextField _times;
	private JTextArea _out;

	/** @param exactWhenKnown computes the laws with a closed form exactly rather than from draws */
	public ComputeCDFPanel(DigitsFormater formater, boolean exactWhenKnown) {
		_formater = formater;
		_exactWhenKnown = exactWhenKnown;
	}

	@Override
	public void doCreate() {
		_law = new CvtJTextField("exp 0.001");
		_times = new CvtJTextField("100, 1000, 10000");
		add(new JLabel(ResMoca.getString("COMPUTE_CDF_LAW")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(3));
		add(_law, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
		add(new JLabel(ResMoca.getString("COMPUTE_CDF_TIMES")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(3));
		add(_times, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
		JButton go = new JButton(ResMoca.getString("COMPUTE_CDF_GO"));
		go.addActionListener(e -> compute());
		add(go, new GBC(1, 2).setAnchor(GBC.EAST).setInsets(3));
		_out = new JTextArea(10, 40);
		_out.setEditable(false);
		add(new JScrollPane(_out), new GBC(0, 3, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
	}

	private void compute() {
		StringBuilder sb = new StringBuilder();
		try {
			String[] parts = _times.getText().split("[,;\\s]+");
			double[] times = new double[parts.length];
			for (int i = 0; i < parts.length; i++)
				times[i] = Double.parseDouble(parts[i].trim());
			double[] cdf = cdf(_law.getText(), times, _exactWhenKnown);
			for (int i = 0; i < times.length; i++)
				sb.append(format(times[i])).append('\t').append(format(cdf[i])).append('\n');
		} catch (MocaException | RuntimeException e) {
			sb.append(e.getMessage());
		}
		_out.setText(sb.toString());
	}

	private String format(double v) {
		return _formater == null ? String.valueOf(v) : _formater.formatValue(v);
	}

	/** P(delay &lt;= t) of the law at each of the times. */
	public static double[] cdf(String law, double[] times, boolean exactWhenKnown) throws MocaException {
		String text = law.trim();
		int space = text.indexOf(' ');
		String name = space < 0 ? text : text.substring(0, space);
		double[] p = params(space < 0 ? "" : text.substring(space + 1));
		double[] res = new double[times.length];
		if (exactWhenKnown && exact(name, p, times, res))
			return res;
		double[] draws = SeedToolBox.generate(12345681L, text, DRAWS);
		Arrays.sort(draws);
		for (int i = 0; i < times.length; i++) {
			int idx = Arrays.binarySearch(draws, times[i]);
			if (idx < 0)
				idx = -idx - 1;
			else
				while (idx < draws.length && draws[idx] <= times[i])
					idx++;
			res[i] = (double) idx / draws.length;
		}
		return res;
	}

	private static double[] params(String text) {
		if (text.isBlank())
			return new double[0];
		String[] parts = text.split(",");
		double[] res = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
			res[i] = Double.parseDouble(parts[i].trim());
		return res;
	}

	/** The closed forms; false when the law has none here. */
	private static boolean exact(String name, double[] p, double[] times, double[] res) {
		for (int i = 0; i < times.length; i++) {
			double t = times[i];
			switch (name) {
			case "drc":
				res[i] = t >= p[0] ? 1 : 0;
				break;
			case "exp":
				res[i] = t <= 0 ? 0 : 1 - Math.exp(-p[0] * t);
				break;
			case "uni":
				res[i] = t <= p[0] ? 0 : t >= p[1] ? 1 : (t - p[0]) / (p[1] - p[0]);
				break;
			case "wbl":
				// scale p[0], shape p[1], location p[2] (0 when not given), as the engine draws it
				double loc = p.length > 2 ? p[2] : 0;
				res[i] = t <= loc ? 0 : 1 - Math.exp(-Math.pow((t - loc) / p[0], p[1]));
				break;
			case "tri":
				// min p[0], mode p[1], max p[2]
				double a = p[0], c = p[1], b = p[2];
				res[i] = t <= a ? 0 : t >= b ? 1 : t <= c ? (t - a) * (t - a) / ((b - a) * (c - a)) : 1 - (b - t) * (b - t) / ((b - a) * (b - c));
				break;
			default:
				return false;
			}
		}
		return true;
	}
}
