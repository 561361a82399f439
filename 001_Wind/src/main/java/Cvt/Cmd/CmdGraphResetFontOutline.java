/*
 * Resets the font, shape outline and line paint configurations of a list of graphs as an undoable
 * command. firstdo runs each enabled reset and keeps the configuration that each reset method
 * returns, keyed by graph; font and outline values are also keyed by an integer. redo repeats the
 * resets without recording anything, and undo writes the kept values back. Each of the three walks
 * records every graph's bounds before and after the change, then calls refresh and marks the
 * document modified.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.AbstractToolLine;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Setter;

public class CmdGraphResetFontOutline extends AbstractContextualCommand implements ContextualCommand {
	/**
	 * Previous font configurations per graph, as returned by resetFontCfg; undo passes each value
	 * back to setFontCfg with its integer key. A graph has an entry only when resetFont was true
	 * during firstdo.
	 */
	private Map<ToolGraph, Map<Integer, TextPaintConfiguration>> _oldConfigs;
	private Map<ToolGraph, Map<Integer, ShapePaintConfiguration>> _oldOutlineConfigs;
	/**
	 * Entries exist only for AbstractToolLine graphs, and only when resetLine was true during
	 * firstdo.
	 */
	private Map<ToolGraph, LinePaintConfiguration> _oldLineConfigs;

	/**
	 * The three flags choose which resets run; redo reads them again, so they also decide what
	 * redo repeats.
	 */
	@Setter
	private boolean resetFont = true;
	@Setter
	private boolean resetOutline = true;
	@Setter
	private boolean resetLine = true;

	public CmdGraphResetFontOutline(Document doc, List<ToolGraph> tgs) {
		super(doc);
		_graphsList = tgs;
	}
	/**
	 * Standard constructeur.
	 */
	public CmdGraphResetFontOutline(Document doc) {
		super(doc);
		populateGraphListIfEmpty();
	}
	/**
	 * Standard constructeur.
	 */
	public CmdGraphResetFontOutline(Document doc, ToolGraph tg) {
		super(doc);
		_graphsList = new ArrayList<>();
		_graphsList.add(tg);
	}

	@Override
	public void firstdo() {
		// A null or empty list marks the command as having no effect and leaves the three
		// old-config maps null.
		if(_graphsList == null || _graphsList.isEmpty()) {
			withoutEffect = true;
			return;
		}
		_oldConfigs = new LinkedHashMap<>();
		_oldOutlineConfigs = new LinkedHashMap<>();
		_oldLineConfigs = new LinkedHashMap<>();
		for(ToolGraph tg : _graphsList) {
			// Bounds are recorded before and after the resets, so both the old and the new extent
			// of the graph reach addClipArea.
			addClipArea(tg.getBounds(true));
			if(resetFont) {
				_oldConfigs.put(tg, tg.resetFontCfg());
			}
			if(resetOutline) {
				_oldOutlineConfigs.put(tg, tg.resetShapePaintCfg());
			}
			if(resetLine && tg instanceof AbstractToolLine) {
				AbstractToolLine toolLine = (AbstractToolLine)tg;
				LinePaintConfiguration linePaintConfig = toolLine.resetLinePaintCfg();
				_oldLineConfigs.put(tg, linePaintConfig);
			}
			// Runs after all resets and before the second getBounds call, the same order redo and
			// undo use.
			tg.updateRessources(null);
			addClipArea(tg.getBounds(true));
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void redo() {
		for(ToolGraph tg : _graphsList) {
			addClipArea(tg.getBounds(true));
			if(resetFont) {
				tg.resetFontCfg();
			}
			if(resetOutline) {
				tg.resetShapePaintCfg();
			}
			if(resetLine && tg instanceof AbstractToolLine) {
				AbstractToolLine toolLine = (AbstractToolLine)tg;
				toolLine.resetLinePaintCfg();
			}
			tg.updateRessources(null);
			addClipArea(tg.getBounds(true));
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		for(int i = 0; i < _graphsList.size(); i++) {
			ToolGraph tg = _graphsList.get(i);
			addClipArea(tg.getBounds(true));
			// A graph without a saved map, because font reset was off, is skipped; otherwise each
			// key is set back to its previous configuration.
			Map<Integer, TextPaintConfiguration> fontCfgs = _oldConfigs.get(tg);
			if(fontCfgs != null) {
				for(Map.Entry<Integer, TextPaintConfiguration> entry : fontCfgs.entrySet()) {
					tg.setFontCfg(entry.getValue(), entry.getKey());
				}
			}
			Map<Integer, ShapePaintConfiguration> outlineCfgs = _oldOutlineConfigs.get(tg);
			if(outlineCfgs != null) {
				for(Map.Entry<Integer, ShapePaintConfiguration> entry : outlineCfgs.entrySet()) {
					tg.setShapePaintCfg(entry.getValue(), entry.getKey());
				}
			}
			// only restore the line style when it was actually reset
			if(tg instanceof AbstractToolLine && _oldLineConfigs.containsKey(tg)) {
				AbstractToolLine toolLine = (AbstractToolLine)tg;
				LinePaintConfiguration linePaintConfiguration = _oldLineConfigs.get(tg);
				toolLine.setConfiguration(linePaintConfiguration);
			}
			tg.updateRessources(null);
			addClipArea(tg.getBounds(true));
		}
		refresh();
		_doc.setModified(true);
	}
}
