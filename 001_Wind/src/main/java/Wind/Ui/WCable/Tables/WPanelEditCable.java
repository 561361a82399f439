/*
 * Provides a table-editing panel for cable logicals, and the panel's behaviour depends on a cable
 * template type (IAC or EXC). The constructor picks the table key and parent data type from that
 * type. createCtrlLog passes the type to the upstream and downstream column delegates and installs
 * a row filter that hides cables tied to the other kind of template. A toggle action switches the
 * application between the "Link" and "Select" tools. Entering Link mode opens a short-circuit
 * command batch, and leaving it registers that batch as one undo step. addLinkAction builds a
 * cable between two nodes as a single grouped undoable command.
 */
package Wind.Ui.WCable.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.ToolsMode.ToolsMode;

import Wind.Cmd.CmdLogModifierFLLink;
import Wind.Doc.WDoc;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Tools.WToolCable;
import Wind.Tools.WToolNode;
import Wind.Ui.Tables.PanelEdit.WPanelEditLog;

import java.awt.event.ActionEvent;

import javax.swing.RowFilter;

public class WPanelEditCable extends WPanelEditLog
{


    /**
     * Key shared by declareAction, addMidAction, getButton and enableAction, so all four must use
     * this same string.
     */
    protected static final String ACTION_PICK_LINK = "ACTION_PICK_LINK";
    /**
     * Set once in the constructor; read later by the column delegates setup and by the row filter
     * closure.
     */
    private WLogCableTemplate.Type cableType;


    public WPanelEditCable(Appl appl, WLogCableTemplate.Type cableType)
    {
        // Defaults to not requiring a template context.
        this(appl, cableType, false);
    }

    public WPanelEditCable(Appl appl, WLogCableTemplate.Type cableType, Boolean withTemplateContext)
    {
        // IAC gets the "CABLET" key; any other type, EXC included, gets "CABLE".
        super(appl, cableType == WLogCableTemplate.Type.IAC ? "CABLET" : "CABLE");

        this.cableType = cableType;
        this.setWithRequiredTemplate(withTemplateContext);
        this.setDataType(607);
        // IAC selects parent data type 605; any other type selects 606.
        this.setParentDataTypes(cableType == WLogCableTemplate.Type.IAC ? 605 : 606);
        this.setKeyTitle("MENU_NET_CABLE");
        // New rows are created through the WLogCable constructor.
        this.setLogCreator(WLogCable::new);
    }

    @Override
    protected void createModelLog()
    {
        m_modelLog = new WModelTableCable(m_appl);
    }

    @Override
    protected void createCtrlLog()
    {
        super.createCtrlLog();
        // The casts assume the model is a ModelTableLogFromDefine whose "upstream" and
        // "downstream" delegates are WModelTableCableNode; anything else throws
        // ClassCastException.
        ModelTableLogFromDefine model = (ModelTableLogFromDefine) this.getModel();
        WModelTableCableNode colCableSrc = (WModelTableCableNode) model.getDelegate("upstream");
        colCableSrc.setCableType(cableType);

        WModelTableCableNode colCableDst = (WModelTableCableNode) model.getDelegate("downstream");
        colCableDst.setCableType(cableType);

        // Keeps a row when its cable has no template, or when the template class matches the panel
        // type. For example, on an EXC panel a cable whose template is a WLogCableTemplateIAC
        // returns false and is hidden. Each row's logical is cast to WLogCable.
        this.getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>()
        {
            @Override
            public boolean include(RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry)
            {
                WLogCable log = (WLogCable) entry.getModel().getLogical(entry.getIdentifier());

                WLogCableTemplate parent = (WLogCableTemplate) log.getTemplate();
                return parent == null || ((cableType == WLogCableTemplate.Type.IAC && parent instanceof WLogCableTemplateIAC)
                        || (cableType == WLogCableTemplate.Type.EXC && parent instanceof WLogCableTemplateEXC));
            }
        });


    }

    @Override
    protected void createActions()
    {
        super.createActions();
        // Declared as a toggle button, so its selected state can mirror whether Link mode is on.
        declareAction(ACTION_PICK_LINK, createPickLinkAction(), GrifAbstractAction::createToggleButton);
    }

    @Override
    protected void addMidActions(CvtJToolBarAlignBuilder builder)
    {
        super.addMidActions(builder);
        builder.addMidAction(ACTION_PICK_LINK);
    }

    @Override
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed)
    {
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
        // Forced visible on every update, whatever the superclass did to the buttons.
        this.getButton(ACTION_PICK_LINK).setVisible(true);
        // Enabled only while modification is allowed.
        enableAction(ACTION_PICK_LINK, modificationAllowed);
    }

    /**
     * Returns null without changing anything when doc is null. Otherwise it runs the create
     * command, then the two link commands, each executed at once through firstdo, and collects all
     * three in one CmdArray. The isFailed checks are assertions, evaluated only when JVM
     * assertions are enabled.
     */
    public ToolGraph addLinkAction(WToolNode upstream, WToolNode downStream, WDoc doc, Page page)
    {
        if (doc == null)
        {
            return null;
        }
        CmdArray cmds = new CmdArray(doc);
        Logical logCable = this.createNewLog();
        Command cmdCreate = this.createLog(doc, logCable);
        cmds.add(cmdCreate);

        CmdLogModifierFLLink cmdSetUpstream = new CmdLogModifierFLLink(doc, logCable, "upstream", new FormatLogicals(upstream.getLogical().getExport()));
        cmdSetUpstream.firstdo();
        assert (!cmdSetUpstream.isFailed()) : "cable piker add source failed";
        cmds.add(cmdSetUpstream);

        CmdLogModifierFLLink cmdSetDownStream = new CmdLogModifierFLLink(doc, logCable, "downstream", new FormatLogicals(downStream.getLogical().getExport()));
        cmdSetDownStream.firstdo();
        assert (!cmdSetDownStream.isFailed()) : "cable piker add destination failed";
        cmds.add(cmdSetDownStream);

        // Recompute and refresh before looking up the cable's graphic below.
        doc.getGPSComputer().reComputeAll(page, true, false);
        m_appl.getView().updateAllView();

        // The whole array goes in as one undo entry, so a single undo removes the cable together
        // with both of its links.
        this.getModel().getCmdRegister().addCommandUndo(this.getDocument(), cmds);

        // Finds the graphic the mediator holds for the new logical, casts it to WToolCable,
        // selects it and returns it.
        WToolCable toolCable = (WToolCable) doc.getGraphicManager().getMediator().getGraph(logCable);
        doc.getGraphicManager().setSelected(toolCable, true);
        return toolCable;
    }

    protected GrifAbstractAction createPickLinkAction()
    {
        return new GrifAbstractAction("GLOBAL_LINK_PICKER", ResIcon.getIcon("LINK_PICKER"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                WDoc doc = (WDoc) getDocument();
                ToolsMode toolsMode = doc.getAppl().getCurrentMode();

                // Already in Link mode: go back to Select, untick the button, end the short
                // circuit and record the commands gathered during linking as one undo step.
                if (toolsMode.isCurrentTool("Link"))
                {
                    toolsMode.setCurrentTool("Select");
                    getButton(ACTION_PICK_LINK).setSelected(false);

                    CmdArray cmds = doc.stopCmdShortCicuit();
                    getModel().getCmdRegister().addCommandUndo(doc, cmds);
                }
                else
                {
                    // Otherwise enter Link mode and start a short circuit into an empty CmdArray
                    // that collects the commands performed while linking.
                    toolsMode.setCurrentTool("Link");
                    getButton(ACTION_PICK_LINK).setSelected(true);

                    CmdArray cmds = new CmdArray(doc);
                    doc.beginCmdShortCircuit(cmds);
                }

            }
        };
    }
}
