/*
 * Loads images from URLs by file extension and builds multi-resolution icons sized for the scale
 * factors of the attached screens. The scale factors are read once from the screen devices, always
 * include 1, and are cached together with the index of 1. getImageRes turns them into pixel sizes
 * for CvtMultiResolutionImage. With no requested size, the image is loaded at its own size and
 * scaled by the desktop DPI ratio. Raster sizes are read with ImageIO and SVG sizes with Batik.
 */
package Util.Icons;

import Cvt.Images.ImageUtilities;

import Util.CvtDesktop;
import Util.CvtEventQueue;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Outil pour d'icône
 */
public abstract class IconUtils {
    public final static String JPG_FILE_EXT = ".jpg";
    public final static String JPEG_FILE_EXT = ".jpeg";
    public final static String GIF_FILE_EXT = ".gif";
    public final static String PNG_FILE_EXT = ".png";
    public final static String SVG_FILE_EXT= ".svg";

    //Coefficient multiplicatif des réssolutions disponibles d'une icone
    private static double[] __coeffs =null;
    /**
     * Index of factor 1 in __coeffs. It is only meaningful after getCoeffs has run, which
     * getImageRes ensures before reading it.
     */
    private static int __baseIdx =0;

    /** Retourne les coefficients multiplicatifs pour les réssolutions d'images */
    private static double[] getCoeffs() {
        if(__coeffs!=null) return __coeffs;

        // Without screens only factor 1 is used; the initial base index 0 already matches it.
        if(CvtDesktop.isConsoleMode()) {
            __coeffs=new double[]{1};
            return __coeffs;
        }

        GraphicsDevice[] devices = CvtDesktop.getScreenDevices();

        __coeffs =new double[devices.length];
        for(int i=0; i<devices.length; i++) {
            GraphicsDevice x = devices[i];
            // Only the horizontal scale of each device's default transform is taken.
            double scaleX = x.getDefaultConfiguration().getDefaultTransform().getScaleX();

            __coeffs[i]=scaleX;
        }

        //Ajoute toujours le coefficient 1 (résolution de base) puis trie et dédoublonne
        SortedSet<Double> orederdCoeff = new TreeSet<>();
        orederdCoeff.add(1d);
        Arrays.stream(__coeffs).forEach(e -> orederdCoeff.add(e));

        __coeffs = orederdCoeff.stream() .mapToDouble(d -> d).toArray();

        for(int i=0; i< __coeffs.length; i++)
        {
            if(__coeffs[i]==1) { __baseIdx =i; break; }
        }

        return __coeffs;
    }

    /**
     * Manual demo that shows a multi-resolution SVG icon next to a single SVG render, both at
     * 24x24. The icon is read from the class path.
     */
    public static void main(String[] args) throws IOException {
        // Going through File only works when the resource is a plain file on disk.
        File iconFile = new File(IconUtils.class.getResource("/Cvt/Res/svg/attribut.svg").getFile());

        Image image1 = getImageRes(iconFile.toURL(), 24, 24);
        Image image2 = ImageUtilities.getImageFromSVG(iconFile.toURL(), 24, 24);

        CvtEventQueue.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();

                JLabel lblConfig = new JLabel(TextWrapper.wrapToHtml(CvtDesktop.logScreenConfig()));

                // getText is overridden, so the label names the frame's current screen each time
                // Swing asks for its text.
                JLabel lblCurrentScreen = new JLabel() {
                    @Override
                    public String getText() {
                        GraphicsConfiguration config = frame.getGraphicsConfiguration();
                        GraphicsDevice myScreen = config.getDevice();
                        StringBuilder sb = new StringBuilder();
                        sb.append("Screen ");
                        sb.append(":");
                        sb.append(myScreen.getIDstring());

                        return sb.toString();
                    }
                };

                JLabel lbl1 = new JLabel();
                ImageIcon ico = new ImageIcon(image1);
                lbl1.setIcon(ico);
                lbl1.setText("MultiResolution image : "+ico.getIconWidth()+"x"+ico.getIconHeight());

                JLabel lbl2 = new JLabel();
                ImageIcon ico2 = new ImageIcon(image2);
                lbl2.setIcon(ico2);
                lbl2.setText("Simple svg convertion : "+ico2.getIconWidth()+ "x" +ico2.getIconHeight());

                frame.setLayout(new GridLayout(4,1));
                frame.setSize(500, 300);
                frame.setVisible(true);
                frame.add(lblConfig);
                frame.add(lblCurrentScreen);
                frame.add(lbl1);
                frame.add(lbl2);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        });
    }

    /**
     * Retourne une image multi-résolution de la taille donnée.
     *
     * @param width Largeur de l'image. Si -1, l'image est chargée via getImage puis mise à l'échelle selon le DPI
     * @param height Hauteur de l'image (ignorée si width vaut -1)
     */
    public static Image getImageRes(final URL url, int width, int  height) {
        // Width 24 and height 24 with factors [1.0, 1.25, 2.0] give 24x24, 30x30 and 48x48; the
        // int cast drops fractions.
        if(width != -1) {
            double[] coefs = getCoeffs();

            int[][] sizes = new int[coefs.length][];

            for(int i=0; i<coefs.length; i++)
            {
                sizes[i]= new int[]{ (int) (width*coefs[i]), (int) (height*coefs[i])};
            }

            return new CvtMultiResolutionImage(url, __baseIdx, sizes);
        }

        //Taille d'origine de l'image mise à l'échelle selon le DPI
        Image img = getImage(url, 256, 256 );
        double r = CvtDesktop.getDpiScaledRatio();

        // At ratio 1 a raster image is returned as loaded. An SVG continues so it is scaled from
        // the 256x256 render to its own declared size.
        if(Double.compare(r, 1d)==0 && !url.getFile().toLowerCase().endsWith(SVG_FILE_EXT)) return img;

        Dimension d = getImageDimension(url);
        // The SVG reader returns 0x0 instead of null on failure, so both checks are needed; either
        // one falls back to the unscaled image.
        if(d == null || d.width <= 0 || d.height <= 0) return img;
        int w = CvtDesktop.getDpiScaledValue((int) d.getWidth());
        int h = CvtDesktop.getDpiScaledValue((int) d.getHeight());

        return  img.getScaledInstance(w,h, Image.SCALE_SMOOTH);
    }

    /** Retourne une image depuis un fichier source
     * @param url URL du fichier resource
     * @param svgWidth Largue de l'image si conversion SVG
     * @param svgHeight Hauteur de l'image si conversion SVG
     * @return l'image, null si l'extension est inconnue
     */
    public static Image getImage(final URL url, int svgWidth, int svgHeight){
        String nameFile = url.getFile();
        // Takes the text after the last dot of the URL's file part, which includes any query
        // string. A name without a dot is logged as unknown and yields null.
        String extension = nameFile.lastIndexOf('.') == -1 ? "" : nameFile.substring(nameFile.lastIndexOf('.'));
        extension = extension.toLowerCase();

        if (extension.equals(JPG_FILE_EXT) || extension.equals(JPEG_FILE_EXT) || extension.equals(GIF_FILE_EXT) || extension.equals(PNG_FILE_EXT))
        {
            return Toolkit.getDefaultToolkit().getImage(url);
        }
        else if (extension.equals(SVG_FILE_EXT))
        {
            // Only SVG uses the requested size; raster formats keep their own size.
            return ImageUtilities.getImageFromSVG(url, svgWidth, svgHeight);
        }

        Loggeur.log(Loggeur.SEVERE, "UNKNOWN IMAGE EXTENSION "+extension);
        return null;
    }

    /**
     * Récupère la taille d'une image
     *
     * @param url	Adresse de l'image.
     * @return	Retourne la taille de l'image, null en cas d'échec.
     */
    public static Dimension getImageDimension(URL url) {
        if(url.getFile().toLowerCase().endsWith(SVG_FILE_EXT))
            return getSVGDimensiom(url);

        // Both streams close automatically. The first ImageIO reader for the stream answers with
        // the size of image 0.
        try (InputStream stream = url.openStream(); ImageInputStream in = ImageIO.createImageInputStream(stream)) {
            final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);

            while (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    // The reader is disposed even if reading the size throws. Such an IOException
                    // leaves the loop and is logged.
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            Loggeur.log(e);
        }

        // With assertions on, both failure paths stop here (no reader found, or an IOException);
        // otherwise the method returns null.
        assert false: "Fail to get image dimension "+url.toString();

        return null;
    }

    private static Dimension getSVGDimensiom(URL url) {
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        // The URL is opened as a stream.
        try (InputStream is = url.openStream()) {
           SVGDocument document = (SVGDocument) factory.createDocument(url.toString(), is);

           UserAgent agent = new UserAgentAdapter();
           DocumentLoader loader = new DocumentLoader(agent);
           BridgeContext context = new BridgeContext(agent, loader);
           context.setDynamicState(BridgeContext.DYNAMIC);

           GVTBuilder builder = new GVTBuilder();
           GraphicsNode node = builder.build(context, document);


            Element elem = document.getRootElement();
            String width = elem.getAttribute("width");
            String height = elem.getAttribute("height");

            // When both width and height attributes are present, the size comes from the drawn
            // content's sensitive bounds, not from the attribute text. A missing attribute reads
            // as empty under DOM rules.
            if (!width.isEmpty() && !height.isEmpty()) {
                return new Dimension((int)node.getSensitiveBounds().getWidth(),(int) node.getSensitiveBounds().getHeight());
            }

            String viewBox = elem.getAttribute("viewBox");

            if (!viewBox.isEmpty()) {
                // Splits on single spaces and takes the third and fourth fields, so "0 0 24 24"
                // gives 24x24. A decimal value or another separator throws, and the catch turns
                // that into the 0x0 result.
                String[] fieldViewBox = viewBox.split(" ");
                width = fieldViewBox[2];
                height = fieldViewBox[3];

                return new Dimension(Integer.parseInt(width), Integer.parseInt(height));
            }
        }
        catch (Exception error) {
             Loggeur.log(error);
        }

        Loggeur.log(Level.SEVERE, "Can not reat dimension of svg img "+url);

        // 0x0 marks failure; getImageRes treats any non-positive size as unknown.
        return new Dimension(0,0);
    }
}
