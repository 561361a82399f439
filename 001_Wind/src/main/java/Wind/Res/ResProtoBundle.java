package Wind.Res;

import Cvt.GRIFVersions;

import java.util.ResourceBundle;

/**
 * Provide the loading of proto resources bundles depending on GRIF version used.
 */
public abstract class ResProtoBundle {
	private static ResourceBundle bundleProto=null;

	/**
	 * The version the proto bundle file name is built from when no GRIF version is given.
	 */
	private static final String BUNDLE_VERSION_2026_BETA6="0.1.6";
	
	/**
	 * default bundle version for current version of GRIF.
	 */
	private static final String DEFAULT_BUNDLE_VERSION=BUNDLE_VERSION_2026_BETA6;
	
	/**
	 * Loads (once) and return the bundle ressource of the default bundle version
	 * @return ResourceBundle
	 */
	public static ResourceBundle getBundle() {
		
		if (bundleProto==null) {
			// Loaded on the first call and reused after that. Dots become underscores, so "0.1.6"
			// loads Wind.Export.Flex.ProtoResources_0_1_6.
			bundleProto=ResourceBundle.getBundle("Wind.Export.Flex.ProtoResources_"+DEFAULT_BUNDLE_VERSION.replaceAll("\\.", "_"));
		}
		return bundleProto;
	}
	
	/**
	 * return the bundle version corresponding to the given grif version
	 * @param grifVersion grif version
	 * @return bundle version
	 */
	public static String getBundleVersion(String grifVersion){
		if(GRIFVersions.compareTo(grifVersion, "18.0.1.6")<=0){
			return BUNDLE_VERSION_2026_BETA6;
		}else {
			return DEFAULT_BUNDLE_VERSION;
		}
	}
}
