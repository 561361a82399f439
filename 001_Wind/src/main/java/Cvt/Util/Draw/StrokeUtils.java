package Cvt.Util.Draw;

import java.awt.BasicStroke;

/**
 * Strokes shared by the drawings: plain strokes by width, dashed strokes (width 1) by dash length.
 */
public final class StrokeUtils {

    public static final BasicStroke BASIC_STROKE_1 = new BasicStroke(1f);
    public static final BasicStroke BASIC_STROKE_1_1 = new BasicStroke(1.1f);
    public static final BasicStroke BASIC_STROKE_2 = new BasicStroke(2f);
    public static final BasicStroke BASIC_STROKE_2_5 = new BasicStroke(2.5f);
    public static final BasicStroke BASIC_STROKE_3 = new BasicStroke(3f);
    public static final BasicStroke DASHED_4 = dashed(1f, 4f);
    public static final BasicStroke DASHED_5 = dashed(1f, 5f);

    private StrokeUtils() {
    }

    /**
     * @param style 0 plain, 1 dashed, 2 dotted, 3 dash and dot
     * @return the stroke of this style and width
     */
    public static BasicStroke getStroke(int style, float width) {
        return switch (style) {
            case 1 -> new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6 * width, 4 * width}, 0f);
            case 2 -> new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[]{0.1f, 3 * width}, 0f);
            case 3 -> new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6 * width, 3 * width, width, 3 * width}, 0f);
            default -> new BasicStroke(width);
        };
    }

    private static BasicStroke dashed(float width, float dash) {
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{dash, dash}, 0f);
    }
}
