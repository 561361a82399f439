package Cvt.Arbo;

import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGroup;

/**
 * Model of the tree of the pages of a document: its root is the graphic manager; it reloads when
 * pages or graphs are added, removed or changed.
 */
public class GraphicalTreeModel extends CvtTreeModel implements GraphListener
{
    private static final long serialVersionUID = 1L;

    private GraphManager _manager;

    public GraphicalTreeModel(GraphManager manager)
    {
        super(manager);
        setManager(manager);
    }

    private void setManager(GraphManager manager)
    {
        if (_manager != null)
            _manager.removeGraphListener(this);
        _manager = manager;
        if (_manager != null)
            _manager.addGraphListener(this);
    }

    public Document getDocument()
    {
        return _manager == null ? null : _manager.getDocument();
    }

    /** The tree now shows the pages of doc. */
    @Override
    public void refreshDoc(Document doc)
    {
        GraphManager manager = doc == null ? null : doc.getGraphicManager();
        if (manager != _manager)
        {
            setManager(manager);
            setRoot(manager);
        }
        reload();
    }

    @Override
    public void addGraph(GraphEvent evt)
    {
        reloadPage(evt);
    }

    @Override
    public void removeGraph(GraphEvent evt)
    {
        reloadPage(evt);
    }

    @Override
    public void modifyGraph(GraphEvent evt)
    {
        // the tree shows a group box as its group
        if (evt.getToolGraph() != null && evt.getToolGraph().getParentPage() != null)
            nodeChanged(evt.getToolGraph() instanceof ToolGroup tg ? tg.getGroup() : evt.getToolGraph());
    }

    @Override
    public void addPage(GraphEvent evt)
    {
        reload();
    }

    @Override
    public void removePage(GraphEvent evt)
    {
        reload();
    }

    @Override
    public void modifyPage(GraphEvent evt)
    {
        reloadPage(evt);
    }

    private void reloadPage(GraphEvent evt)
    {
        if (evt.getPage() == null || getRoot() == null)
            reload();
        else
            nodeStructureChanged(evt.getPage());
    }
}
