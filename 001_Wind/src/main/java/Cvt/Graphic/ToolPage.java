/*
 * Draws and edits a page footer cartridge, a box split into a full-width description band on top,
 * a logo area in the lower-left half, and two stacked text cells on the lower right. Each of the
 * three text cells is a DescRectProperty; updateRessources lays them out from the main rectangle
 * before the parent update, and the rmk accessors map the cell indices to these properties, their
 * names and option keys. Resizing through a handle can touch several footers: pages whose logical
 * shares the same cached data object are collected, and the user chooses between moving them all
 * or detaching this one. Both paths go through undoable commands. The size is saved as w and h XML
 * attributes and read back from them.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Cmd.Footer.CmdModifyFooterPage;
import Cvt.Document;
import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPage;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.Collection.TreeRankLog;

import Util.Bean.CvtBool;
import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;
import Util.Swing.CvtOptionPane;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;

/** Footer of page
 *
 */
public class ToolPage extends ToolDraw implements WithRmk, WithAnchorAutoResizable {
    
    /**
     * Margin used by getDefaultCoord: it is kept to the right of the default footer and subtracted
     * twice from its width.
     */
    public static final int MARGIN = 5;

    /**
     * Adds no behaviour and only passes its arguments to the parent heat point command; it is the
     * command type used for footer handle moves.
     */
    static class CmdDrawModifyHeatPointFooter extends ToolDraw.CmdDrawModifyHeatPoint {
        public CmdDrawModifyHeatPointFooter(Document doc, ToolPage page, int dox, int doy, int dtx, int dty) {
            super(doc, page, dox, doy, dtx, dty);
        }//CmdDrawModifyHeatPointFooter(doc, page, dox, doy, dtx, dty)
    }//CmdDrawModifyHeatPointFooter
    
    /** Marge autour de l'image integré */
    private static final int MARGIN_IMG = 2;
    
    /**
     * Root option key; the _Desc, _Src and _Rmk suffixes pick per-cell options through
     * getRmkOptionKey.
     */
    public static final String OPTION_KEY_PAGE            = "FooterPage";
    public static final String OPTION_KEY_PAGE_DESC       = "_Desc";
    public static final String    OPTION_KEY_PAGE_SRC = "_Src";
    public static final String OPTION_KEY_PAGE_RMK         = "_Rmk";
    
    /**
     * The three text cells, each tying a property name to an option key suffix and a cell index;
     * getRmkProperty returns the same names.
     */
    private final DescRectProperty _descRectUtil     = new DescRectProperty(this,"Desc"        ,OPTION_KEY_PAGE_DESC,IDX_DESC);
    private final DescRectProperty    _srcRectUtil   = new DescRectProperty(this,"DatasourceFooter",OPTION_KEY_PAGE_SRC,IDX_SRC );
    private final DescRectProperty _rmkRectUtil      = new DescRectProperty(this,"Revision"    ,OPTION_KEY_PAGE_RMK,IDX_RMK );
    
    public static final int IDX_RMK                  = 1;
    public static final int IDX_SRC                  = 2;
    
    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        
        // src must be a ToolPage, otherwise the cast throws ClassCastException; each cell copies
        // its counterpart in src.
        ToolPage page = (ToolPage)src;
        
        _descRectUtil.copy(page._descRectUtil);
        _srcRectUtil.copy(page._srcRectUtil);
        _rmkRectUtil.copy(page._rmkRectUtil);
    }//copy(page)
    
    @Override
    public Object clone() {
        // Clones by building a default footer and copying this one into it.
        ToolPage obj = new ToolPage();
        obj.copy(this);
        return obj;
    }//clone()
    
    @Override
    public String getOptionKey() {
        return OPTION_KEY_PAGE;
    }//getOptionKey()
    
    @Override
    protected String getXMLType() {
        return "page-info";
    }//getXMLType()
    
    @Override
    public boolean isPropertiesModificable() { return true; }
    
    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        LogPage logPage = (LogPage) getLogical();
        Page page = getParentPage();
        // Returns silently when the footer has no document, logical or page; the command enters
        // the undo history only if it changed something.
        if ( doc == null || logPage == null || page == null ) return;
        CmdModifyFooterPage cmd = new CmdModifyFooterPage(doc,logPage);
        cmd.setCurrentPage(page);
        cmd.firstdo();
        if ( !cmd.noEffect() )
            doc.addCommandUndo(cmd);
    }//setProperties()
    
    @Override
    public void doDraw(Graphics2D g,DrawingInfos drawingInfo) {
        // Dessin infos
        Color oldColor = g.getColor();
        // Text cells are drawn first, then the logo, then the black frame and separators over
        // both.
        drawInfo(g,drawingInfo);
        
        // Logo
        Icon icon = getLogo();
        if ( icon != null ) {
            // Logo area is the lower-left block, one third down and half the width wide, shrunk by
            // MARGIN_IMG on each side.
            double xImg    = _x;
            double yImg    = _y + _height / 3;
            double maxWImg = _width / 2 - 2 * MARGIN_IMG;
            double maxHImg = 2 * _height / 3 - 2 * MARGIN_IMG;
            
            double wImg = icon.getIconWidth();
            double hImg = icon.getIconHeight();

            int offsetX = 0;
            int offsetY = 0;
            // A smaller icon is centred in that area. With a 300-wide footer, maxWImg is 146, so a
            // 100-wide icon gets offsetX 23 and is painted at _x + 25.
            if ( wImg < maxWImg ) {
                offsetX = (int)((maxWImg - wImg) / 2);
            }//if
            if ( hImg < maxHImg ) {
                offsetY = (int)((maxHImg - hImg) / 2);
            }//if
            icon.paintIcon(null,g,(int)xImg + MARGIN_IMG + offsetX,(int)yImg + MARGIN_IMG + offsetY);
        }//if
        
        g.setColor(Color.BLACK);
        drawSubRectCartridge(g);
        
        // On remet la couleur entrante
        g.setColor(oldColor);
    }//doDraw(g,drawingInfo)
    
    @Override
    protected void drawInfo(Graphics2D g,Color forcedBackGround) {
        // Only the three cells are drawn; the background colour argument is not used here.
        _descRectUtil.draw(g,false);
        _srcRectUtil.draw(g,false);
        _rmkRectUtil.draw(g,false);
    }//drawInfo(g,forcedBorder)
    
    @Override
    public void updateRessources(Graphics2D g) {
        // Cell rectangles are derived from the current width and height before the parent update
        // runs.
        Rectangle2D mainRectangle = getMainRect();
        double widthMainRect = mainRectangle.getWidth();
        double heightMainRect = mainRectangle.getHeight();
        
        if ( g == null ) g = getViewGraphics();
        // The description cell covers the full width of the top third, matching the first
        // separator line in drawSubRectCartridge.
        _descRectUtil.updateRessourceRmk(g,getDescRect(widthMainRect,heightMainRect));
        _srcRectUtil.updateRessourceRmk(g,getSrcRect(widthMainRect,heightMainRect));
        _rmkRectUtil.updateRessourceRmk(g,getRmkRect(widthMainRect,heightMainRect));
        super.updateRessources(g);
    }//updateRessources(g)
    
    @Override
    public void modifyHeatPoint(int ID,int dx, int dy) {
        Document  doc  = getParentDoc();
        LogPage     page = (LogPage)getLogical();
        int[]         pos  = getCoordsModifyHeatPoint(ID,dx,dy);
        // A null position from getCoordsModifyHeatPoint means the handle move has no effect, so
        // nothing is recorded.
        if ( pos == null ) return;
        
        List <ToolPage> logsToModify = new ArrayList<>();
        logsToModify.add(this);
        // Other footers are collected only when this page uses cached data. A page joins only if
        // it also uses cached data and holds the very same cached object, compared by reference.
        boolean isCached = page.isWithCachedData();
        if ( isCached ) {
            final TreeRankLog logs = doc.getLogicalManager().collect(DataTypes.PAGE_INFO); 
            for (Object obj : logs) {
                LogPage tmpPage = (LogPage) obj;
                if ( page == tmpPage ||
                    !tmpPage.isWithCachedData()    ||
                     page.getCachedData() != tmpPage.getCachedData() )
                    continue;
                final Mediator med = doc.getMediator();
                ToolPage tmpToolPage = (ToolPage)med.getGraph(tmpPage);
                logsToModify.add(tmpToolPage);
            }//for
        }//if
        
        // 0 : modifier tous les pieds de page, 1 : seulement celui-ci
        int res = JOptionPane.NO_OPTION;
        // The user is asked only when at least one other footer shares the data; for a lone footer
        // res stays NO_OPTION and only this one is moved. Any answer other than yes or no changes
        // nothing.
        if ( logsToModify.size() > 1 )
            res = CvtOptionPane.showConfirmDialog(getView(),ResCvt.getString("ASK_FOOTER_CHANGE_ON_ALL_FOOTERS"));
        if ( res  == JOptionPane.YES_OPTION ) {
            // The list holds this footer first, followed by the sharing ones.
            Command cmd = new CmdModifyAllFooters(doc,logsToModify,pos[0],pos[1],pos[2],pos[3]);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        } else if ( res  == JOptionPane.NO_OPTION ) {
            CmdArray cmds = new CmdArray(doc);
            // Before moving this footer on its own, its IsCached flag is cleared, so it no longer
            // shares the cached data. Both steps go into one CmdArray, which is undone as a single
            // step.
            if ( isCached && logsToModify.size() > 1 ) {
                CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc,page,"IsCached",new CvtBool(false));
                cmd.firstdo();
                cmds.add(cmd);
            }//if
            
            Command cmdModifyHeatPoint = new CmdDrawModifyHeatPointFooter(doc,this,pos[0],pos[1],pos[2],pos[3]);
            cmdModifyHeatPoint.firstdo();
            cmds.add(cmdModifyHeatPoint);
            doc.addCommandUndo(cmds);
        }//if..else
    }//modifyHeatPoint(ID,dx,dy)
    
    /**
     * The clip keeps the separator lines inside the frame and is restored in finally, even if
     * drawing throws.
     */
    private void drawSubRectCartridge(Graphics2D g) {
        Shape oldClip = g.getClip();
        try {
            g.drawRect((int)_x,(int)_y + 1,(int)_width,(int)_height);
            g.clipRect((int)_x,(int)_y + 1,(int)_width,(int)_height);
            
            // Separators draw the layout: a full-width line one third down, a vertical line from
            // there at half width, and a right-half line two thirds down.
            double h1 = _height / 3;
            double descH = _y + h1;
            
            g.drawLine((int)_x,(int)descH,(int)(_x + _width),(int)descH);
            double midX = _x + _width / 2;
            g.drawLine((int)midX,(int)descH,(int)midX,(int)(_y + _height + 1));
            g.drawLine((int)midX,(int)(descH + h1),(int)(_x + _width),(int)( descH + h1 ));
        } finally {
            g.setClip(oldClip);
        }//try..finally
    }//drawSubRectCartridge()
    
    private Rectangle2D getDescRect(double width, double height) {
        // Top third of the footer, full width.
        return new Rectangle2D.Double(getX(),getY(),width,height / 3);
    }//getDescRect()
    
    
    /** Retourne la géométry général du footer
     *
     * @return le rectangle general du footer : logo, contact, rmk etc */
    public Rectangle2D getMainRect() {
        // Same rectangle as the footer's own coordinates and current _width/_height; the cell,
        // logo and layout computations all start from it.
        Point2D coord = getCoord();
        double x = coord.getX();
        double y = coord.getY();
        return new Rectangle2D.Double(x,y,_width,_height);
    }//getMainRect()
    
    private Rectangle2D getSrcRect(double width, double height) {
        // Right half of the bottom third.
        return new Rectangle2D.Double(getX() + width / 2, getY() + 2 * height / 3, width / 2, height / 3);
    }//getSrcRect()
    
    private Rectangle2D getRmkRect(double width, double height) {
        // Right half of the middle third.
        return new Rectangle2D.Double(getX() + width / 2, getY() + height / 3, width / 2, height / 3);
    }//getRmkRect()
    
    @Override
    public void initialize() {
        Page page = getParentPage();
        // Without a parent page the footer keeps its current geometry.
        if ( page == null ) return;
        
        Rectangle2D defaultCoord = getDefaultCoord(page);
        setCoord(defaultCoord.getX(),defaultCoord.getY());
        setWidth(defaultCoord.getWidth());
        setHeight(defaultCoord.getHeight());
    }//initialize()
    
    public static Rectangle2D getDefaultCoord(Page page) {
        double defaultMargin = MARGIN;
        // The default footer is one third of the page width minus two margins, and a fixed
        // fraction of the page height tall. On a 600-wide page w is 190 and x is 405, so the right
        // edge stops 5 short of the page edge; the bottom touches the page bottom.
        double w = page.getSize().getWidth() * (1d / 3) - 2 * defaultMargin;
        double h = page.getSize().getHeight() * 0.21428571428571427;
        double pageWidth = page.getSize().getWidth();
        double pageHeight = page.getSize().getHeight();
        
        return new Rectangle2D.Double(pageWidth - w - defaultMargin, pageHeight - h, w ,h);
    }//getDefaultCoord(page)
    
    public Icon getLogo() {
        LogPage log = (LogPage) getLogical();
        if ( log == null ) return null;
        
        FormatLogicals fl  = log.getFLProperty("Logo");
        LogFile       file = (LogFile)( fl != null ? fl.getFirstLogical() : null );
        // The logo is shown only when exactly one file is attached to the Logo property; in any
        // other case null is returned and no logo is painted.
        if ( file == null || fl.getAttachedCount() != 1 ) return null;
        
        CvtFileImage fileImage = (CvtFileImage) file.getFile();
        Rectangle2D mainRect = getMainRect();
        double widthImg = mainRect.getWidth() / 2;
        double heightImg = 2 * mainRect.getHeight() / 3;
        // The icon is requested at the size of the logo area minus MARGIN_IMG on each side, and
        // the Proportional property is passed along.
        return fileImage.getIcon(widthImg - 2 * MARGIN_IMG, heightImg - 2 * MARGIN_IMG, log.isBoolProperty("Proportional"));
    }//getLogo()
    
    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // Size is written as w and h attributes after the parent attributes; readExternalXML reads
        // the same two names.
        out.write(" w=\"");
        out.write(String.valueOf(_width));
        out.write("\" h=\"");
        out.write(String.valueOf(_height));
        out.write("\"");
    }//writeAttributXML(out)
    
    @Override
    public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException {
        // Width and height are set from the attributes before the parent reads the rest.
        double w = Double.parseDouble(attMap.get("w").toString());
        double h = Double.parseDouble(attMap.get("h").toString());
        setWidth(w);
        setHeight(h);
        super.readExternalXML(attMap,helper);
    }//readExternalXML(attMap,helper)
    
    /**
     * Undoable command that applies one handle move to a group of footers. Each step is executed
     * once in firstdo and stored in a CmdArray, which undo and redo replay.
     */
    static class CmdModifyAllFooters extends Command {
        
        private CmdArray _cmds;
        private List <ToolPage> _footersToMove;
        private int _dox,_doy,_dtx,_dty;
        
        public CmdModifyAllFooters(Document doc, List<ToolPage> footersToMove,int dox,int doy,int dtx,int dty) {
            super(doc);
            _cmds = new CmdArray(doc);
            _footersToMove = footersToMove;
            _dox = dox;
            _doy = doy;
            _dtx = dtx;
            _dty = dty;
        }//CmdModifyAllFooters(doc, footersToMove, dox, doy, dtx, dty)
        
        @Override
        public void firstdo() {
            for (ToolPage page : _footersToMove) {
                // Footers whose logical no longer uses cached data are skipped.
                if ( !((LogPage)page.getLogical()).isWithCachedData() )
                    continue;
                CmdDrawModifyHeatPointFooter cmd = new CmdDrawModifyHeatPointFooter(getDoc(),page,_dox,_doy,_dtx,_dty);
                cmd.firstdo();
                _cmds.add(cmd);
                // Each footer moved is followed by a page resize command, kept in the same array
                // so undo reverts both.
                Command resizePageCmd = new CmdPageResize(_doc,_page,true);
                resizePageCmd.firstdo();
                _cmds.add(resizePageCmd);
            }//for
            
        }//firstdo()
        
        @Override
        public void undo() {
            _cmds.undo();
        }//undo()
        
        @Override
        public void redo() {
            _cmds.redo();
        }//redo()
        
        @Override
        public boolean isUndoable() { return true; }
    }//class CmdModifyAllFooters
    
    @Override
    public int getRmkCount() { return 3; }
    
    @Override
    public DescRectProperty getRmk(int i) {
        // Any index other than IDX_DESC, IDX_RMK or IDX_SRC throws IllegalStateException; the same
        // holds for the following mappings.
        return switch(i) {
            case IDX_DESC -> _descRectUtil;
            case IDX_RMK -> _rmkRectUtil;
            case IDX_SRC -> _srcRectUtil;
            default -> throw new IllegalStateException("Unexpected value: " + i);
        };
    }//getRmk(i)
    
    @Override
    public String getRmkProperty(int i) {
        return switch(i) {
            case IDX_DESC -> "Desc";
            case IDX_RMK -> "Revision";
            case IDX_SRC -> "DatasourceFooter";
            default -> throw new IllegalStateException("Unexpected value: " + i);
        };
    }//getRmkProperty(i)
    
    @Override
    public int getRmkConfigKey(final int i) {
        // Each of the three cell indices is its own configuration key.
        return switch (i) {
            case IDX_DESC -> IDX_DESC;
            case IDX_RMK -> IDX_RMK;
            case IDX_SRC -> IDX_SRC;
            default -> throw new IllegalStateException("Unexpected value: " + i);
        };
    }//getRmkConfigKey(i)
    
    public String getRmkOptionKey(int cfgID) {
        return switch (cfgID) {
            case IDX_DESC -> OPTION_KEY_PAGE_DESC;
            case IDX_RMK -> OPTION_KEY_PAGE_RMK ;
            case IDX_SRC -> OPTION_KEY_PAGE_SRC ;
            default -> throw new IllegalStateException("Unexpected value: " + cfgID);
        };
    }//getRmkOptionKey(cfgID)
    
    @Override
    protected TextPaintConfiguration getDefaultFontCfg(int cfgID) {
        // Font defaults come from the option key suffix of the cell, so each cell can have its own
        // font.
        return getOptionFontCfg(getRmkOptionKey(cfgID));
    }//getDefaultFontCfg(cfgID)
}//class ToolPage
