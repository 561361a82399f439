/*
 * Decides which nodes of a page tree stay visible. The graph manager root always stays. A page
 * stays when it is a top page and there is no search text, when it is a group whose group-box
 * class is selected and whose name matches, or when any child passes. Other tree nodes pass when
 * their class is one of the selected classes (or a subclass) and their name matches. The class
 * list round-trips as ';'-separated names through toString and initFromString.
 */
package Cvt.Arbo;

import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;

import Util.Filter;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeNode;

/**
 * Filter of the page tree: the graphs shown are those of the chosen classes (with their
 * subclasses) whose name contains the searched text; a page is shown when it has something shown.
 */
public class GraphFilter implements Filter<Object>
{
    /**
     * Selected classes. When the list is empty, no CvtTreeNode graph passes; only pages, the
     * manager and other tree nodes can still be shown.
     */
    private final List<Class> _classes = new ArrayList<>();
    private String _searchTxt;

    public void setClasses(List<Class> classes)
    {
        // The old selection is dropped and the caller's elements are copied, so later changes to
        // the caller's list leave the filter alone; null just clears it.
        _classes.clear();
        if (classes != null)
            _classes.addAll(classes);
    }

    public List<Class> getVisibleClass()
    {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(_classes);
    }

    public void setSearchTxt(String searchTxt)
    {
        // Null or blank text such as "  " becomes null, which every check treats as no text
        // filter.
        _searchTxt = searchTxt == null || searchTxt.isBlank() ? null : searchTxt;
    }

    @Override
    public Object getMatchingValue()
    {
        return _searchTxt;
    }

    private boolean isClassShown(Class cl)
    {
        // isAssignableFrom lets a selected superclass or interface accept all its subclasses.
        for (Class c : _classes)
            if (c.isAssignableFrom(cl))
                return true;
        return false;
    }

    private boolean isTextShown(CvtTreeNode node)
    {
        if (_searchTxt == null)
            return true;
        String name = node.getDisplayedName();
        // Both sides are lowercased with Locale.ROOT, so "Main Pump" matches "PUMP"; a node
        // without a name never matches while a text is set.
        return name != null && name.toLowerCase(Locale.ROOT).contains(_searchTxt.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean test(Object obj)
    {
        if (obj instanceof GraphManager)
            return true;
        if (obj instanceof Page page)
        {
            // With no search text, a top page stays even when it has nothing to show.
            if (page.getParentPage() == null && _searchTxt == null)
                return true;
            // Groups are filtered by the ToolGroup choice and matched on the page's own name.
            if (page instanceof Group && isClassShown(ToolGroup.class) && isTextShown(page))
                return true;
            // Depth-first over the children, stopping at the first one that passes.
            for (int i = 0; i < page.getChildCount(); i++)
                if (test(page.getChildAt(i)))
                    return true;
            return false;
        }
        if (obj instanceof CvtTreeNode node)
            return isClassShown(obj.getClass()) && isTextShown(node);
        // Other tree nodes are kept; objects that are not tree nodes are rejected.
        return obj instanceof TreeNode;
    }

    /** The classes shown, separated by ';' (what initFromString reads). */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (Class c : _classes)
            sb.append(sb.length() > 0 ? ";" : "").append(c.getName());
        return sb.toString();
    }

    public void initFromString(String classes)
    {
        // Replaces the selection; it does not add to it.
        _classes.clear();
        for (String name : classes.split(";"))
        {
            // Skips empty pieces, such as the one between ";;" or the single piece of "".
            if (name.isBlank())
                continue;
            try
            {
                // Trimming allows spaces around ';'.
                _classes.add(Class.forName(name.trim()));
            }
            catch (ClassNotFoundException e)
            {
                // An unknown class name is logged and skipped, and the remaining names still load.
                Loggeur.log(e);
            }
        }
    }
}
