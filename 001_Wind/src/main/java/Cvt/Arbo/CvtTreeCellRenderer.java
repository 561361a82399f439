/*
 * Shows CvtTreeNode entries by display name and icon and, when the tree's model is a filtered
 * CvtTreeModel, turns the label into blue HTML with each case-insensitive occurrence of the search
 * text on a yellow background. Rendering passes through getNotFilteredTreeCellRendererComponent
 * first, then the filter pass rewrites the label text, escaping every text piece before it goes
 * into markup. getPreferredSize keeps rows tall enough for the icon, which matters since CvtTree
 * lets the renderer set row height.
 */
package Cvt.Arbo;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.awt.Component;
import java.awt.Dimension;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

public class CvtTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final String SPAN_FORMAT = "<span style='color:%s;'>%s</span>";

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean focus)
    {
        JLabel lbl = (JLabel) getNotFilteredTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);

        // In a filtered tree, the label is shown in blue with the matches highlighted.
        TreeModel model = tree.getModel();
        if (model instanceof CvtTreeModel && ((CvtTreeModel) model).isFiltered())
        {
            // Get search string.
            String filterTxt = ((CvtTreeModel) model).getSearchText();
            // getSearchText gives null for a blank search, so a whitespace-only filter leaves the
            // label as plain text.
            if (filterTxt != null)
            {
                // Highlight matching part, and set the text to blue.
                String text = String.format(SPAN_FORMAT, "rgb(0, 0, 150)", renderFilterMatch(lbl.getText(), filterTxt));
                lbl.setText("<html>" + text + "</html>");
            }
        }
        return lbl;
    }

    public Component getNotFilteredTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus)
    {
        // Logical values without a document and ToolGraph values without a parent document get the
        // renderer back as the previous cell left it, with text, icon and colours untouched.
        if (value instanceof Logical && ((Logical) value).getDoc() == null)
            return this;
        if (value instanceof ToolGraph && ((ToolGraph) value).getParentDoc() == null)
            return this;
        if (value instanceof CvtTreeNode)
        {
            CvtTreeNode node = (CvtTreeNode) value;
            // The display name is passed instead of the node so the default renderer shows that
            // text; the default leaf or folder icon stays unless the node supplies its own.
            JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, node.getDisplayedName(), sel, expanded, leaf, row, focus);
            Icon icon = node.getDisplayedIcon();
            if (lbl != null && icon != null)
                lbl.setIcon(icon);
            return lbl;
        }
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
    }
  

    @Override
    public Dimension getPreferredSize()
    {
        // Height is the larger of the icon height and the default height, width unchanged.
        // Example: a 20-pixel icon beside 16-pixel text yields 20.
        Dimension ret;
        Icon icon = getIcon();
        if (icon != null)
        {
            Dimension old = super.getPreferredSize();
            ret = new Dimension((int) old.getWidth(), (int) Math.max(icon.getIconHeight(), old.getHeight()));
        }
        else
        {
            ret = super.getPreferredSize();
        }
        return ret;
    }
    private static final String HighLightTemplate = "<span style='background:rgb(230,230,0);'>$1</span>";
    /**
     * Walks each literal, case-insensitive match from left to right, escaping the text between
     * matches and the match itself. Example: text "A<b" with filter "a" gives a highlighted A
     * followed by "&lt;b". An empty filter returns the whole text escaped.
     */
    private String renderFilterMatch(String text, String textToFilter)
    {
        if (text == null || textToFilter.length() == 0)
            return escapeHtml(text);
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile(Pattern.quote(textToFilter), Pattern.CASE_INSENSITIVE).matcher(text);
        int last = 0;
        while (m.find())
        {
            sb.append(escapeHtml(text.substring(last, m.start())));
            // Plain replace, not a regex, so $1 is simply swapped for the escaped match in its
            // original letter case.
            sb.append(HighLightTemplate.replace("$1", escapeHtml(m.group())));
            last = m.end();
        }
        sb.append(escapeHtml(text.substring(last)));
        return sb.toString();
    }

    private static String escapeHtml(String s)
    {
        if (s == null) return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Return the HTML string with every case-insensitive occurrence
     * highlighted by an HTML span with a yellow background.
     */
    public static String highlightText(String text, String textToHighlight)
    {
        if (textToHighlight.length()==0) return text;
        try
        {
            // Here $1 is a regex group reference, re-inserting each match in its original case
            // inside the span.
            text = text.replaceAll("(?i)("+ Pattern.quote(textToHighlight) + ")", HighLightTemplate);
        }
        catch (Exception e)
        {
        }    
        return text;
    }
    
}
