/*
 * Line style whose configure turns on step drawing, keyed "step" in the files.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.JFreeChartConfiguration;

/**
 * Curves drawn as steps.
 */
public class CourbesStyleStep extends CourbesStyleLine {

    @Override
    public String getKey() {
        return "step";
    }

    @Override
    protected JFreeChartConfiguration configure(JFreeChartConfiguration config) {
        // Only the step flag is set; the filled form stays off.
        config.stepStyle = true;
        return config;
    }
}
