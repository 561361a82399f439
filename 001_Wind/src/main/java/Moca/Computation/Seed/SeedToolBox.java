package Moca.Computation.Seed;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Draws of the Monte Carlo engine: the numbers it draws from a law ("exp 0.001", "uni 0,1"...) for
 * a seed, to check the seeds and the laws.
 */
public final class SeedToolBox {

	private SeedToolBox() {
	}

	/**
	 * count numbers drawn by the engine from the law, from the seed: a one-transition net fires
	 * once a time unit, each fire drawing a number.
	 * @param law the name of the law then its parameters ("wbl 1.5,1000")
	 */
	public static double[] generate(long seed, String law, int count) throws MocaException {
		String text = law == null ? "" : law.trim();
		int space = text.indexOf(' ');
		String name = space < 0 ? text : text.substring(0, space);
		String params = space < 0 ? "" : text.substring(space + 1).trim();
		if (!name.matches("[A-Za-z]\\w*"))
			throw new MocaException("Bad law: " + law);
		String net = "VAR: double 'x' = 0;\n" + "PL: 'p' ID 1 = 1;\n" + "TR: 'draw' AM 'p' 1 AV 'p' 1 !! 'x' = draw_" + name + "(" + params
				+ ");\n      LOI drc 1;\n";
		MocaSimulator sim = new MocaSimulator(net);
		sim.setOptions("Seed=" + seed);
		sim.goInitialState();
		int var = sim.getIdxVar("x");
		double[] res = new double[count];
		for (int i = 0; i < count; i++) {
			sim.goUntilTime(i + 1.5);
			res[i] = sim.getVarValue(var);
		}
		return res;
	}

	/** Opens the box of the draws of the engine. */
	public static class CmdOpenGenerateNumbersPanel extends CmdWithoutUndo {

		public CmdOpenGenerateNumbersPanel(Document doc) {
			super(doc);
		}

		@Override
		public void firstdo() {
			withoutEffect = true;
			Appl appl = Appl.getAppl();
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(appl == null ? null : appl.getFrame(), new GenerateNumbersPanel(),
					ResMoca.getString("DLG_GENERATE_NUMBERS_TITLE"));
			box.DoVisible();
		}

	}

	/** The seed, the law and the number of draws; the draws below. */
	static final class GenerateNumbersPanel extends BoxDialogEXPanel {
		private static final long serialVersionUID = 1L;
		private CvtJTextField _seed;
		private CvtJTextField _law;
		private CvtJTextField _count;
		private JTextArea _out;

		@Override
		public void doCreate() {
			_seed = new CvtJTextField("12345681");
			_law = new CvtJTextField("uni 0,1");
			_count = new CvtJTextField("10");
			int y = 0;
			y = row(y, "DLG_GENERATE_NUMBERS_SEED", _seed);
			y = row(y, "DLG_GENERATE_NUMBERS_LAW", _law);
			y = row(y, "DLG_GENERATE_NUMBERS_COUNT", _count);
			JButton generate = new JButton(ResMoca.getString("DLG_GENERATE_NUMBERS_GO"));
			generate.addActionListener(e -> generate());
			add(generate, new GBC(1, y++).setAnchor(GBC.EAST).setInsets(3));
			_out = new JTextArea(12, 30);
			_out.setEditable(false);
			add(new JScrollPane(_out), new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
		}

		private int row(int y, String key, CvtJTextField field) {
			add(new JLabel(ResMoca.getString(key)), new GBC(0, y).setAnchor(GBC.WEST).setInsets(3));
			add(field, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
			return y + 1;
		}

		private void generate() {
			StringBuilder sb = new StringBuilder();
			try {
				long seed = Long.parseLong(_seed.getText().trim());
				int count = Integer.parseInt(_count.getText().trim());
				for (double v : SeedToolBox.generate(seed, _law.getText(), count))
					sb.append(String.format(Locale.ROOT, "%.10g%n", v));
			} catch (MocaException | RuntimeException e) {
				sb.append(e.getMessage());
			}
			_out.setText(sb.toString());
			_out.setCaretPosition(0);
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			// the box only shows draws
		}
	}
}
