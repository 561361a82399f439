/*
 * Base for undoable commands that change the user width and height of remark _idxRmk on each
 * selected tool implementing WithRmk. firstdo records each tool's current size, calls preProcess
 * once, then asks getNewDimension per tool, applies all sizes through resizeTools and may run a
 * page layout command. undo reverses the layout before restoring the recorded sizes, and redo
 * reapplies sizes before redoing the layout, so the two run in opposite order. Subclasses decide
 * the sizes and may override setNewWidth and setNewHeight to resize something other than the
 * remark.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.ToolGlueSubTree;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;


public abstract class CmdEditRmkDimensionAbstract extends AbstractContextualCommand
{

	/**
	 * Sizes before the edit, keyed by tool; its key set also decides which tools are asked for a
	 * new size and which are restored on undo.
	 */
	private Map<WithRmk, Dimension> _oldDims = new HashMap<>();
	private Map<WithRmk, Dimension> _newDims = new HashMap<>();
	
	private TCmdOrganisePage _layoutCmd = null;

	/**
	 * Returns the view's graphics, or null when there is no view; setGraphics2DSupplier can
	 * replace it.
	 */
	protected Supplier<Graphics2D> _graphics2DSupplier = () -> getView() == null ? null : getView().getGraphics();

	/**
	 * Index of the remark to resize; the one-argument constructor uses 0.
	 */
	protected final int _idxRmk;
	
public CmdEditRmkDimensionAbstract(Document doc)
	{
		this(doc, 0);
	}

public CmdEditRmkDimensionAbstract(Document doc, int idxRmk)
	{
		super(doc);
		_idxRmk = idxRmk;
	}

public void setGraphics2DSupplier(Supplier<Graphics2D> graphics2DSupplier)
{
	_graphics2DSupplier = graphics2DSupplier;
}

protected final DescRectAbstract getRmk(WithRmk node)
{
	return node.getRmk(_idxRmk);
}

	protected final DescRectAbstract getRmk(WithRmk node, int idxRmk)
	{
		return node.getRmk(idxRmk);
	}

	protected final String getRmkProperty(WithRmk node, int idxRmk)
	{
		return node.getRmkProperty(idxRmk);
	}
	
	protected final int getRmkConfigKey(WithRmk node, int idxRmk)
	{
			return node.getRmkConfigKey(idxRmk);
	}

	@Override
	public void firstdo() 
	{
		populateGraphListIfEmpty();
		

		// If the selection is still empty, every element of _page is treated as selected.
		if (_graphsList.isEmpty())
			_graphsList.addAll(_page);

		for( final ToolGraph toolGraph: _graphsList)
		{
			final ToolGraph tg = toolGraph;
			// Tools without remarks are skipped; if none remain, the command ends without effect.
			if( tg instanceof WithRmk )
			{
				final WithRmk toolWithRmk = (WithRmk) tg;
				_oldDims.put(toolWithRmk, new Dimension(getRmk(toolWithRmk).getWidthUser(), getRmk(toolWithRmk).getHeightUser())
				);
			}
		}

		if( _oldDims.size() == 0 )
		{
			withoutEffect = true;
			return;
		}

		Graphics2D graphics = _graphics2DSupplier.get();
		
		// A false result from preProcess, such as a cancelled dialog, ends the command before any
		// tool has been resized.
		if( !preProcess(_oldDims.keySet(), graphics) )
		{
			withoutEffect = true;
			return;
		}
		
		final Set<WithRmk> oldTools = _oldDims.keySet();
		for(final WithRmk tToolWithRmk : oldTools )
        {
            final Dimension newDim = getNewDimension(tToolWithRmk, graphics);
            // A single null dimension aborts the whole command; nothing has been resized yet, so
            // the document stays unchanged.
            if( newDim == null )
            {
                withoutEffect = true;
                return;
            }

            _newDims.put(tToolWithRmk, newDim);
        }
				
		resizeTools(_newDims, graphics);
		
		final boolean autoLayoutOption = _doc.getDocOptions().isProperty("AutoLayout", "AfterResize");
		
		// A lone resized ToolNode with no predecessors (a root) skips auto layout; for example,
		// resizing just one root node never reorganises the page.
		boolean onlyOneLeaf = false;
		if( _newDims.size() == 1 )
		{
			final ToolGraph tool = (ToolGraph) _newDims.keySet().iterator().next();
			if( tool instanceof ToolNode )
			{
				final ToolNode tn = (ToolNode) tool;
				onlyOneLeaf = tn.getPrevs().isEmpty();
			}
		}
			
		// Layout runs only when the document option AutoLayout has the value AfterResize; the
		// layout command is kept so undo and redo can replay it.
		if( autoLayoutOption && !onlyOneLeaf )
		{
			_layoutCmd = new TCmdOrganisePage(getDoc());
			_layoutCmd.setSelected(_graphsList);
			_layoutCmd.setCurrentPage(_page);
				_layoutCmd.firstdo();
		}
	}
	
	protected abstract boolean preProcess(Set<WithRmk> oldtools,  Graphics2D g);

	@Override
    public void undo()
	{
		if (_layoutCmd != null)
			_layoutCmd.undo();
		
		Graphics2D graphics = _graphics2DSupplier.get();
		
		resizeTools(_oldDims, graphics);
	}
	
	
	@Override
    public void redo()
	{
		Graphics2D graphics = _graphics2DSupplier.get();
		
		resizeTools(_newDims, graphics);

		if (_layoutCmd != null)
			_layoutCmd.redo();
	}
	


	/**
	 * Every key must also be a ToolGraph, or the cast throws. For each tool the size is set, then
	 * resources are updated on its glue when it has one (relocating a subtree group first) or else
	 * on the tool itself. The clip area is added before and after the update so both the old and
	 * the new bounds are repainted by the single refresh at the end.
	 */
	protected void resizeTools(Map<WithRmk, Dimension> map, Graphics2D g)
	{
		
        for(final Map.Entry<WithRmk, Dimension> entry : map.entrySet() )
		{

			final ToolGraph tg = (ToolGraph) entry.getKey();
			final Dimension dim = entry.getValue();
			WithRmk rmk = entry.getKey();
            setNewWidth(rmk, dim.width);
            setNewHeight(rmk, dim.height);

			final ToolGlue glue = tg.getGlue();

			if( glue != null  )
			{
				addClipArea(glue);
				if( glue instanceof ToolGlueSubTree )
				{
					((ToolGlueSubTree)glue).relocateGroup(g);
				}
				
				glue.updateRessources(g);
				addClipArea(glue);
			}
			else
			{
				addClipArea(tg);
				tg.updateRessources(g);
				addClipArea(tg);
			}

		}

		refresh(false);
	}

    protected void setNewWidth(WithRmk rmk, int width) {
        getRmk(rmk).setWidthUser( width);
    }

    protected void setNewHeight(WithRmk rmk, int height) {
        getRmk(rmk).setHeighUser(height);
    }

	@Override
    public boolean isUndoable()
	{
		return true;
	}
	
	protected abstract Dimension getNewDimension(WithRmk tool, Graphics2D g);
	
}
