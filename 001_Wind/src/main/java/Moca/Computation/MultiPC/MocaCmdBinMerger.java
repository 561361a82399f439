/*
 * Merges the results XML files of the part folders by pooling, for each statistic point, the
 * samples of every part. From those samples it recomputes n, mean, standard deviation, min and
 * max. Sojourn values are averaged with each part's history count as its weight. The DOM of the
 * first part is the template: its elements are edited in place, written to the results file of the
 * default Monte Carlo case and then parsed into that case.
 */
package Moca.Computation.MultiPC;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Moca.Computation.MocaEngineManager;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Gathers the statistics of a Monte Carlo computation shared between several computers (see
 * {@link MocaCmdGenerateMultiPC}): the samples of the histories of every part are put together,
 * the statistics computed again from them, and the results read into the default Monte Carlo
 * case of the bank.
 */
public class MocaCmdBinMerger extends CmdWithoutUndo {

	private File _dir;

	public MocaCmdBinMerger(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		// This is set before any return, so it holds when the user cancels and when the merge
		// fails.
		withoutEffect = true;
		Appl appl = _doc.getAppl();
		Window parent = appl == null ? null : appl.getFrame();
		// The folder is asked for only once; a later call reuses it.
		if (_dir == null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
				return;
			_dir = chooser.getSelectedFile();
		}
		GRIFMessages msgs = new GRIFMessages();
		// An exception thrown by merge is collected and shown in a message box instead of
		// propagating.
		try {
			merge(_dir);
		} catch (Exception e) {
			msgs.addException(e);
		}
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(parent, msgs);
	}

	/** Merges the results of the parts of dir into the default Monte Carlo case; the case. */
	public CaseAnalysis merge(File dir) throws Exception {
		List<File> parts = new ArrayList<>();
		// listFiles returns null when dir is not a readable directory, hence the check below.
		File[] subDirs = dir.listFiles(f -> f.isDirectory() && f.getName().startsWith(MocaCmdGenerateMultiPC.PART_PREFIX));
		if (subDirs != null) {
			// Sorting by name makes the order of the parts stable, and the part that sorts first
			// becomes the template in writeMerged.
			Arrays.sort(subDirs);
			for (File sub : subDirs) {
				File res = new File(sub, MocaCmdGenerateMultiPC.RESULTS_FILE);
				if (res.isFile())
					parts.add(res);
			}
		}
		// An empty list would fail at parts.get(0) in writeMerged, so it is rejected here and
		// firstdo reports the message.
		if (parts.isEmpty())
			throw new IllegalArgumentException("No " + MocaCmdGenerateMultiPC.RESULTS_FILE + " in " + dir);
		ResultBank bank = _doc.getResultBank();
		EngineManager engine = ComputeManager.getEngine(MocaEngineManager.ID);
		CaseAnalysis ca = bank.getDefaultCaseAnalysis(MocaEngineManager.ID);
		if (ca == null) {
			ca = engine.createEmptyCaseAnalysis("default");
			bank.addDefautCaseAnalysis(ca, MocaEngineManager.ID);
		}
		// The case takes the current document options, so the merged results are parsed under
		// them.
		ca.getParams().copy(_doc.getDocOptions(), true);
		ca.startComputing(_doc.getAppl() == null ? "" : _doc.getAppl().getID());
		// The order matters: merged file first, then old results cleared, connection map rebuilt,
		// results parsed, computation closed.
		writeMerged(parts, ca.getFile(MocaEngineManager.FILE_RESULTS));
		EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
		ca.clearResults();
		helper.createConnectionMap(ca);
		engine.parseResult(ca, helper);
		ca.endComputing(MocaEngineManager.getVersion());
		bank.fireChangeBankNode(ca);
		return ca;
	}

	/** Samples of one point of one statistic, with the key of the point. */
	private static final class Point {
		/**
		 * The first part's element, rewritten later with the merged statistics.
		 */
		final Element element;
		final List<Double> samples = new ArrayList<>();

		Point(Element element) {
			this.element = element;
		}
	}

	/** Writes into out the results of the parts, their samples put together. */
	static void writeMerged(List<File> parts, File out) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		org.w3c.dom.Document merged = factory.newDocumentBuilder().parse(parts.get(0));
		// Insertion order keeps the points and sojourns in the order of the first part.
		Map<String, Point> points = new LinkedHashMap<>();
		Map<String, Element> sojourns = new LinkedHashMap<>();
		Map<String, double[]> sojournSums = new LinkedHashMap<>();
		long histories = 0;
		for (int p = 0; p < parts.size(); p++) {
			org.w3c.dom.Document doc = p == 0 ? merged : factory.newDocumentBuilder().parse(parts.get(p));
			long partHistories = Long.parseLong(doc.getDocumentElement().getAttribute("histories"));
			histories += partHistories;
			NodeList items = doc.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String itemKey = item.getAttribute("kind") + "/" + item.getAttribute("name");
				NodeList children = item.getChildNodes();
				for (int c = 0; c < children.getLength(); c++) {
					Node child = children.item(c);
					if (!(child instanceof Element))
						continue;
					Element e = (Element) child;
					if (e.getTagName().equals("stat")) {
						NodeList pts = e.getElementsByTagName("point");
						for (int k = 0; k < pts.getLength(); k++) {
							Element pt = (Element) pts.item(k);
							// For example, kind "place", name "P1", type "3", time "10" and an
							// empty minus give the key "place/P1/3/10/".
							String key = itemKey + "/" + e.getAttribute("type") + "/" + pt.getAttribute("time") + "/" + pt.getAttribute("minus");
							Point merge = points.get(key);
							if (merge == null) {
								// Only points present in the first part are merged; a point met
								// first in a later part is dropped.
								if (p > 0)
									continue;
								merge = new Point(pt);
								points.put(key, merge);
							}
							// The samples are whitespace-separated numbers, so " 1.0 2.5 " adds
							// 1.0 and 2.5.
							for (String s : pt.getTextContent().trim().split("\\s+"))
								if (!s.isEmpty())
									merge.samples.add(Double.parseDouble(s));
						}
					} else if (e.getTagName().equals("sojourn")) {
						String key = itemKey + "/" + e.getAttribute("time");
						if (p == 0)
							sojourns.put(key, e);
						// Slot 0 holds the total histories and slots 1 and 2 hold history-weighted
						// visits and cumulated time. With 100 histories at 2 visits and 300
						// histories at 4 visits, the merged visits are (200+1200)/400 = 3.5.
						double[] sums = sojournSums.computeIfAbsent(key, k -> new double[3]);
						sums[0] += partHistories;
						sums[1] += partHistories * Double.parseDouble(e.getAttribute("visits"));
						sums[2] += partHistories * Double.parseDouble(e.getAttribute("cumulated"));
					}
				}
			}
		}
		for (Point pt : points.values()) {
			int n = pt.samples.size();
			double sum = 0, sumSq = 0, min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			StringBuilder text = new StringBuilder();
			for (double x : pt.samples) {
				sum += x;
				sumSq += x * x;
				min = Math.min(min, x);
				max = Math.max(max, x);
				if (text.length() > 0)
					text.append(' ');
				text.append(x);
			}
			double mean = n == 0 ? 0 : sum / n;
			// This is the sample variance with n-1. Rounding can make sumSq - n·mean² slightly
			// negative, hence the clamp at 0. For the samples 1, 2, 3: (14-12)/2 = 1, so sd is 1.
			double var = n > 1 ? Math.max(0, (sumSq - n * mean * mean) / (n - 1)) : 0;
			pt.element.setAttribute("n", String.valueOf(n));
			pt.element.setAttribute("mean", num(mean));
			pt.element.setAttribute("sd", num(Math.sqrt(var)));
			pt.element.setAttribute("min", num(min));
			pt.element.setAttribute("max", num(max));
			// The pooled samples replace the first part's samples, so the merged file carries all
			// of them.
			pt.element.setTextContent(text.toString());
		}
		for (Map.Entry<String, Element> e : sojourns.entrySet()) {
			double[] sums = sojournSums.get(e.getKey());
			double visits = sums[1] / sums[0];
			double cumulated = sums[2] / sums[0];
			e.getValue().setAttribute("visits", num(visits));
			e.getValue().setAttribute("cumulated", num(cumulated));
			// The mean sojourn is the cumulated time over the visits, or 0 when there were no
			// visits.
			e.getValue().setAttribute("mean-sojourn", num(visits > 0 ? cumulated / visits : 0));
		}
		// The total history count of all parts replaces the first part's count.
		merged.getDocumentElement().setAttribute("histories", String.valueOf(histories));
		javax.xml.transform.Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.INDENT, "yes");
		out.getParentFile().mkdirs();
		tr.transform(new DOMSource(merged), new StreamResult(out));
	}

	private static String num(double v) {
		// A double formatted with %s prints as Double.toString, and Locale.ROOT keeps a dot as the
		// decimal separator, so 0.5 gives "0.5".
		return String.format(Locale.ROOT, "%s", v);
	}
}
