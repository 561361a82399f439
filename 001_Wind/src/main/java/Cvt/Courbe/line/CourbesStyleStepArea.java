/*
 * Line style that draws steps as filled areas, keyed "steparea" in the files.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.JFreeChartConfiguration;

/**
 * Curves drawn as filled steps.
 */
public class CourbesStyleStepArea extends CourbesStyleLine {

    @Override
    public String getKey() {
        return "steparea";
    }

    @Override
    protected JFreeChartConfiguration configure(JFreeChartConfiguration config) {
        // Both flags are set, because the filled form is a variant of the step drawing.
        config.stepStyle = true;
        config.stepFilledStyle = true;
        return config;
    }
}
