/*
 * Maps symbolic icon keys to image resources and builds Swing icons and images from them. Key
 * lookup walks an ordered list of ResourceBundles. That list is loaded lazily from the
 * application's configured bundle names or from a fixed default list, and plugins can append more
 * bundles later; a key found in no bundle goes to the PluginManager. The resulting URL, or a
 * file's URL, feeds a two-level icon cache. SVG resources become FlatSVGIcon instances that are
 * sized and recoloured by derivation, while other formats go through IconUtils into an ImageIcon
 * or a multi-resolution icon. In console mode icon requests return a text placeholder, while the
 * image methods share the key lookup but bypass the cache.
 */
package Cvt.Res;

import Cvt.Appl;
import Cvt.Plugin.PluginManager;
import Cvt.Res.Icon.ResizableColoredIcon;
import Cvt.Res.Icon.SVGIcon;
import Cvt.Res.Icon.ToolRectangleIcon;
import Cvt.Res.Icon.TxtIcon;

import Util.CvtDesktop;
import Util.Icons.CvtMultiResolutionIcon;
import Util.Icons.CvtMultiResolutionImage;
import Util.Icons.IconUtils;
import Util.Logging.Loggeur;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResIcon {
	  
	/**
	 * First entry of the default bundle list, so its keys win over same-named keys in later
	 * bundles.
	 */
	public static final String RESOURCES="Cvt.CvtIconResources";	
	
    /**
     * Ordered search list for getString. It stays null until the first updateLocale, which
     * getString and getKeys trigger on demand, and it is replaced by a new list on every
     * updateLocale.
     */
    protected static ArrayList<ResourceBundle> _resBundles = null;
    /**
     * Same value as PICTURE.
     */
    public final static String UNKNOWN="PICTURE";
    
    /**
     * Most constants below are keys looked up in the bundles. Some values have file-name or dotted
     * forms, such as "save.gif" or "Global.Edit", and are looked up as keys in the same way.
     */
    public static final String DATABASE_PARAMS="DATABASE_PARAMS";
    public static final String DATABASE_XML="DATABASE_XML";
    public static final String FILE_XML="FILE_XML";
    
    public static final String IMPORT="IMPORT";
    
    public static final String ADD_NEW="ADD_NEW";
    public static final String PLUS_RED="PLUS_RED";
    
    public static final String NEW_FILE="NEW_FILE";
    public static final String FILE="FILE";
    
    public static final String NEW_PAGE="NEW_PAGE";
    public static final String PAGE="PAGE";
    public static final String PAGE_U="PAGE_U";
    
    public static final String NEW_GROUP="NEW_GROUP";
    public static final String GROUP="GROUP";
    
    public static final String DUPLICATE_16="duplicate.gif";
    
    public static final String OPTADD="OPTADD";
    
    public static final String INSERT_INTO_PAGE="INSERT_INTO_PAGE";
    
    public static final String WARNING="WARNING";
    public static final String WARNING_RED="WARNING_RED";
    
    public static final String CHECKED_24="CHECKED_24";
    
    public static final String SAVE="save.gif";
    public static final String OPEN="open.gif";
    
    public static final String SORT="SORT";
    public static final String SORT_FAST_UP="SORT_FAST_UP";
    public static final String SORT_UP="SORT_UP";
    public static final String SORT_DOWN="SORT_DOWN";
    public static final String SORT_FAST_DOWN="SORT_FAST_DOWN";
    
    public static final String SETTINGS="SETTINGS";
    
    public static final String COMPUTE_MANAGER="COMPUTE_MANAGER";
    public static final String COMPUTE_MANAGER_GREEN="COMPUTE_MANAGER_GREEN";
    public static final String COMPUTE_MANAGER_YELLOW="COMPUTE_MANAGER_YELLOW";
    public static final String COMPUTE_MANAGER_RED="COMPUTE_MANAGER_RED";
    public static final String COMPUTE_MANAGER_PREPARE="COMPUTE_MANAGER_PREPARE";
    
    public static final String BINOCULARS16="BINOCULARS16";
    public static final String CURVE16="CURVE16";
    
    public static final String RECYCLE="RECYCLE";    
    public static final String ADD_DOWN="ADD_DOWN";
    
    public static final String COMPUTE_CONFIG="COMPUTE_CONFIG";
    public static final String COMPUTE_CONFIG_AND_START="COMPUTE_CONFIG_AND_START";
    public static final String COMPUTE_RESTART="COMPUTE_RESTART";
    public static final String COMPUTE_MULTI="COMPUTE_MULTI";
    
    public static final String PREVIEW="PREVIEW"; 
    
    public static final String MENU_CONTEXTUEL="MENU_CONTEXTUEL";
    
    public static final String UPDATE="UPDATE";
    public static final String REFRESH="REFRESH";
    
    public static final String RELOAD_16="RELOAD_16";
    
    public static final String REMOVE="REMOVE";
    public static final String TRASH="TRASH";
    
    public static final String COLS="cols.gif";
    public static final String FILTER="filter.gif";
    
    public static final String COLUMN_AUTO_HIDE="COLUMN_AUTO_HIDE";
    
    public static final String COLS_SIMPLE="COLS_SIMPLE";
    public static final String COL_ADD="COL_ADD";
    public static final String COLS_DELETE="COLS_DELETE";
    
    public static final String ROW_ADD="ROW_ADD";
    public static final String ROWS_DELETE="ROWS_DELETE";
    
    public static final String EYE="EYE";
    
    public static final String ARROW_NEXT="ARROW_NEXT";
    public static final String ARROW_PREV="ARROW_PREV";
    
    public static final String COPY_FONT="COPY_FONT";
    public static final String PASTE_FONT="PASTE_FONT";
    public static final String DUPLICATE_FONT="DUPLICATE_FONT";
    
    public static final String SELECT_ALL="SELECT_ALL";
    public static final String SELECT_NONE="SELECT_NONE";
    
    public static final String DESKTOP_OPEN_FILE_16="DESKTOP_OPEN_FILE_16";
    public static final String DESKTOP_OPEN_FOLDER_16="DESKTOP_OPEN_FOLDER_16";
       
    public static final String FILES_16="FILES_16";    
    public static final String NEW_FILES_16="NEW_FILES_16";    
    public static final String FILES_CHANGE_16="FILES_CHANGE_16";    
    public static final String ASSUMPTIONS_16="ASSUMPTIONS_16"; 
    public static final String EDIT_PROPERTIES_16="Global.Edit";    
    public static final String TRAFFIC_LIGHT_16="TRAFFIC_LIGHT_16";    

    public static final String ATTRIBUTS_16="ATTRIBUTS_16";
    
    public static final String SIGMA_MATRIX="SIGMA_MATRIX";
    public static final String MAXIMIZE="MAXIMIZE";
    public static final String MINIMIZE="MINIMIZE";
    
    public static final String PLUGIN_16="PLUGIN_16";
    
    public static final String MAGNIFYING_GLASS="MAGNIFYING_GLASS";
    
    public static final String LOADING_GIF="LOADING_GIF";
    
    public static final String TABLE="TABLE";
    public static final String TABLE_COLORED_HEADER="TABLE_COLORED_HEADER";
    public static final String TREE_COLORED_HEADER="expand.gif";
    
    public static final String PLANNING="PLANNING";
    public static final String PLANNING_CONFIG="PLANNING_CONFIG";
    
    public static final String MATRIX_RISK="MATRIX_RISK";
    
    public static final String EXPAND_SIMPLE="EXPAND_SIMPLE";
    public static final String COLAPSE_SIMPLE="COLAPSE_SIMPLE";
    
    public static final String ATTACHED_FILE="ATTACHED_FILE";
    public static final String FLAG_RED_SMALL="FLAG_RED_SMALL";
    public static final String FLAG_RED="FLAG_RED";
    
    public static final String EXPORT_XLS="EXPORT_XLS";
    
    public static final String FILTER_CCF="filter-ccf";
    public static final String FILTER_CCF_EMPTY="filter-ccf-empty";
    public static final String FILTER_FORCED_FM="filter-fm-forced";
    public static final String FILTER_SAFE_FM="filter-fm-safe";    
    public static final String USER="user";    
    public static final String PICTURE="PICTURE";
    public static final String PAGE_WRITTEN="PAGE_WRITTEN";
    public static final String CHAIN = "CHAIN";
    public static final String UNCHAIN = "UNCHAIN";
    
    public static final String DEGRADED_OPERATIONS="DEGRADED_OPERATIONS";
    
    public static final String ACTIONS="ACTIONS";
    public static final String SYSTEMS="SYSTEMS";
    public static final String COMPONENTS="COMPONENTS";
    public static final String LAWS="LAWS";
    public static final String CASH="CASH";
    
    public static final String UP="Global.Up";
    public static final String DOWN="Global.Down";
    public static final String DEBUG="DEBUG";
    
    public static final String TOTAL_LOGO = "TOTAL_LOGO";
    
		public static final String INSERT_SCRIPT = "INSERT_SCRIPT";
		public static final String INSERT_RESULT = "INSERT_RESULT";
		public static final String EDIT_SCRIPT = "EDIT_SCRIPT";

    public static final String VALUE = "VALUE";
    public static final String TARGET = "TARGET";
    public static final String ATTR_RESERVED = "ATTR_RESERVED";
    
    //*******************************************
	
	public static void updateLocale(){
		// Rebuilds the search list for the current default locale and drops any bundles added by
		// addBundles. A null or empty list from Appl falls back to initWithAllString.
		// ResourceBundle.getBundle throws MissingResourceException for a name it cannot load,
		// which ends the loop with the list only partly filled.
		_resBundles = new ArrayList<>();
		
		List<String> ressourcesPaths=Appl.getResourceIconsBundles();
		if (ressourcesPaths==null || ressourcesPaths.size()==0) ressourcesPaths=initWithAllString();
		
		for (int i=0;i<ressourcesPaths.size();i++){
			_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), Locale.getDefault()));		
		}
	}
	
	/**
	 * Fixed fallback order: the core bundle first, then one bundle per module name. This order
	 * decides which bundle wins for a key defined in more than one.
	 */
	private static List<String> initWithAllString(){
		ArrayList<String> resBundlesStringPaths=new ArrayList<>();
				
		resBundlesStringPaths.add(RESOURCES);
		resBundlesStringPaths.add("Bool.BoolIconResources");
		resBundlesStringPaths.add("Tree.TreeIconResources");
		resBundlesStringPaths.add("TalveVel.BlocIconResources");
		resBundlesStringPaths.add("ETree.EIconResources");
		resBundlesStringPaths.add("Torsalio.TorsalioIconResources");
		resBundlesStringPaths.add("SIL.SILIconResources");
		resBundlesStringPaths.add("Markov.MarkovIconResources");
		resBundlesStringPaths.add("Petri12.QIconRes");
		resBundlesStringPaths.add("Petro.OIconResources");
		resBundlesStringPaths.add("Risk.RiskIconResources");
		resBundlesStringPaths.add("Wind.WIconResources");
		
		return resBundlesStringPaths;
	}
	
	/**
	 * Appends bundles loaded through the given class loader, so they rank after every bundle
	 * already in the list. It needs _resBundles to exist already, and the next updateLocale
	 * discards these bundles.
	 */
	public static void addBundles(List<String> ressourcesPaths, ClassLoader classLoader){
		for (int i=0;i<ressourcesPaths.size();i++){
			_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), Locale.getDefault(), classLoader));
		}
	}

	/**
	 * Returns the value from the first bundle in list order that defines the key, treating
	 * MissingResourceException as a miss; null means no bundle has the key.
	 */
	private static String getString(String key) {
		if (_resBundles==null) updateLocale();
		for (int i=0;i<_resBundles.size();i++){
			try {
				return _resBundles.get(i).getString(key);
			} catch (MissingResourceException e) {
				// not in this bundle: try the next one
			}
		}
		return null;
	}
	
	/**
	 * A bundle value is read as a resource path on the system class path; without a bundle value,
	 * the PluginManager lookup is used instead. ClassLoader.getSystemResource returns null for an
	 * unknown path, and the assertions check this only when assertions are enabled.
	 */
	public static URL getURLIcon(String key) {
		String str=getString(key);
		
		if(str==null) return PluginManager.getInstance().getURLIcon(key);
		
		assert(str!=null) : "no str icon "+key;
		URL res=ClassLoader.getSystemResource(str);
		assert(res!=null): "no icon defined "+str;		
		return res;
	}

	public static String getLoc(@SuppressWarnings("unused") Icon icon) {
		return null;
	}
	
	/**
	 * Default width and height, 20 pixels, for every overload that takes no size.
	 */
	public static int getIconSize() {
		return 20;
	}

	/**
	 * Any exception while building the SVG icon, including one thrown by the URL lookup, gives a
	 * ToolRectangleIcon placeholder instead of propagating.
	 */
	public static ResizableColoredIcon getSvgIcon(String key){
		try {
			return new SVGIcon(getURLIcon(key), getIconSize(), getIconSize());
		} catch (@SuppressWarnings("unused") Exception e) {
			return new ToolRectangleIcon();
		}
	}
	
	/**
	 * The outer key is the icon key or file path; the inner key encodes the size and colour
	 * mapper, as built in the generic getIcon. For SVG resources the inner "" entry also holds the
	 * unsized reference icon that sized variants derive from.
	 */
	private static final Map<String, Map<String, Icon>> __icons=new HashMap<>();
	 
	/**
	 * Console mode is checked here and again in the generic method; in console mode no resource is
	 * touched.
	 */
	public static Icon getIcon(String key) { 
		if (CvtDesktop.isConsoleMode()) return new TxtIcon("?");
		return getIcon(key, getIconSize());
	}

	 public static Icon getIcon(String key, Function<Color,Color> colorMapper) {
	  return getIcon(key, getIconSize(), getIconSize(), colorMapper);
	 }

	public static Icon getIcon(String key, int specificSize) {
		return getIcon(key, specificSize, specificSize);
	}

	 public static Icon getIcon(String key, int w, int h) {
	  return getIcon(__icons, ()->getURLIcon(key), key, w, h, null);
	 }

	 public static Icon getIcon(String key, int w, int h, Function<Color,Color> colorMapper) {
	  return getIcon(__icons, ()->getURLIcon(key), key, w, h, colorMapper);
	 }

	/** cache icon and compute it from file */
	public static Icon getIcon(File file, int specificSize) {
		return getIcon(file, specificSize, specificSize);
	}

	/** cache icon and compute it from file */
	public static Icon getIcon(File file, int w, int h) {
		return getIcon(file, w, h, null);
	}

	/** cache icon and compute it from file */
	public static Icon getIcon(File file, int w, int h, Function<Color,Color> colorMapper) {
		// The file path, not a bundle key, becomes the outer cache key. A path that cannot form a
		// URL is logged and gives null.
		try {
			final URL url = file.toURI().toURL();
			return getIcon(__icons, ()->url, file.getPath(), w, h, colorMapper);
		} catch (MalformedURLException e) {
			Loggeur.log(e);
			return null;
		}
	}

	 /** cache icon and compute it */
	 public static Icon getIcon(Map<String, Map<String, Icon>> cache, Supplier<URL> imageSupplier, String key, int w, int h, Function<Color,Color> colorMapper) {
  // Returns before the cache is consulted, so console mode never fills it.
  if (CvtDesktop.isConsoleMode()) return new TxtIcon("?");
	  // cache
	  String specificSize = "";
	  if (w > 0 && h > 0) specificSize += w + "_" + h;
	  if (colorMapper != null) specificSize += "_" + colorMapper.hashCode();
	  Map<String, Icon> iconMap = cache.computeIfAbsent(key, k -> new HashMap<>());
	  if (iconMap.containsKey(specificSize)) return iconMap.get(specificSize);

	  // find 
	  URL url = imageSupplier.get();
	  // Reached only on a cache miss. A null URL is logged and nothing is stored, so the next call
	  // tries the lookup again.
	  if (url == null) {
	   Loggeur.log(Level.SEVERE, "image not found " + key);
	   return null;
	  }

    // url to ico w/ size
    ImageIcon ico;
	  // The extension check ignores case, so ".SVG" also takes this branch.
	  if (url.toString().toLowerCase().endsWith(".svg")) {
	   // The unsized FlatSVGIcon is created once per outer key and kept under "". When both
	   // dimensions are positive, derive gives a separately sized icon from it.
	   FlatSVGIcon refIcon = (FlatSVGIcon) iconMap.computeIfAbsent("", k -> new FlatSVGIcon(url));
	   FlatSVGIcon retIcon = refIcon;
	   if (w > 0 && h > 0) retIcon = refIcon.derive(w, h);
	   if (colorMapper != null) {
	    // When no sized icon was derived, retIcon is still the cached reference, so the colour
	    // filter is set on a copy rather than on the shared icon kept under "".
	    if (retIcon == refIcon) retIcon = new FlatSVGIcon(retIcon);
	    retIcon = retIcon.setColorFilter(new FlatSVGIcon.ColorFilter(colorMapper));
	   }
    ico = retIcon;
	  } else {
		  // Non-SVG sources are loaded and scaled by IconUtils; a null image is logged and not
		  // cached.
		  Image img = IconUtils.getImageRes(url, w, h);
		  if (img == null) {
			  Loggeur.log(Level.SEVERE, "image url invalid " + url);
			  return null;
		  } else {
			  // A CvtMultiResolutionImage is wrapped in the matching CvtMultiResolutionIcon; any
			  // other image goes into a plain ImageIcon.
			  if (img instanceof CvtMultiResolutionImage) ico = new CvtMultiResolutionIcon((CvtMultiResolutionImage) img);
				else ico = new ImageIcon(img);
		  }
	  }

    // The URL path becomes the icon's description before the icon is cached under its variant key.
    ico.setDescription(url.getPath());
	  iconMap.put(specificSize, ico);
	  return ico;
	 }

  /** multi resolution image */
  public static Image getImageRes(String key, int size) {
    return getImageRes(key, size, size);
  }
  /** multi resolution image */
  public static Image getImageRes(String key, int w, int h) {
    // Uses the same key lookup as getIcon, but nothing is cached, so each call goes to IconUtils
    // again.
    return getImage(()->getURLIcon(key), key, w, h);
  }

  /** multi resolution image */
  public static Image getImage(File file, int w, int h) {
    try {
      final URL url = file.toURI().toURL();
      // File-based variant: a path that cannot form a URL is logged and gives null.
      return getImage(()->url, file.getPath(), w, h);
    } catch (MalformedURLException e) {
      Loggeur.log(e);
      return null;
    }
  }

  /** multi resolution image */
  public static Image getImage(Supplier<URL> imageSupplier, String key, int w, int h) {
    // find
    final URL url = imageSupplier.get();
    // A missing URL is logged at SEVERE and gives null; otherwise IconUtils does the loading and
    // scaling.
    if (url == null) {
      Loggeur.log(Level.SEVERE, "image not found "+key);
      return null;
    }
    return IconUtils.getImageRes(url, w, h);
  }


	public static String getKeys() {
		TreeSet<String> keys=new TreeSet<>();
		if (_resBundles==null) updateLocale();
		
		for (int i=0;i<_resBundles.size();i++){
			keys.addAll(_resBundles.get(i).keySet());
		}
		
		return null;
	}

 // Rendering //////////////////////////////

 /** render icon as image */
 public static BufferedImage iconToImage(Icon icon) {
  // Renders the icon at its own size into an ARGB image, so transparent areas stay transparent. A
  // width or height of zero or less throws IllegalArgumentException.
  final int w = icon.getIconWidth();
  final int h = icon.getIconHeight();
  if (w > 0 && h > 0) {
   BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
   Graphics2D g2 = image.createGraphics();
   try {
    // Antialiasing is set before painting. The icon is painted at the origin with no component,
    // and the graphics are disposed even if painting throws.
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    icon.paintIcon(null, g2, 0, 0);
   } finally {
    g2.dispose();
   }
   return image;
  } else throw new IllegalArgumentException("Icon size is zero");
 }


}
