package Cvt.Graphic;

import Cvt.File.CvtFile;
import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;
import Cvt.Images.DocImage;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.util.Map;

import javax.swing.Icon;

/**
 * Something that gives the image a graph shows: an image of the document (DocImage), or an SVG
 * icon (the icon file of a logical's "Icon" property).
 */
public interface ToolDrawImageProvider {

    /** Size at which the icon files are read. */
    int ICON_SIZE = 64;

    ToolDrawImage getImageToDisplay();

    /** The logical whose image is given. */
    Logical getLogical();

    default DocImage getDocImageToDisplay() {
        return null;
    }

    /**
     * The image of the provider through proxies kept in proxies (one per kind of image): its
     * document image first, else the SVG icon of its "Icon" file, else the icon of its type
     * definition; null when there is none.
     */
    static ToolDrawImage getImageToDisplay(ToolDrawImageProvider provider, Map<Class<? extends ToolDrawImage>, ToolDrawImage> proxies) {
        DocImage docImage = provider.getDocImageToDisplay();
        if (docImage != null) {
            ToolDrawImage.ToolDrawDocImage proxy = (ToolDrawImage.ToolDrawDocImage) proxies.computeIfAbsent(ToolDrawImage.ToolDrawDocImage.class,
                    k -> ToolDrawImage.createDocImageProxy());
            proxy.setDocImage(docImage);
            return proxy;
        }
        Icon icon = getIconFileIcon(provider);
        if (icon == null && provider instanceof HasLogTypeDefine log && log.getDefine().getIcon() != null) {
            icon = ResIcon.getIcon(log.getDefine().getIcon(), ICON_SIZE);
        }
        if (icon instanceof FlatSVGIcon svg) {
            ToolDrawImage.ToolDrawFlatSVGIcon proxy = (ToolDrawImage.ToolDrawFlatSVGIcon) proxies.computeIfAbsent(ToolDrawImage.ToolDrawFlatSVGIcon.class,
                    k -> ToolDrawImage.createFlatSVGIconProxy());
            proxy.setIcon(svg);
            return proxy;
        }
        return null;
    }

    /** The icon read from the file named by the "Icon" property of a logical provider. */
    private static Icon getIconFileIcon(ToolDrawImageProvider provider) {
        if (!(provider instanceof Logical log) || !(log.getProperty("Icon") instanceof FormatLogicals fl)) {
            return null;
        }
        if (!(fl.getFirstLogical() instanceof LogFile file)) {
            return null;
        }
        CvtFile cvtFile = file.getFile();
        return cvtFile instanceof CvtFileImage img ? img.getIcon(ICON_SIZE, ICON_SIZE, true, null) : null;
    }
}
