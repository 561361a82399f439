/*
 * Bundles export switches per mode, read through Lombok getters; only FLEX enables constants
 * exported as parameters, export of values equal to their defaults and export of unmapped
 * constants.
 */
package Wind.Export;

import Util.CvtDesktop;

import lombok.Getter;

@Getter
public enum ExportMode {
    COMPUTE(false, false, false, false, false),
    SIMUL(false, false, false, false, false),
    FLEX(true, false, true, true, false);

    private final boolean exportCstAsParams;
    private final boolean exportParamsAsBDD;
    private final boolean exportIfValueEqualToDefaultValue;
    private final boolean exportCstIfNotMapped;
    private final boolean multiThread;

    ExportMode(boolean exportCstAsParams, boolean exportParamsAsBDD, boolean exportIfValueEqualToDefaultValue,boolean exportCstIfNotMapped, boolean multiThread) {
        this.exportCstAsParams = exportCstAsParams;
        this.exportParamsAsBDD = exportParamsAsBDD;
        this.exportIfValueEqualToDefaultValue = exportIfValueEqualToDefaultValue;
        this.exportCstIfNotMapped = exportCstIfNotMapped;
        this.multiThread = multiThread;
    }

    /**
     * Replaces the Lombok getter and also returns false in TU mode; since multiThread is false for
     * all three constants, it returns false for each of them.
     */
    public boolean isMultiThread() {
        return multiThread
               && !CvtDesktop.isTUMode();
    }
}
