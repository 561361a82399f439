package Petro.Export;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Util.Bean.CvtBool;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds the graphic elements of a generated Petri12 net: groups, places, transitions and links,
 * each with its logical, through the usual creation commands.
 */
public class Petri12ToolFactory {

	private QDoc _qDoc;

	/** Following calls build in qDoc. */
	public void initialize(QDoc qDoc) {
		_qDoc = qDoc;
	}

	public QDoc getQDoc() {
		return _qDoc;
	}

	/** A group named name, shown at location on page. */
	public ToolGroup createGroup(Page page, String name, Point2D location) {
		Group group = new Group(_qDoc);
		group.setName(name);
		ToolGroup toolGroup = new ToolGroup(group);
		toolGroup.setCoord(location);
		CmdCreateNode cmd = new CmdCreateNode(_qDoc, toolGroup);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		return toolGroup;
	}

	public QToolPlace createPlace(Page page, String name, Point2D location) {
		QToolPlace place = new QToolPlace();
		createNode(page, place, name, location);
		return place;
	}

	public QToolTrans createTrans(Page page, String name, Point2D location) {
		QToolTrans trans = new QToolTrans();
		createNode(page, trans, name, location);
		return trans;
	}

	private void createNode(Page page, ToolNode node, String name, Point2D location) {
		node.setCoord(location);
		CmdCreateNode cmd = new CmdCreateNode(_qDoc, node);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		Logical log = cmd.getCreatedLog();
		log.setProperty("Name", name);
		node.updateRessources(null);
	}

	/** An arc from src to dst (a place and a transition), on the source's page. */
	public QToolLink createLink(ToolNode src, ToolNode dst) {
		QToolLink link = new QToolLink();
		link.setConnect(src, dst);
		CmdCreateLink cmd = new CmdCreateLink(_qDoc, link);
		cmd.setCurrentPage(src.getParentPage());
		cmd.firstdo();
		return link;
	}

	/**
	 * Copies the whole net of model into the group dst: every logical of the model gets a copy
	 * named by rename, the formulas of the copies use the copies, and the graphics of the model's
	 * pages are copied into dst with their logicals. A logical for which shared gives a logical of
	 * the generated net is not copied: the copies use that logical instead.
	 *
	 * @return the copy of each logical of the model
	 */
	public Map<Logical, Logical> copyModel(QDoc model, Group dst, Function<String, String> rename,
			Function<Logical, Logical> shared) {
		DataManager srcMng = model.getLogicalManager();
		DataManager dstMng = _qDoc.getLogicalManager();
		Map<Logical, Logical> copies = new HashMap<>();
		List<Logical> created = new ArrayList<>();
		Iterator<? extends Logical> it = srcMng.iterator();
		while (it.hasNext()) {
			Logical log = it.next();
			Logical common = shared.apply(log);
			if (common != null) {
				copies.put(log, common);
				continue;
			}
			Logical copy = log.clone();
			copy.setDoc(_qDoc);
			Object name = log.getProperty("Name");
			if (name != null) {
				copy.setProperty("Name", rename.apply(name.toString()));
			}
			copies.put(log, copy);
			created.add(copy);
		}
		for (Logical copy : created) {
			copy.compilFormat(fl -> {
				if (fl != null && fl.isCompiled()) {
					List<Logical> logs = new ArrayList<>();
					for (Logical l : fl.getLogicals()) {
						logs.add(copies.getOrDefault(l, l));
					}
					fl.compile(fl.getCompiled(), logs);
				}
				return true;
			});
		}
		for (Map.Entry<Logical, Logical> e : copies.entrySet()) {
			if (e.getKey() instanceof LogLink link && created.contains(e.getValue())) {
				((LogLink) e.getValue()).setConnect((LogNode) copies.get(link.getSrc()), (LogNode) copies.get(link.getDest()));
			}
		}
		for (Logical copy : created) {
			dstMng.addLogical(copy);
		}
		Mediator srcMed = model.getMediator();
		Mediator dstMed = _qDoc.getMediator();
		for (Page page : model.getGraphicManager().getPages()) {
			copyGraphs(page, dst, srcMed, dstMed, copies);
		}
		return copies;
	}

	private void copyGraphs(Page src, Page dst, Mediator srcMed, Mediator dstMed, Map<Logical, Logical> copies) {
		Map<ToolGraph, ToolGraph> graphs = new HashMap<>();
		List<ToolLink> links = new ArrayList<>();
		for (ToolGraph tg : src) {
			if (tg instanceof ToolLink link) {
				links.add(link);
				continue;
			}
			ToolGraph copy;
			if (tg instanceof ToolGroup grp) {
				Group inner = new Group(_qDoc);
				inner.setName(grp.getGroup().getName());
				ToolGroup grpCopy = grp.cloneWithoutGroup();
				grpCopy.setGroup(inner);
				copyGraphs(grp.getGroup(), inner, srcMed, dstMed, copies);
				copy = grpCopy;
			} else {
				copy = (ToolGraph) tg.clone();
			}
			graphs.put(tg, copy);
			add(dst, copy, srcMed.getLogical(tg), dstMed, copies);
		}
		for (ToolLink link : links) {
			ToolLink copy = (ToolLink) link.clone();
			ToolNode s = (ToolNode) graphs.get(link.getSource());
			ToolNode d = (ToolNode) graphs.get(link.getDestination());
			if (s == null || d == null) {
				continue;
			}
			copy.setConnectAndAttach(s, d, false);
			add(dst, copy, srcMed.getLogical(link), dstMed, copies);
		}
	}

	private void add(Page dst, ToolGraph copy, Logical srcLog, Mediator dstMed, Map<Logical, Logical> copies) {
		copy.setParentDoc(_qDoc);
		copy.setParentPage(dst);
		dst.add(copy);
		Logical log = srcLog == null ? null : copies.get(srcLog);
		if (log != null) {
			dstMed.addConnect(copy, log);
		}
		copy.updateRessources(null);
	}

	/**
	 * Sets the delay law, the guard ("MsgIn"), the affectation ("MsgOut", run as one sequential
	 * block when sequential) and the priority (kept when null) of tr.
	 */
	public void configureTrans(QLogTrans tr, Law delay, String guard, String affect, boolean sequential, String prio) {
		tr.setProperty("Delay", delay);
		tr.setProperty(QLogTrans.PROPERTY_GUARD, new FormatLogicals(guard == null ? "" : guard));
		tr.setProperty(QLogTrans.PROPERTY_AFFECT, new FormatLogicals(affect == null ? "" : affect));
		tr.setProperty(QLogTrans.PROPERTY_SEQUENTIAL, new CvtBool(sequential));
		if (prio != null) {
			tr.setProperty(QLogTrans.PROPERTY_PRIO, new FormatLogicals(prio));
		}
	}
}
