/*
 * Exposes a component's state, real state, icon and ak, pk, nk simulation variables. Each one is
 * optional and stays null when its named variable is absent. Callers must check the matching hasX
 * before getX, because the getters assert non-null. The icon number is resolved to an image named
 * "ICON_" plus that number in the component prototype's image list.
 */
package Petro.Simul.Data;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.ComponentState;
import Petro.Doc.OComponentWithAttributs;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithAttributs extends SimDataLog {

    private LogVar _state = null;
    private LogVar _icon = null;
    private LogVar _real_state = null;
    private LogVar _ak = null;
    private LogVar _pk = null;
    private LogVar _nk = null;

    public SimDataOComponentWithAttributs(QNetManager qMng, OComponentWithAttributs src) {
        super((Logical) src);
        _state = getLogVar(qMng, src.getVarNameState());
        // The real state is looked up only when the component names one.
        if (src.getVarNameRealState() != null) {
            _real_state = getLogVar(qMng, src.getVarNameRealState());
        }
        _icon = getLogVar(qMng, src.getVarNameIcon());
        _ak = getLogVar(qMng, src.getVarNameAk());
        _pk = getLogVar(qMng, src.getVarNamePk());
        _nk = getLogVar(qMng, src.getVarNameNk());
    }

    @Override
    public List<Logical> getQLogs() {
        List<Logical> datas = new ArrayList<>();
        if (_state != null) {
            datas.add(_state);
        }
        if (_real_state != null) {
            datas.add(_real_state);
        }
        if (_icon != null) {
            datas.add(_icon);
        }
        if (_ak != null) {
            datas.add(_ak);
        }
        if (_pk != null) {
            datas.add(_pk);
        }
        if (_nk != null) {
            datas.add(_nk);
        }
        return datas;
    }

    public ComponentState getComponentState() {
        assert (_state != null);
        // The variable's value is truncated to an int, so 2.0 or 2.7 both map through
        // ComponentState.getComponentState(2).
        int value = (int) _state.getValue();
        return ComponentState.getComponentState(value);
    }

    public ComponentState getComponentRealState() {
        assert (_real_state != null);
        int value = (int) _real_state.getValue();
        return ComponentState.getComponentState(value);
    }

    public boolean hasState() {
        return (_state != null);
    }

    public boolean hasRealState() {
        return (_real_state != null);
    }

    public boolean hasIcon() {
        return (_icon != null);
    }

    /**
     * For example, an icon variable holding 3 returns the image "ICON_3". The result is null if
     * the prototype, its image list or that image is missing.
     */
    public DocImage getIcon() {
        assert (_icon != null);
        // With assertions disabled, this guard still returns null when there is no icon variable.
        if (!hasIcon()) {
            return null;
        }
        int iconID = (int) _icon.getValue();
        QDoc proto = getProto();
        if (proto == null) {
            return null;
        }
        DocImagesList imgs = proto.getGenInfo().getImages();
        if (imgs == null) {
            return null;
        }
        return imgs.getWithName("ICON_" + iconID);
    }

    /**
     * Returns the raw double value, with no conversion.
     */
    public double getAk() {
        assert (_ak != null);
        return _ak.getValue();
    }

    public boolean hasAk() {
        return (_ak != null);
    }

    public double getPk() {
        assert (_pk != null);
        return _pk.getValue();
    }

    public boolean hasPk() {
        return (_pk != null);
    }

    public double getNk() {
        assert (_nk != null);
        return _nk.getValue();
    }

    public boolean hasNk() {
        return (_nk != null);
    }

}
