package Wind.Export.Proto;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import Wind.Res.ResProtoBundle;

/**
 * Ensemble fermé des modèles par défaut des blocs prototypes.
 *
 */
public enum ResProtoModel implements ResProto, EnumWithDesc, WithToolTip {

    //===================================================================================
    // Default blocs & indicators
    //===================================================================================
    PROTO_COMPONENT("PROTO_COMPONENT"),
    PROTO_CONV_EQUI("PROTO_CONV_EQUI"),
    PROTO_CONV_PRIO("PROTO_CONV_PRIO"),
    PROTO_DIV("PROTO_DIV"),
    PROTO_IND_POWERCURVE("PROTO_IND_POWERCURVE"),
    PROTO_IND_WAVE("PROTO_IND_WAVE"),
    PROTO_IND_WIND("PROTO_IND_WIND"),
    PROTO_SUPERVISOR("PROTO_SUPERVISOR"),
    PROTO_SPARE("PROTO_SPARE"),
    PROTO_TECH("PROTO_TECH"),
    PROTO_VENDOR("PROTO_VENDOR"),
    PROTO_VESSEL_CTVM("PROTO_VESSEL_CTVM"),
    PROTO_VESSEL_CTVO("PROTO_VESSEL_CTVO"),
    PROTO_VESSEL_DC("PROTO_VESSEL_DC"),
    PROTO_VESSEL_SOV("PROTO_VESSEL_SOV"),
    PROTO_HELI("PROTO_HELI");

    //===================================================================================
    // Fields
    //===================================================================================

    /**
     * Resource key of the description
     */
    private final String descKey;

    //===================================================================================
    // Constructor
    //===================================================================================

    ResProtoModel(String descKey) {
        this.descKey = descKey;
    }


    //===================================================================================
    // Getters
    //===================================================================================

    public String getResourceKey() {
        // Resource and option keys are both the constant name, so renaming a constant changes the
        // bundle key it needs.
        return name();
    }

    public String getResource() {
        return ResProtoBundle.getBundle().getString(getResourceKey());
    }

    public String getOptionKey() {
        return name();
    }

    //===================================================================================
    // EnumWithDesc
    //===================================================================================

    public String getDescKey() {
        return descKey;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(getDescKey());
    }

    @Override
    public EnumWithDesc[] getValues() {
        // Returns every constant, so EnumWithDesc users can list all models as choices.
        return ResProtoModel.values();
    }


    //===================================================================================
    // TooTip
    //===================================================================================

    public String getTipKey() {
        // Same key for every constant, so all models show identical tooltip text.
        return "PROTO_DEFAULT_TOOLTIP";
    }

    @Override
    public String getToolTip() {
        return ResCvt.getString(getTipKey());
    }

    public static String DEFAULT_OPTION_PATH_PREFIXE = "Document://";

    public String getDefaultOptionValue() {
        String defaultPath = getResource();
        String filename = defaultPath.substring(defaultPath.lastIndexOf('/') + 1);
        return DEFAULT_OPTION_PATH_PREFIXE + filename;
    }
}
