/*
 * Aligns the selected graphs of a page on one edge or centre of a reference rectangle, and can
 * optionally spread them evenly along the other axis, as an undoable command. firstdo collects the
 * selected non-link graphs and computes each graph's offset from the reference. It then moves the
 * graph and stores that offset in a DataCmdAlignment; even spreading adds its own offsets to the
 * same records. redo and undo replay the stored offsets through execute with opposite signs and
 * reselect the moved graphs.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
 * Commande d'alignement de plusieurs graphiques.
 */
public class CmdGraphicsAlignment extends AbstractContextualCommand {

	/**
	 * These are the values m_align accepts; any other value leaves dx and dy at 0, so nothing
	 * moves.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_MIDDLE = 4;
	public static final int ALIGN_BOTTOM = 5;

	/**
	 * One record per aligned graph, in page order; execute translates each graph by minus its
	 * stored dx and dy on redo.
	 */
	private final List<DataCmdAlignment> _toolAligmentCmds;
	protected int m_align;
	private boolean _equiRepart = false;
	/**
	 * This is the target rectangle; when setRefRectangle has not set it before firstdo, it becomes
	 * the union of the selected graphs' align bounds.
	 */
	private Rectangle2D _refRectangle;

	/**
	 * Constructeur. Les elements a aligner sont les graphiques
	 * selectionnes de la page.
	 *
	 * @param align int: le type d'alignement (0..5)
	 * Utiliser les constantes de cette classe
	 * ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, ALIGN_TOP, ALIGN_MIDDLE, ALIGN_BOTTOM
	 */
	public CmdGraphicsAlignment(Document doc, int align) {
		this(doc, align, false);
	}
	public CmdGraphicsAlignment(Document doc, int align, boolean equidist) {
		super(doc);
		_toolAligmentCmds = new ArrayList<DataCmdAlignment>();
		m_align = align;
		_equiRepart = equidist;
	}
	@Override
	public boolean isUndoable() { return true; }
	@Override
	public void firstdo() {
		Appl appl = _doc.getAppl();
		if(appl == null) return;
		View view = appl.getView();
		if(view == null) return;
		ToolGraph graf;
		Rectangle2D rLim = null, rGraf;
		for(int i = 0; i < _page.size(); i++) {
			graf = _page.graphAt(i);
			if(graf.isSelected()) {
				// Links are kept out of both the alignment and the union rectangle.
				if(graf instanceof ToolLink) continue;
				_toolAligmentCmds.add(new DataCmdAlignment(graf));
				rGraf = graf.getAlignBounds();
				if(rLim == null) rLim = rGraf;
				else rLim = rLim.createUnion(rGraf);
			}
		}
		if(_refRectangle == null) _refRectangle = rLim;
		int nbElem = _toolAligmentCmds.size();
		// With no rectangle, or fewer than two alignable graphs, an error dialog is shown and the
		// command ends with no effect.
		if(_refRectangle == null || nbElem < 2) {
			withoutEffect = true;
			CvtOptionPane.showMessageDialog(appl.getCurrentModal(), ResCvt.getString("DLG_MSG_VIEW_TWO_ELTS_AT_LEAST"), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// dx and dy are declared outside the loop; because m_align is fixed, only one of them is
		// ever assigned, and the other stays 0.
		double dy = 0, dx = 0;
		// The command counts as having no effect until some graph actually moves.
		withoutEffect = true;

		for(int i = 0; i < _toolAligmentCmds.size(); i++) {
			DataCmdAlignment data = _toolAligmentCmds.get(i);
			rGraf = data.graf.getAlignBounds();
			// dx is how far the graph sits past its target. Example with a reference at x=10,
			// width 100, and a graph at x=30, width 20: LEFT gives 20, moving the graph to x=10.
			// CENTER gives 20+(20-100)/2 = -20, moving it to x=50 with centre 60 like the
			// reference. RIGHT gives 20+20-100 = -60, moving it to x=90 with right edge 110.
			if(m_align == ALIGN_LEFT)
				dx = rGraf.getX() - _refRectangle.getX();
			else
				if(m_align == ALIGN_CENTER)
					dx = rGraf.getX() - _refRectangle.getX() + (rGraf.getWidth() - _refRectangle.getWidth()) / 2;
				else
					if(m_align == ALIGN_RIGHT)
						dx = rGraf.getX() - _refRectangle.getX() + rGraf.getWidth() - _refRectangle.getWidth();
					else
						if(m_align == ALIGN_TOP)
							dy = rGraf.getY() - _refRectangle.getY();
						else
							if(m_align == ALIGN_MIDDLE)
								dy = rGraf.getY() - _refRectangle.getY() + (rGraf.getHeight() - _refRectangle.getHeight()) / 2;
							else
								if(m_align == ALIGN_BOTTOM)
									dy = rGraf.getY() - _refRectangle.getY() + rGraf.getHeight() - _refRectangle.getHeight();
			if((dx != 0) || (dy != 0)) {
				withoutEffect = false;
				data.setDelta(dx, dy);
				addClipArea(data.graf.getBounds(true));
				// The stored delta is subtracted here, which is why redo translates by -dx and
				// undo by +dx.
				data.graf.translate(-dx, -dy, false);
				addClipArea(data.graf.getBounds(true));
			}
		}

		// Spreading needs at least three graphs, because the two outermost ones keep their place.
		if(_equiRepart && _toolAligmentCmds.size() > 2) {
			if(m_align == ALIGN_TOP || m_align == ALIGN_MIDDLE || m_align == ALIGN_BOTTOM) {
				// Graphs lined up horizontally are spread along X by their centres. The comparator
				// sorts by descending centre X and breaks ties by list index, so the TreeSet does
				// not drop graphs whose centres are equal.
				TreeSet<DataCmdAlignment> cmds = new TreeSet<>(new Comparator<DataCmdAlignment>() {
					@Override
					public int compare(DataCmdAlignment o1, DataCmdAlignment o2) {
						int c = Double.compare(o2.graf.getAlignBounds().getCenterX(), o1.graf.getAlignBounds().getCenterX());
						return c != 0 ? c : Integer.compare(_toolAligmentCmds.indexOf(o1), _toolAligmentCmds.indexOf(o2));
					}
				});
				cmds.addAll(_toolAligmentCmds);
				double firstX = cmds.first().graf.getAlignBounds().getCenterX();
				double lastX = cmds.last().graf.getAlignBounds().getCenterX();
				// The two extremes stay fixed and the centres between them are placed at equal
				// steps. Example: centres 100, 40 and 10 give a step of (10-100)/2 = -45 and
				// targets 100, 55 and 10, so only the middle graph moves, by +15.
				double spaceBetween = (lastX - firstX) / (cmds.size() - 1);
				double newX = firstX;
				for (DataCmdAlignment dataCmdAlignment : cmds) {
					ToolGraph tg = dataCmdAlignment.graf;
					double dxEquiRep = newX - tg.getAlignBounds().getCenterX();
					if(dxEquiRep != 0) withoutEffect = false;
					addClipArea(tg.getBounds(true));
					tg.translate(dxEquiRep, 0, false);
					addClipArea(tg.getBounds(true));
					// The delta is recorded with the opposite sign to match the translate(-dx,
					// -dy) rule of the alignment deltas.
					dataCmdAlignment.addDelta(-dxEquiRep, 0);
					newX += spaceBetween;
				}
			}
			// Graphs aligned on a vertical line get the same spreading along Y, sorted by
			// descending centre Y.
			if(m_align == ALIGN_LEFT || m_align == ALIGN_CENTER || m_align == ALIGN_RIGHT) {
				TreeSet<DataCmdAlignment> cmds = new TreeSet<>(new Comparator<DataCmdAlignment>() {
					@Override
					public int compare(DataCmdAlignment o1, DataCmdAlignment o2) {
						int c = Double.compare(o2.graf.getAlignBounds().getCenterY(), o1.graf.getAlignBounds().getCenterY());
						return c != 0 ? c : Integer.compare(_toolAligmentCmds.indexOf(o1), _toolAligmentCmds.indexOf(o2));
					}
				});
				cmds.addAll(_toolAligmentCmds);
				double firstY = cmds.first().graf.getAlignBounds().getCenterY();
				double lastY = cmds.last().graf.getAlignBounds().getCenterY();
				double spaceBetween = (lastY - firstY) / (cmds.size() - 1);
				double newY = firstY;
				for (DataCmdAlignment dataCmdAlignment : cmds) {
					ToolGraph tg = dataCmdAlignment.graf;
					double dyEquiRep = newY - tg.getAlignBounds().getCenterY();
					if(dyEquiRep != 0) withoutEffect = false;
					addClipArea(tg.getBounds(true));
					tg.translate(0, dyEquiRep, false);
					addClipArea(tg.getBounds(true));
					dataCmdAlignment.addDelta(0, -dyEquiRep);
					newY += spaceBetween;
				}
			}
		}
		
		// updateView runs only when at least one graph moved.
		if(!withoutEffect) updateView();
	}
	/**
	 * signe is 1 for redo, which repeats firstdo's moves, and -1 for undo, which reverses them.
	 * The page selection is cleared first and each aligned graph is selected again.
	 */
	private void execute(int signe) {
		addClipArea(_grfManager.clearSelectionPage(_page));
		for(int i = 0; i < _toolAligmentCmds.size(); i++) {
			DataCmdAlignment data = _toolAligmentCmds.get(i);
			_grfManager.setSelected(data.graf, true);
			if((data.dx != 0) || (data.dy != 0)) {
				addClipArea(data.graf.getBounds(true));
				data.graf.translate(-signe * data.dx, -signe * data.dy, false);
			}
			addClipArea(data.graf.getBounds(true));
		}
		_doc.setModified(true);
		refresh();
	}
	@Override
	public void undo() { execute(-1); }
	@Override
	public void redo() { execute(1); }
	
	/**
	 * This only takes effect when called before firstdo, which keeps a rectangle that is already
	 * set instead of using the union.
	 */
	public void setRefRectangle(Rectangle2D rect) {
		_refRectangle = rect;
	}
}
