/*
 * Graphic tool for a place. Its info text is built from name, token count, identifier, description
 * and optional script results. Property editing runs a QCmdPropertyPlace once before storing it
 * for undo. When creating with Ctrl held over a selected place or transition, it adds a node of
 * the opposite kind linked to the selection. It can also prefix the displayed name with the
 * place's ID.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;

import Petri.Doc.PToolPlace;

import Petri12.Cmd.QCmdAddNewSonOrFather;
import Petri12.Cmd.QCmdPropertyPlace;
import Petri12.Option.OptionItemResultDisplayForPlaces;

import Util.Bean.CvtLong;
import Util.Event.CvtEvent;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class QToolPlace extends PToolPlace
{
    /**
     * Clone l'objet.
     *
     * @return clone de l'objet.
     */
    public Object clone()
    {
        // The clone keeps the QToolPlace type, which onCreateRelease and QToolTrans test with
        // instanceof.
        QToolPlace clone = new QToolPlace();

        clone.copy(this);

        return (clone);
    }

    public void setProperties()
    {
        // The command runs once with firstdo before it is pushed to the undo history.
        Document doc = getParentDoc();

        // Construction de la commande
        QCmdPropertyPlace cmd = new QCmdPropertyPlace(doc, this);

        // Nomal exécution
        cmd.firstdo();

        // Acquittemant
        doc.addCommandUndo(cmd);
    }

    public String getInfo(Graphics2D g2D, boolean forToolTip)
    {
        // Buffer d'affichage
        StringBuilder sb = new StringBuilder(64);

        // LogPlace associé
        Mediator mediator = getParentDoc().getMediator();

        Logical log = mediator.getLogical(this);

        if (log == null)
        {
            // Without a logical there are no properties to read, so a fixed marker is returned
            // instead of a partial text.
            return "error";
        }

        GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.forToolTip = forToolTip;
        GetInfoUtils.appendName(sb, params);

        // getTokens
        if (((ViewOrToolTipOption) getOption("Place", "Jets")).getValue(forToolTip))
        {
            // Produces a line such as "<short name> = 3" from the "Jets" property, shown only when
            // the "Place"/"Jets" option allows it for the current view or tooltip.
            sb.append(__tokensShortName);
            sb.append(" = ");
            sb.append(log.getProperty("Jets"));
            sb.append("\n");
        }

        // The ID and description follow the token line, so the text order is name, tokens, ID,
        // description, then script results.
        GetInfoUtils.appendID(sb, params);

        GetInfoUtils.appendDesc(sb, params);

        // Liste des resultats pour l'affichage
        // ajoute les informations supplementaires d'un graphique
        ScriptItemResultList scriptsList = (ScriptItemResultList) getOption("Place", "AddInfoString");
        // Script results are evaluated only when the option holds at least one script. They are
        // written into the same buffer, keyed by the place's "ID", and followed by a newline.
        if ((scriptsList != null) && (scriptsList.size() > 0))
        {
            // Retourne les informations d'un graphique
            // dans la chaine result
            OptionItemResultDisplayForPlaces.evaluateResult(log.getDoc(), scriptsList, // ScriptItemResultList
                    (CvtLong) log.getProperty("ID"), // identifiant
                    sb); // resultat

            sb.append("\n");
        }

        // Retourne le descriptif de la place
        return sb.toString();
    }

    public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
    {
        // With nothing selected a plain place is created. Any selection that is not a place or
        // transition falls back to the parent behaviour.
        if (_selectGraph == null)
        {
            // Ajoute un element
            create(doc);
        } else if ((_selectGraph instanceof QToolPlace) || (_selectGraph instanceof QToolTrans))
        {
            // Ctrl turns the release into adding a linked neighbour. Shift makes that neighbour
            // upstream rather than downstream.
            if (CvtEvent.isCtrlDown(e))
            {
                // Ajout en amont si shift est enfoncé
                boolean amont = e.isShiftDown();

                // Une place sélectionnée donne une nouvelle transition, une transition donne une nouvelle place
                ToolNode tool = _selectGraph instanceof QToolPlace ? new QToolTrans() : new QToolPlace();

                QCmdAddNewSonOrFather cmd = new QCmdAddNewSonOrFather(doc, (ToolNode)_selectGraph, 
                        tool, amont);
                // The current selection is passed to the command before it runs.
                cmd.setSelected(_selectGraph);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            } else
            {
                super.onCreateRelease(e, doc, g);
            }
        } else
        {
            super.onCreateRelease(e, doc, g);
        }
    }
    
    
    @Override
    public String getDisplayedName()
    {
        StringBuilder sb = new StringBuilder();

        Logical log = getLogical();
        Document doc = log != null ? log.getDoc() : null;
        if (doc != null)
        {
            // With the "displayNumberPlacesTree" option set, a place with ID 12 and name P1 is
            // shown as "[12] P1". With no logical or no document, the name is shown without the
            // prefix.
            boolean withNumber = doc.getDocOptions().isProperty("Place", "displayNumberPlacesTree");
            if (withNumber)
            {
                sb.append('[');
                sb.append(log.getProperty("ID"));
                sb.append("] ");
            }
        }
        
        sb.append(super.getDisplayedName());

        return sb.toString();
    }
}
