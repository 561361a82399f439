/*
 * Mini map whose placement margins and size rate are read from and written to the application
 * options, under a key built from the layer id. Each getter falls back to its supplied default
 * when there is no options object, and saving is then skipped.
 */
package Cvt.MiniMap;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.function.Supplier;

public class CvtDefaultMiniMap extends CvtInteractiveMiniMap {

    /**
     * The supplier is queried on each access, so the options object current at that moment is
     * used. A null supplier disables option storage.
     */
    private final Supplier<OptionsToolsInterface> optsSupplier;

    public CvtDefaultMiniMap(Appl appl, int layerId, Supplier<OptionsToolsInterface> optsSupplier, String style, String rectBrand) {
        super(appl, layerId, style, rectBrand);
        this.optsSupplier = optsSupplier;
    }

    public CvtDefaultMiniMap(Appl appl, int layerId, Supplier<OptionsToolsInterface> optsSupplier) {
        super(appl, layerId);
        this.optsSupplier = optsSupplier;
    }

    @Override
    protected void addPopupMenu() {
        // no menu
    }

    @Override
    protected void refreshToolTips() {
        setToolTipText(ResCvt.getString("MAIN_MINIMAP_TIP"));
    }

    public static String getOptionKey(int id) {
        // For layer 3 this gives "Minimap_3", the section holding that layer's Margin.* and
        // Size.Rate entries.
        return "Minimap_" + id;
    }

    @Override
    protected int getPreferredTopMargine(final int def) {
        final OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return def;
        // getPreferredLocation passes -1 as the default, so a missing entry reads as unset.
        // saveMargines also stores -1 for the side that is not kept.
        return opts.getOrDefault(getOptionKey(), "Margin.Top", def);
    }

    @Override
    protected int getPreferredBottomMargine(final int def) {
        final OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return def;
        return opts.getOrDefault(getOptionKey(), "Margin.Bottom", def);
    }

    @Override
    protected int getPreferredLeftMargine(final int def) {
        final OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return def;
        return opts.getOrDefault(getOptionKey(), "Margin.Left", def);
    }

    @Override
    protected int getPreferredRightMargine(final int def) {
        final OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return def;
        return opts.getOrDefault(getOptionKey(), "Margin.Right", def);
    }

    @Override
    public void saveMargines(final int top, final int bottom, final int left, final int right) {
        final OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return;
        // All four margins are written, including -1 for a side that should not anchor the map, so
        // a value from an earlier position is overwritten.
        opts.setProperty(getOptionKey(), "Margin.Top", top);
        opts.setProperty(getOptionKey(), "Margin.Bottom", bottom);
        opts.setProperty(getOptionKey(), "Margin.Left", left);
        opts.setProperty(getOptionKey(), "Margin.Right", right);
    }

    protected String getOptionKey() {
        return getOptionKey(layerId);
    }

    @Override
    public Double getPreferredRate() {
        final OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return super.getPreferredRate();
        return opts.getOrDefault(getOptionKey(), "Size.Rate", super.getPreferredRate());
    }

    public OptionsToolsInterface getOptions() {
        return optsSupplier != null ? optsSupplier.get() : null;
    }
}
