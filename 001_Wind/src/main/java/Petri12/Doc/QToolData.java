/*
 * Graphic tool for a local data item, either a variable or a constant. New instances are placed
 * through a creation command, and property editing runs an edit command chosen by the type of the
 * attached logical. Each command runs once with firstdo and is then stored in the document's undo
 * history. The item is drawn as a symbol for its data type followed by an info text, and that same
 * text, filtered by the "Localdata" display options, serves as the tooltip.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolDataIcon;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogVar;

import Petri12.Cmd.QCmdEditLocalCst;
import Petri12.Cmd.QCmdEditLocalVar;

import Util.Math.CvtUnitUtils;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Variable locale de recette
 */
public class QToolData extends ToolData
{
    /**
     * Clone l'objet.
     *
     * @return clone de l'objet.
     */
    public Object clone()
    {
        // The new instance is filled from this one by copy, so callers such as create get a
        // separate object of the same type.
        QToolData clone = new QToolData();

        clone.copy(this);

        return (clone);
    }


    public ToolGraph create(Document doc)
    {
        // A clone is inserted rather than this tool, and it is also the graphic returned to the
        // caller.
        ToolData create = (ToolData) clone();

        QCmdCreateLocalData cmdGraph = new QCmdCreateLocalData(doc, create);

        // The command is executed before it is registered, so the undo history only receives a
        // command that has already run.
        cmdGraph.firstdo();
        doc.addCommandUndo(cmdGraph);
        return create;
    }

    public void setProperties()
    {
        // Récupèration du logical
        Logical data = m_ParentDoc.getMediator().getLogical(this);

        // The editor is chosen from the runtime type of the logical. A null logical, or one that
        // is neither PLogVar nor PLogCst, fails both tests and nothing is edited.
        if (data instanceof PLogVar)
        {
            QCmdEditLocalVar cmd = new QCmdEditLocalVar(m_ParentDoc, this);

            cmd.firstdo();

            m_ParentDoc.addCommandUndo(cmd);
        } else
        {
            if (data instanceof PLogCst)
            {
                QCmdEditLocalCst cmd = new QCmdEditLocalCst(m_ParentDoc, this);

                cmd.firstdo();

                m_ParentDoc.addCommandUndo(cmd);
            }
        }
    }

    /**
     * The symbol is sized from the inside font and placed in the align bounds, and the text is
     * drawn after it.
     */
    protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo)
    {
        //dessin du symbole de la donnée
        ToolDataIcon.drawSymbol(g, getAlignBounds(), log.getDataType(),
                (CvtDomain)log.getProperty("Domain"), getInsideFont().getFontSize(),
                true);

        //dessin de la valeur
        drawInfo(g, drawingInfo);
    }


    public String getInfo(Graphics2D g)
    {
        // The view and tooltip variants share one builder and differ only in the flag passed to
        // each ViewOrToolTipOption.
        return (getInfo(false));
    }


    public String getToolTip(MouseEvent e)
    {
        return (getInfo(true));
    }


    public String getInfo(boolean forToolTip)
    {
        StringBuilder sb = new StringBuilder(64);

        LogVar log = (LogVar)getLogical();

        // Returning early avoids reading properties of a missing logical, so an item without a
        // logical shows no text.
        if (log == null)
        {
            return "";
        }

        GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.forToolTip = forToolTip;
        GetInfoUtils.appendName(sb, params);
        GetInfoUtils.appendDesc(sb, params);

        // Valeur de la donnée
        if (((ViewOrToolTipOption) getOption("Localdata", "Val")).getValue(forToolTip))
        {
            String val;
            // Constants are formatted with their base and unit. Other types print the "Value"
            // property through String.valueOf, which gives "null" when the property is absent.
            if (log.getDataType() == DataTypes.CST)
                val = CvtUnitUtils.getBaseAndUnit((LogCst) log, null, false);
            else
                val = String.valueOf(log.getProperty("Value"));

            sb.append(val);
            sb.append("\n");
        }

        if (((ViewOrToolTipOption) getOption("Localdata", "Def")).getValue(forToolTip))
        {
            Object def = log.getProperty("Define");
            // The definition line is added only when a "Define" property exists, so the text ends
            // after the value when there is none.
            if (def != null)
            {
                sb.append(def.toString());
                sb.append("\n");
            }
        }

        return (sb.toString());
    }
}
