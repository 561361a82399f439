/*
 * Builds an AWT multi-resolution image from one image URL and an ascending list of pixel sizes. It
 * creates each size's image only on first request and caches it by index. The base index chooses
 * which size gives the reported width, height and properties. A size request gets the smallest
 * cached size that covers it, or the largest. Exact-size requests can add sizes at runtime, and
 * the base index shifts so it still points at the same size.
 */
package Util.Icons;

import Cvt.Images.ImageUtilities;

import Util.CvtDesktop;
import Util.Debug;
import Util.Logging.Loggeur;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;

import lombok.Getter;

@SuppressWarnings("WeakerAccess")
public class CvtMultiResolutionImage extends AbstractMultiResolutionImage {
    @Getter private final URL url;
    private int          baseIdx;
    /**
     * One {width, height} row per variant, kept ascending so lookups can stop at the first fit; an
     * exact-size insert replaces it with a longer array.
     */
    private int[ /* idx */ ][/*0=width, 1=height*/] sizes;
    /**
     * Parallel to sizes: slot i holds the image for sizes[i], or null until it is first requested.
     */
    private Image[ /* idx */ ] resolutionVariants;
    /**
     * Raster source loaded once and scaled for every variant; not used for SVG URLs.
     */
    private Image refImage = null;
    
    
    /**
     * @param url           Url  of image (.jpg, .gif, .png, .svg)
     * @param baseIdx       Index of default image size
     * @param sizes         All image size (width, height). ASC sorted
     * */
    public CvtMultiResolutionImage(final URL url,int baseIdx, final int[][ /* idx */ ] sizes) {
        this.url = url;
        this.baseIdx=baseIdx;
        this.sizes = sizes;
        this.resolutionVariants = new Image[sizes.length];
    }
    
    public CvtMultiResolutionImage(CvtMultiResolutionImage image, int baseIdx)
    {
        // Shares the size and cache arrays with the source image, so variants built by either one
        // show in both until one inserts an exact size and swaps in new arrays. refImage is not
        // copied.
        this.url = image.url;
        this.sizes=image.sizes;
        this.resolutionVariants=image.resolutionVariants;
        this.baseIdx=baseIdx;
    }
    
    /** Return width of default icon resolution */
    public int getBaseWidth() {
        return sizes[baseIdx][0];
    }
    
    /** Return height of default icon resolution */
    public int getBaseHeight() {
        return sizes[baseIdx][1];
    }
    
    @Override
    public Object getProperty(String name, ImageObserver observer) {
        // The comment property is answered from the URL without building a variant; any other name
        // builds the base variant first.
        if("comment".equals(name)) {
            return url.toString();
        }
        return getBaseImage().getProperty(name, observer);
    }

    @Override
    public int getWidth(final ImageObserver observer) {
        return getBaseWidth();
    }

    @Override
    public int getHeight(final ImageObserver observer) {
        return getBaseHeight();
    }
    
    @Override
    public Image getResolutionVariant(final double destImageWidth, final double destImageHeight) {
        checkSize(destImageWidth, destImageHeight);

        // The first fitting row is the smallest. With sizes 24x24 and 48x48, a 30x30 request gets
        // 48x48 and a 60x60 request falls through to the largest.
        for (int i=0; i<sizes.length; ++i) {
            if (destImageWidth <= sizes[i][0] && destImageHeight <= sizes[i][1]) { return getResolutionVariant(i); }
        }
        return getResolutionVariant(sizes.length-1);
    }

    @Override
    public List<Image> getResolutionVariants() { throw new RuntimeException("Not implemented"); }
    
    @Override
    protected Image getBaseImage() { return getResolutionVariant(baseIdx); }

    
    public Image getResolutionVariant(final int idx) {
        if (resolutionVariants[idx]==null) { resolutionVariants[idx]=this.createImage(sizes[idx][0], sizes[idx][1]); }        
        return resolutionVariants[idx];
    }

    /** Create scaled resolution variant */
    private Image createImage(final int w, final int h) {
        if(!CvtDesktop.isTUMode() && Debug.isDebug()) {
            Loggeur.log(Level.FINEST, "Loading image : "+url.toString()+" ("+ w +"x"+h+")" );
        }

        if(url.toString().toLowerCase().endsWith(IconUtils.SVG_FILE_EXT)) {
            return ImageUtilities.getImageFromSVG(url, w, h);
        }

        if(refImage==null)
        {
            // Loaded once, so each raster size is a smooth scaled instance of the same source.
            refImage = Toolkit.getDefaultToolkit().getImage(url);
        }

        return refImage.getScaledInstance(w, h, Image.SCALE_SMOOTH);
    }
    
    private static void checkSize(final double width, final double height) {
        // NaN passes this test, because comparisons with NaN are false, and is rejected by the
        // finiteness check.
        if (width<=0.0 || height<=0.0) throw new IllegalArgumentException(String.format("Width (%s) or height (%s) cannot be <= 0", width, height));
        if (!Double.isFinite(width) || !Double.isFinite(height)) throw new IllegalArgumentException(String.format("Width (%s) or height (%s) is not finite", width, height));
    }
    
    private int getExactResolutionVariantIdx(final int destImageWidth, final int destImageHeight) {
        checkSize(destImageWidth, destImageHeight);
        
        int i;
        // An exact match returns its index, and the first row that is larger in either dimension
        // is the insertion point. With 24x24 and 48x48, a 36x36 request stops at i=1.
        for (i=0; i<sizes.length; ++i) {
            if (destImageWidth == sizes[i][0] && destImageHeight == sizes[i][1]) {
                return i; //cached value
            } else if (destImageWidth<sizes[i][0] || destImageHeight<sizes[i][1]) {
                //ascending size
                break;
            }
        }
        
        //we will insert the new variant with the given size between i-1 and i      
        sizes = insertRow(sizes, new int[]{destImageWidth, destImageHeight}, i);
        // Keeps the base on the same size: a base of 48x48 at index 1 moves to 2 after an insert
        // at 1.
        if (i <= baseIdx) { ++baseIdx; }
        // Created eagerly, so the caller's getResolutionVariant finds it already cached.
        resolutionVariants = insertRow(resolutionVariants, this.createImage(destImageWidth, destImageHeight), i);      
        return i;
    }

    /**
    * Return the exact size resolution variant image.
    * NB : If no resolution has the exact size, a new variant is generated and added to the cached sizes.
    */
    public Image getExactResolutionVariant(final int destImageWidth, final int destImageHeight) {
        int i = getExactResolutionVariantIdx(destImageWidth, destImageHeight);
        return getResolutionVariant(i);
    }

    /**
     * Returns a new array one row longer with newRow at index. Index may equal the length, which
     * appends; the original array is not changed.
     */
    private static int[][] insertRow(int[][] original, int newRow[], int index) {
        if(index<0 || index>original.length)
            throw new IndexOutOfBoundsException("Index invalide : " + index);

        int[][] result = new int[original.length + 1][];
        System.arraycopy(original, 0, result, 0, index);
        result[index] = newRow;
        System.arraycopy(original, index, result, index + 1, original.length - index);

        return result;
    }
    
    private static Image[] insertRow(Image[] original, Image newRow, int index) {
        if (index<0 || index>original.length) throw new IndexOutOfBoundsException("Index invalide : " + index);

        Image[] result = new Image[original.length + 1];
        System.arraycopy(original, 0, result, 0, index);
        result[index] = newRow;
        System.arraycopy(original, index, result, index + 1, original.length - index);

        return result;
    }
}
