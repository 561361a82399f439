/*
 * Builds a vertical legend of cards: one card for each listed component state, drawn as a node
 * icon whose ring takes that state's colour and which may carry a small state miniature, and one
 * card for each vehicle icon index that has a resource key. doCreate builds both card lists once,
 * stacks each list in its own sub-panel and adds the two sub-panels as groups through
 * WLogModifierFactory. refreshUI replays the factory's refresh function and then refreshes every
 * card, so it only has something to refresh after doCreate has filled the lists. The constructor
 * registers the panel as a language change listener.
 */
package Wind.Ui.Simulation;

import Cvt.Appl;
import Cvt.Graphic.ToolDrawImage;

import Petro.Doc.ComponentState;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Res.Icons.WToolNodeIcon;
import Wind.Res.Icons.WToolNodeMiniaIcon;
import Wind.Res.ResWindIcon;
import Wind.Res.WComponentState;
import Wind.Simul.Data.SimDataVehicule;
import Wind.Tools.WToolDisplayMode;
import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Component.WithExpandablePanel;

import com.formdev.flatlaf.FlatClientProperties;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LegendPanel extends CvtJPanel implements Stylable, LanguageChangeListener {

    /**
     * Width and height given to the node icon of each state card.
     */
    public static final int ICO_SIZE = 48;

    private final Appl _appl;
    /**
     * State cards are kept after construction so refreshUI can refresh them again.
     */
    private final List<LegendCardPanel> states = new ArrayList<>();
    /**
     * Holds cards only for vehicle indices that have an icon resource key.
     */
    private final List<LegendCardPanel> vessels = new ArrayList<>();

    /**
     * Receives the factory's refresh function at the end of doCreate; refreshUI runs it again on
     * each call.
     */
    private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();

    public LegendPanel(Appl appl) {
        _appl = appl;
        _appl.addLggChgListener(this);
        doCreate();
    }

    @Override
    public String getStyle() {
        return "legends";
    }


    public void doCreate() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The style class returned by getStyle lets the FlatLaf style sheet target this panel.
        putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());

        // Cards are added in a fixed order of seven states, from Work to Reperation; a state that
        // is not listed here gets no card.
        states.add(createLegendCardPanelState(ComponentState.Work));
        states.add(createLegendCardPanelState(ComponentState.StandBy));
        states.add(createLegendCardPanelState(ComponentState.Restart));
        states.add(createLegendCardPanelState(ComponentState.PreventiveMaintenance));
        states.add(createLegendCardPanelState(ComponentState.CriticalFailure));
        states.add(createLegendCardPanelState(ComponentState.DegradedFailure));
        states.add(createLegendCardPanelState(ComponentState.Reperation));

        // Vessel icon indices start at 1 and include MAX_ICO_IDX. createLegendCardPanelVessel
        // returns null for an index with no icon resource key, and that index is skipped.
        for(int i=1; i<= SimDataVehicule.MAX_ICO_IDX; i++) {
            LegendCardPanel vesselCard = createLegendCardPanelVessel(i);
            if(vesselCard != null) {
                vessels.add(vesselCard);
            }
        }

        JPanel statesPanel = new CvtJPanel();
        statesPanel.setLayout(new BoxLayout(statesPanel, BoxLayout.Y_AXIS));
        statesPanel.setBorder(null);
        states.forEach(statesPanel::add);

        JPanel vesselPanel = new CvtJPanel();
        vesselPanel.setLayout(new BoxLayout(vesselPanel, BoxLayout.Y_AXIS));
        vesselPanel.setBorder(null);
        vessels.forEach(vesselPanel::add);

        WLogModifierFactory factory = new WLogModifierFactory(this);
        // The states group is added before the vessels group, and a filler is added after both.
        factory.addWithGroup(statesPanel, "LEGEND_STATE", "LEGEND_STATE", false, true, null, false);
        factory.addWithGroup(vesselPanel, "LEGEND_VESSELS", "LEGEND_VESSELS", false, true, null, false);
        factory.addFiller();

        WithExpandablePanel.shiftLeft(this, 1);

        // Storing this function is what lets a later refreshUI reapply the group setup made above.
        refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());
    }

    /**
     * Every state card draws the same "WTG" tool icon at ICO_SIZE, with the theme colour
     * "Background2" in the centre and the state colour on the ring, with no links and no GPS
     * coordinates. The cast requires the icon resource to be a FlatSVGIcon, or a
     * ClassCastException is thrown.
     */
    private LegendCardPanel createLegendCardPanelState(ComponentState state) {
        Color color = WComponentState.getColor(state);

        int size = ICO_SIZE;
        Icon svgIcon = ResWindIcon.getToolIcon("WTG");
        ToolDrawImage.ToolDrawFlatSVGIcon toolDrawIcon = new ToolDrawImage.ToolDrawFlatSVGIcon() ;
        toolDrawIcon.setIcon((FlatSVGIcon) svgIcon);

        WToolNodeIcon iconTool = new WToolNodeIcon();
        iconTool.setDocImg(toolDrawIcon);
        iconTool.setCenterColor(UIManager.getColor("Background2"));
        iconTool.setRingColor(color);
        iconTool.setConnectedNode(false);
        iconTool.setDisplayMode(WToolDisplayMode.ICON_NOLINK);
        iconTool.setWidth(size);
        iconTool.setHeight(size);
        iconTool.setGpsCoords(false);


        // A state without its own icon keeps only the coloured ring; with one, the icon becomes
        // the single miniature, filled with the same state colour.
        Icon stateIcon = WComponentState.getIcon(state);
        if(stateIcon != null) {
            ToolDrawImage.ToolDrawFlatSVGIcon toolDrawStateIcon = new ToolDrawImage.ToolDrawFlatSVGIcon() ;
            toolDrawStateIcon.setIcon((FlatSVGIcon) stateIcon);

            WToolNodeMiniaIcon iconState = new WToolNodeMiniaIcon();
            iconState.setDocImg(toolDrawStateIcon);
            iconState.setFillColor(color);
            iconState.setGpsCoords(true);

            iconTool.setIconMiniatures(List.of(iconState));
        }

        // The state's description key is passed as both text keys of the card.
        return new LegendCardPanel(state.getDescKey(), state.getDescKey(), iconTool);
    }

    /**
     * Returns null when index i has no state icon key, and doCreate then skips that index.
     * Otherwise the vehicle image is drawn in a white miniature of diameter 32, and the card is
     * labelled with the index's state resource and its description.
     */
    private LegendCardPanel createLegendCardPanelVessel(int i) {

        String resKey = SimDataVehicule.getStateResIcon(i);
        if(resKey==null) {
            return null;
        }

        ToolDrawImage toolDrawIcon = SimDataVehicule.getImage(resKey);

        WToolNodeMiniaIcon iconTool = new WToolNodeMiniaIcon();
        iconTool.setDocImg(toolDrawIcon);
        iconTool.setFillColor(Color.WHITE);
        iconTool.setDiameter(32.0);
        iconTool.setGpsCoords(false);

        return new LegendCardPanel(SimDataVehicule.getStateRes(i), SimDataVehicule.getStateResDesc(i), iconTool);
    }

    @Override
    public void refreshUI() {
        // The stored function runs first, then each card refreshes, and revalidate then lays the
        // panel out again for the updated cards.
        refreshUIBuilder.refreshUI();

        states.forEach(LegendCardPanel::refreshUI);
        vessels.forEach(LegendCardPanel::refreshUI);

        revalidate();
    }
}
