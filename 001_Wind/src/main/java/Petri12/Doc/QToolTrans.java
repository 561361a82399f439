package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Petri.Doc.PLogTrans;
import Petri.Doc.PToolTrans;
import Petri.Res.TransIcon;
import Petri.Simul.PSimulator;

import Petri12.Cmd.QCmdAddNewSonOrFather;
import Petri12.Cmd.QCmdPropertyTransition;
import Petri12.Option.OptionItemResultDisplayForTrans;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Event.CvtEvent;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class QToolTrans extends PToolTrans
{
    /**
     * Clone l'objet.
     *
     * @return clone de l'objet.
     */
    public Object clone()
    {
        QToolTrans clone = new QToolTrans();

        clone.copy(this);

        return (clone);
    }


    /**
     * Text order: ID, name, description, delay and firing laws, input and output messages, then
     * the MEM, PRIO, EQP, LIMIT and DYN flags, HST, and finally the script results.
     */
    public String getInfo(Graphics2D g2D, boolean forToolTip)
    {
        StringBuilder sb = new StringBuilder(64);

        Mediator mediator = getParentDoc().getMediator();

        Logical log = mediator.getLogical(this);
        if (log == null)
        {
            return "Internal Error : no find logical information";
        }

        OptionsTools opts = log.getDoc().getDocOptions();

        GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.forToolTip = forToolTip;
        GetInfoUtils.appendID(sb, params);
        GetInfoUtils.appendName(sb, params);
        GetInfoUtils.appendDesc(sb, params);

        // Loi de délai
        if (((ViewOrToolTipOption) getOption("Trans", "Law")).getValue(forToolTip))
        {
            Law delay = (Law) log.getProperty("Delay");

            if (delay != null)
            {
                // A law that fails to write itself shows "Law : <error>" so the rest of the text
                // is still built; the newline follows in both cases.
                try
                {
                    // Ecrit la loi sous forme lisible
                    delay.writeForUser(sb, log.getDoc().getLogicalManager().getEvaluateHelper(),
                            // vue associé
                            null, opts);
                } catch (Exception e)
                {
                    sb.append("Law : <error>");
                }

                sb.append("\n");
            }

            // Loi de tir
            Law fire = (Law) log.getProperty("Fire");

            // A firing law is listed only when its ID is non-zero.
            if ((fire != null) && (fire.getID() != 0))
            {
                GetInfoUtils.appendLogInfo("Fire", "Law", params, false, sb);
            }
        }

        // entree message
        params.header = "?";
        params.footer = null;
        GetInfoUtils.appendLogInfo("MsgIn", "MsgIn", params, true, sb);

        // sortie message
        params.header = "!{";
        params.footer = "}!";
        GetInfoUtils.appendLogInfo("MsgOut", "MsgOut", params, true, sb);

        // Cleared after the message lines so the framing is not carried any further on params.
        params.header = null;
        params.footer = null;
        // Priorite&Equiprobabilite

        if (((ViewOrToolTipOption) getOption("Trans", "Prio")).getValue(forToolTip))
        {
            // Info donnee memoire
            if (((CvtNumber) log.getProperty("Memory")).Bool())
            {
                sb.append("MEM");

                // Paramètre d'amnésie
                FormatLogicals keepMem = (FormatLogicals) log.getProperty("Amne");
                
                if (keepMem != null)
                {
                    String strKeepMem = keepMem.toString();

                    // The Amne text follows MEM only when it is not "true" in any case: "TRUE"
                    // gives "MEM", while "x>0" gives "MEM x>0".
                    if (!"true".equalsIgnoreCase(strKeepMem))
                    {
                        sb.append(" ").append(strKeepMem);
                    }
                }

                sb.append("\n");
            }

            // Info pour la priorite autre que 0
            FormatLogicals prio = (FormatLogicals) log.getProperty("Prio");
            
            // A priority text of "3" gives "PRIO 3"; "0" gives nothing.
            if ((prio != null) && !"0".equals(prio.toString()))
            {
                sb.append("PRIO ").append(prio.toString()).append("\n");
            }

            // Info pour l'equiprobabilité
            FormatLogicals eqp = (FormatLogicals) log.getProperty("Equi");
            if( eqp != null )
            {
                String strEqp = eqp.toString();            
                // Any non-empty Equi text shows EQP: "1" gives plain "EQP", while "2" gives "EQP
                // 2".
                if (!strEqp.isEmpty())
                {
                    sb.append("EQP");

                    if (!"1".equals(strEqp))
                    {
                        sb.append(" ").append(strEqp);
                    }

                    sb.append("\n");
                }
            }

            // Info pour limit
            CvtNumber limit = (CvtNumber) log.getProperty("Limit");
            // A limit of 1 prints "LIMIT", 4 prints "LIMIT 4", and 0 or less prints nothing.
            if (limit.Long() > 0)
            {
                sb.append("LIMIT");

                if (limit.Long() > 1)
                {
                    sb.append(" ").append(limit);
                }

                sb.append("\n");
            }

            if (log.getBoolProperty("Dyn"))
            {
                sb.append("DYN");
                sb.append("\n");
            }
        }


        // Info histogramme
        if (((ViewOrToolTipOption) getOption("Trans", "Histo")).getValue(forToolTip) && ((CvtNumber) log.getProperty("Histo")).Bool())
        {
            sb.append("HST\n");
        }

        // Liste des resultats pour l'affichage
        // ajoute les informations supplementaires d'un graphique
        ScriptItemResultList scriptsList = (ScriptItemResultList) getOption("Trans", "AddInfoString");
        // Scripts run only for a non-empty list, keyed by the transition's ID property, followed
        // by one newline.
        if ((scriptsList != null) && (scriptsList.size() > 0))
        {
            // Retourne les informations d'un graphique
            // dans la chaine result
            OptionItemResultDisplayForTrans.evaluateResult(log.getDoc(), scriptsList, // ScriptItemResultList
                    (CvtLong) log.getProperty("ID"), // identifiant
                    sb); // resultat

            sb.append("\n");
        }

        return (sb.toString());
    }

    /**
     * Any exception while building or running the command is logged as SEVERE and swallowed; if
     * firstdo throws, nothing is added to the undo stack.
     */
    public void setProperties()
    {
        // Debut de la gestion d'erreur.
        try
        {
            // Construction de la commande
            QCmdPropertyTransition cmd = new QCmdPropertyTransition(getParentDoc(), this);
            // Nomal exécution
            cmd.firstdo();
            // Acquittemant
            getParentDoc().addCommandUndo(cmd);
        } catch (Exception e)
        {
            // Erreur
            Loggeur.log(Loggeur.SEVERE, e);
        }
    }

    /**
     * Sizes the box from the zoom factor: 40×15 at zoom 1, and 60×22 at zoom 1.5 because the int
     * cast truncates 22.5. The text is then centred under the box and the total size grows to hold
     * it.
     */
    public void updateRessources(Graphics2D g)
    {
        // Facteur de modification d'echelle
        double taux = ((Double) getOption("Element", "Zoom")).doubleValue();

        QLogTrans trans = (QLogTrans) getParentDoc().getMediator().getLogical(this);
        // Without a logical nothing is recomputed and observers are not notified.
        if (trans == null)
            return;

        // Mise à l'echelle de l'ensemble graphique
        _rectHeight = (int) ((15) * taux);
        _rectWidth = (int) ((40) * taux);
        // Taille de la boite
        _width = _rectWidth;
        _height = _rectHeight;

        // An INST transition aligns on its thin inner strip; every other type aligns on the full
        // box.
        if(trans.getIECType() == QLogTrans.IECType.INST)
            m_alignBounds.setFrame(getInstantaneousRect());
        else
            m_alignBounds.setRect(_x, _y, _width, _height);

        _drawTxt.setBorder(1);
        _drawTxt.setInterLine(1.0);

        // Taille de la textzone
        if (g == null)
        {
            // Falls back on the view's graphics. If there is none, the text keeps its previous
            // dimensions and only the positioning below runs.
            g = getViewGraphics();
        }

        if (g != null)
        {
            computeDrawInfoDimension(g);
        }

        // Positionnement du texte
        int drawWidth = (int) _drawTxt.getWidth();
        // With a box 40 wide and text 60 wide, the text starts 10 left of the box. It always sits
        // 2 units below the box.
        _drawTxt.setCoord(_x + ((_rectWidth - drawWidth) / 2.0d), _y + _rectHeight + 2.0d);

        // The width becomes the wider of box and text. The height adds the text height plus the
        // same 2-unit gap.
        _width = Math.max(drawWidth, _width);
        _height += _drawTxt.getHeight() + 2.0d;

        // Mise a jour de la zone de selection
        int x = (int)Math.min(_drawTxt.getX(), _x);
        // Selection starts at the leftmost of text and box and reaches half a heat point beyond
        // every edge.
        _boundsSelect.setRect(x - (getWidthHeatPoint() / 2.0d), _y - (getWidthHeatPoint() / 2.0d), _width + getWidthHeatPoint(),
            _height + getWidthHeatPoint());

        // Mise à jour des zones key point
        refreshHeatPoint();

        // Observers are notified only after all geometry and heat points are up to date.
        notifyObservers(1);
    }

    /**
     * The border colour follows the simulation state. A locked stochastic transition gets stroke 2
     * and the other highlighted states keep stroke 1_1. If a highlighted transition also has an
     * attribute paint configuration, stroke 3 replaces either. The default state uses the
     * foreground colour and skips the attribute check.
     */
    protected void drawTransContour(Graphics2D g, QLogTrans.IECType iecType, PLogTrans.TrType trType)
    {
        
        Stroke stroke = StrokeUtils.BASIC_STROKE_1_1;

        boolean withBorder = false;

        // Permet de mettre a jour la bordure des transitions
        switch(trType)
        {
            case TRANS_STOCHASTICS_LOCK :
                stroke = StrokeUtils.BASIC_STROKE_2;
                g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
                withBorder = true; 
            break;
        
            case TRANS_FIREABLE :
                g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
                withBorder = true;
            break;
            
            case TRANS_DETERMINIST_LOCK :
            case TRANS_DETERMINIST :
                g.setColor(PSimulator.__COLOR_TRANS_VALID_DETERMINIST);
                withBorder = true;
            break;
            
            case TRANS_EQUIPROBABILITY :
                g.setColor(PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY);
                withBorder = true;
            break;            
            
            default :
                g.setColor(TRANSITION_NODE_COLOR_FOREGROUND);
        }
        
        // Place une bordure spécifique pour un attribut associée à l'objet
        if(withBorder)
        {
            Document doc = getParentDoc();
            Mediator mediator = doc.getMediator();
Logical log = mediator.getLogical(this);
            ShapePaintConfiguration cfgByAtt = getShapePaintCfgByAtt(this, log);
            if(cfgByAtt != null)
            {
                // Définit une nouvelle configuration de type épaisse
                stroke = StrokeUtils.BASIC_STROKE_3;
            }
        }

        g.setStroke(stroke);

        // The outline uses the same shape as the fill in drawTrans.
        if(iecType == QLogTrans.IECType.INST)
            //instantaneous
            g.draw(getInstantaneousRect());
        else
            g.draw(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
    }

    /**
     * Permet de dessiner la transition en fonction du type de transition IEC et de son état de simulation
     * @param g : Graphique de dessin
     * @param iecType : Type IEC d'une transition
     * @param trType : Type de la transition
     */
    protected void drawTrans(Graphics2D g, QLogTrans.IECType iecType, PLogTrans.TrType trType)
    {
        // Durant l'impression du graphique
        if(g instanceof PrintGraphics)
            g.setColor(Color.white);
  
        Color color2 = Color.white;
        Color firingColor = Color.black;
        
        // Réalise une suite conditionnelle liée au type
        switch(trType)
        {
            // Transitions Stochastiques
            case TRANS_STOCHASTICS_LOCK :
            case TRANS_DETERMINIST_LOCK :            
            case TRANS_SIMULABLE :
                firingColor = Color.gray;
            break;
            
            case TRANS_FIREABLE :
                firingColor = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
            break;
            
            // Transitions Déterministe
            case TRANS_DETERMINIST :
                firingColor = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
            break;
            
            // Transistions d'équiprobabilité
            case TRANS_EQUIPROBABILITY :
                firingColor = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
            break;
        }

        switch (iecType)
        {
            case DET: //si trans deterministe
            {
                g.setPaint(firingColor);
                break;
            }

            case INST: //si trans instantanee
            {
                g.setPaint(firingColor);
                break;
            }

            case EXPO: //si trans expo
            {
                // An EXPO transition is filled white only in the standard state; in every other
                // state it uses the firing colour.
                g.setPaint(PLogTrans.TrType.TRANS_STANDARD == trType ? Color.white : firingColor);
                break;
            }

            case OTHER:
            {
                // Horizontal gradient over the box width, from the firing colour at the left edge
                // to white at the right edge.
                GradientPaint gp = new GradientPaint((int) _x, (int) _y, firingColor, (int) (_x + _rectWidth),
                        (int) _y, color2);

                g.setPaint(gp);
                break;
            }
        }

        // Avant le dessin de la forme
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
Logical log = mediator.getLogical(this);

        // Configure le pinceau 
        ShapePaintConfiguration cfgByAtt = getShapePaintCfgByAtt(this, log);
        // Applied after the IEC paint, so an attribute configuration overrides it.
        if(cfgByAtt != null)
        {
            cfgByAtt.configureGraphic(g);
        }  
        
        //dessin du fond de la transition en fonction du type de la transition
        if(iecType == QLogTrans.IECType.INST)
            //instantaneous
            g.fill(getInstantaneousRect());
        else
            g.fill(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
    }

    /**
     * Returns a full-width strip one fifth of the box height, centred vertically: a height of 15
     * gives a strip 3 high starting 6 below _y.
     */
    private Rectangle2D getInstantaneousRect()
    {
        // Taille du rectangle intérieur
        double instHeight = _rectHeight/5.0d;
        return new Rectangle2D.Double(_x, _y + ((_rectHeight - instHeight)/2.0d), _rectWidth, instHeight);
    }


    /**
     * Dessin d'une transition. Rien n'est dessiné si la transition n'a pas de logique associée ; sinon le corps,
     * la bordure, les informations et les arcs entrants sont dessinés selon le type IEC et l'état de la transition.
     *
     * @param g         instance de Graphics2D sur laquelle on dessine.
     * @param drawingInfo informations de dessin.
     */
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
    {
        // Vérifie les options d'affichage
        VerifyOptions(g);

        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();

        QLogTrans trans = (QLogTrans) mediator.getLogical(this);

        // Sans logique associé
        if (trans == null)
        {
            return;
        }
        
        //Nous souhaitons récupérer après l'exécution de ce code le type de la transition
        QLogTrans.IECType iecType = trans.getIECType();
        PLogTrans.TrType trType   = trans.getTrType();
        
        // Dessin du corps de la transition
        drawTrans(g, iecType, trType);
        // Dessin de la bordure de la transition
        drawTransContour(g, iecType, trType);

        // Dessin d'informations supplémentaire pour cette transition
        drawInfo(g, drawingInfo);

        // Dessin des arcs entrants
        drawIncomingArrows(g, drawingInfo, "plink");
    }

    /**
     * Retourne une icone associe a l'objet representant le noeud.
     *
     * @return une icone.
     */
    public Icon getDisplayedIcon()
    {
        // Outside simulation, or before the tool has a document, the standard icon is returned. In
        // simulation, a transition that is not valid shows the simul icon; a valid one starts from
        // the valid icon and may be refined below.
        Icon result;

        result = TransIcon.getIcon("TRANS_ICON_STANDARD");

        // Avant l'initialisation de l'option
        if (m_ParentDoc == null)
        {
            return result;
        }

        // Gestion de l'icone en fonction du mode d'utilisation
        // Si le mode est simulation
        boolean simul;

        // Regarde si on est en simulation
       
        simul = m_ParentDoc.getAppl().getCurrentMode().isMode(m_ParentDoc,"simul");

        // En mode simulation
        if (simul)
        {
            result = TransIcon.getIcon("TRANS_ICON_SIMUL");
            // Recuperation de l'objet logique
            PLogTrans log = (PLogTrans) m_ParentDoc.getMediator().getLogical(this);

            // Si la transition est tirable
            if (log.isValid())
            {
                // Comportement standard d'une transition tiree
                result = TransIcon.getIcon("TRANS_ICON_VALID");
                
                // Si la transition est déterministe
                if(((CvtBool) log.getProperty("Moca@Determinist")).Bool())
                {
                    result = TransIcon.getIcon("TRANS_ICON_DETERMINIST");
                    // Modifie l'icone pour la equiprobabilité
                    // trans equiproba
                    if(!log.getProperty("Equi").toString().isEmpty())
                        result = TransIcon.getIcon("TRANS_ICON_EQUIPROBABILITY");
                    
                    // Option de simulation des déterministes
                    Boolean isDeterministTransMakeFirstInSimulation = (Boolean) m_ParentDoc.getDocOptions().getProperty("Simul", "Determinist");
                    // With the Simul/Determinist option on, a deterministic transition not marked
                    // FirstDeterminist shows the deterministic lock icon.
                    if(isDeterministTransMakeFirstInSimulation) 
                    {
                        // Si l'attribut FirstDeterminist n'est pas positionné
                        if (!((CvtBool) log.getProperty("Moca@FirstDeterminist")).Bool())
                        {
                            result = TransIcon.getIcon("TRANS_ICON_DETERMINIST_LOCK");
                        }
                    }
                }                
                
                // Si le temps de tir est infini
                if ((((CvtFloat) log.getProperty("Moca@FiringTime"))).Float() == Double.POSITIVE_INFINITY)
                {
                    // Signale la temporisation infini
                    Boolean isDeterministTransMakeFirstInSimulation = (Boolean) m_ParentDoc.getDocOptions().getProperty("Simul", "Determinist");
                    if(isDeterministTransMakeFirstInSimulation) 
                    {                    
                        // Si c'est une déterministe alors on affiche en gris
                        if(((CvtBool) log.getProperty("Moca@Determinist")).Bool())
                        {
                           result = TransIcon.getIcon("TRANS_ICON_DETERMINIST_LOCK");
                        } else
                        {
                           result = TransIcon.getIcon("TRANS_ICON_INFINITY_LOCK");
                        }                    
                    }
                }
            }
        } // Mode simulation ?

        return result;
    }


    /**
     * Traite le relâchement de la souris en mode création.
     *
     * @param e    Evenement de la souris.
     * @param doc  Document associe a l'onglet courant
     * @param g    Contexte graphique.
     */
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
    {
        // Same creation rules as for a place: with nothing selected a new transition is created,
        // and Ctrl on a selected node inserts the other kind, upstream if Shift is down.
        if (_selectGraph == null)
        {
            // Ajoute un element
            create(doc);
        } else if ((_selectGraph instanceof QToolPlace) || (_selectGraph instanceof QToolTrans))
        {
            // Raccourcis clavier
            if (!CvtEvent.isCtrlDown(e))
                super.onCreateRelease(e, doc, g);
            else
            {
                // Ajout en amont si shift est enfoncé
                boolean amont = e.isShiftDown();

                // Création de la place ou de la transition selon le type du nœud sélectionné
                ToolNode tool = _selectGraph instanceof QToolPlace ? new QToolTrans() : new QToolPlace();

                QCmdAddNewSonOrFather cmd = new QCmdAddNewSonOrFather(doc, (ToolNode)_selectGraph, 
                        tool, amont);
                cmd.setSelected(_selectGraph);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        } else
        {
            super.onCreateRelease(e, doc, g);
        }
    }

}
