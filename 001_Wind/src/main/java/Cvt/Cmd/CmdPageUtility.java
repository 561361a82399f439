package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Setter;

/**
 *Allows you to perform checks for actions of moving objects in a Page.
 */
public abstract class CmdPageUtility extends Command 
{
  /**
   * An index to specify the position in the Page where we will insert the moved Graphics.
   */
  @Setter
  private int insertIndex=-1;
  /**
   * List of Graphics, we will save the position and make the Graphic move from its Page 
   * and then move it to another Page.
   */
  protected ArrayList<IndexingGraph>  _graphics = new ArrayList<> ();

  /**
   * insertIndex -1 appends at the end of the destination page. Any other value is the insertion
   * position.
   */
  public CmdPageUtility (Document doc)
  {
    super (doc);
  }

  /**
   * Recover the selected Graphics of the current Page to launch the insertion command.
   */
  protected void recupSelect ()
  {
    // Records selected graphics in ascending page order with their source index. Entries are
    // appended, so a second call duplicates them.
    for (int j=0; j<_page.size (); j++)
    {
      ToolGraph grf = _page.get (j);
      if (grf.isSelected ())
        _graphics.add (new IndexingGraph (grf, j));
    }
  }

  /**
   * Check that the selected objects form a complete subgraph (no hook outside the selected set)
   */
  protected boolean isSubGraph ()
  {
    Set<ToolGraph> tgs = _graphics.stream ().map (idg -> idg.graf).collect (Collectors.toSet ());
    return isSubGraph (tgs, new ArrayList<> ());
  }

  /**
   * Check that the selected objects form a complete subgraph (no hook outside the selected set)
   */
  protected boolean isSubGraph (Collection<ToolGraph> tgs, Collection<ToolGraph> allowedMissingTgs)
  {
    // A node fails if any link observing it is neither in the set nor allowed missing. A link
    // fails if either end is outside both. Other graphics are not checked.
    for (ToolGraph tg : tgs)
      if (tg instanceof ToolNode)
      {
        List<NodeObserver> observers = ((ToolNode)tg).getObservers ();
        if (observers != null)
          for (NodeObserver obs : observers)
            if (obs instanceof ToolLink)
              if (!tgs.contains ((ToolLink)obs) && !allowedMissingTgs.contains ((ToolLink)obs))
                return false;
      }
      else if (tg instanceof ToolLink)
      {
	if (!tgs.contains (((ToolLink)tg).getSource ()) && !allowedMissingTgs.contains (((ToolLink)tg).getSource ())
	    || !tgs.contains (((ToolLink)tg).getDestination ()) && !allowedMissingTgs.contains (((ToolLink)tg).getDestination ()))
	  return false;
      }
    return true;
  }

  /**
   * Redone function to move a Graphic from the Page source to the Page destination 
   * and select the Graphical components.
   */
  protected void myRedo (Page to)
  {
    // Walks from the last entry down, so removing by recorded index never shifts entries still to
    // be removed. Inserting each one at the same idx keeps source order: A at 2 and B at 5 arrive
    // as A, B.
    int idx= (insertIndex==-1) ? to.size () : insertIndex;
    for (int i = _graphics.size ()-1; i >= 0; i--)
    {
      IndexingGraph ig = _graphics.get (i);
      addClipArea (ig.graf.getBounds ());
      _page.remove (ig.idx);
      ig.graf.setParentPage (to);
      to.add (idx, ig.graf);
      _grfManager.setSelected (ig.graf, true);
    }
  }

  /**
   * Undo function for moving a Graphical object from the destination Page to the source Page 
   * and selecting the Graphics components.
   */
  protected void myUndo (Page from)
  {
    // Ascending order rebuilds the source positions: A goes back to 2 first, so B's index 5 is
    // valid again. Removal from the destination is by object, not index.
    for (int i = 0; i < _graphics.size (); i++)
    {
      IndexingGraph ig = _graphics.get (i);
      addClipArea (ig.graf.getBounds ());
      from.remove (ig.graf);
      ig.graf.setParentPage (_page);
      _page.add (ig.idx, ig.graf);
      _grfManager.setSelected (ig.graf, true);
    }
  }

  @Override
  public String toString() 
  {
    return _graphics == null ? "null" : _graphics.toString ();
  }
}
