/*
 * Simulation data that shows a component-state icon for a logical. It collects the "state"
 * variables of the uLogs accepted by a filter and folds their values into one ComponentState. That
 * state is then mapped to a shared SVG icon, which the tool graph draws through
 * ToolDrawImageProvider. On a simulator modification, the graph's resources are refreshed and its
 * bounds are clipped for repaint, later on the event queue.
 */
package Wind.Simul.Data;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Petro.Doc.ComponentState;

import Util.CvtEventQueue;

import Wind.Log.WLogNode;
import Wind.Log.WLogical;
import Wind.Res.ResWindIcon;
import Wind.Res.WComponentState;
import Wind.Simul.WSimulator;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public class WSimDataState extends WSimDataLog implements ToolDrawImageProvider {
    private List<LogVar> _state;

    public WSimDataState(WSimulator simulator, WLogical log, Predicate<Logical> uLogFilter) {
        super(simulator, (Logical) log);
        _state = getLogVars("state", uLogFilter);
    }

    @Override
    public List<Logical> getQLogs() {
        return getQLogs(_state);
    }

    @Override
    public void modified(Simulator sim, LogEvent evt) {
        CvtEventQueue.invokeLater(() -> {
            if (_tg == null)
                return;
            _tg.updateRessources(null);
            addClipArea();
        });
    }

    private ComponentState getState(List<LogVar> qVars) {
        // Takes the highest value among the variables; for example, values 1 and 3 give 3. With no
        // variables, the StandBy value is used.
        int value = qVars.stream().mapToInt(u -> (int)u.getValue()).reduce(Math::max).orElse(ComponentState.StandBy.getValue());
        return ComponentState.getComponentState(value);
    }
    public ComponentState getState() {
        return getState(_state);
    }
    /**
     * Unlike getState(), this repeats the variable lookup on every call and passes the source
     * logical together with each uLog to the filter.
     */
    public ComponentState getState(BiFunction<WLogical, Logical, Boolean> uLogFilter) {
        final List<LogVar> vars = getLogVars("state", uLog -> uLogFilter.apply(getLogical(), uLog));
        return getState(vars);
    }

    @Override
    public WLogNode getLogical() {
        return (WLogNode)getSrcLog();
    }

    /*
     * ToolDrawImageProvider
     */
    @Override
    public ToolDrawImage getImageToDisplay() {
        return getStateIcon();
    }
    
    
    public ToolDrawImage getStateIcon() {
        ComponentState state = getState();
        return getImage(WComponentState.getIconKey(state));
    }

    /**
     * Shared by all instances and keyed by icon key, so each key gets one proxy icon, created on
     * its first request.
     */
    final static private Map<String, ToolDrawImage> __images = new ConcurrentHashMap<>();

    static private ToolDrawImage getImage(String res) {
        // A state with no icon key yields no image.
        if (res == null)
            return null;
        final ToolDrawImage di = __images.computeIfAbsent(res, k -> {
            ToolDrawImage.ToolDrawFlatSVGIcon proxy = ToolDrawImage.createFlatSVGIconProxy();
            proxy.setIcon((FlatSVGIcon) ResWindIcon.getStateIcon(res));
            return proxy;
        });
        return di;
    }
}
