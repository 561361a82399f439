// Stand-in for the client of the hardware licence key, a device not available here (see README).
package Sentinel;

import java.io.File;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Stand-in for the client of the hardware licence key (a device that is not available here).
 * It never finds a key: it reports the version the program gives an undetected licence (DEMO),
 * and every key operation (decrypt, logout, rehostLicense) throws {@link HaspException}.
 */
public class CvtHasp
{
	/** Licence versions a key can hold. */
	public enum GRIFVersion
	{
		DEMO(false, false),
		TEMPORARY(false, true),
		FULL_STANDARD(false, false),
		FULL_TOTAL(true, false);

		private final boolean _te;
		private final boolean _timeDependant;

		GRIFVersion(boolean te, boolean timeDependant)
		{
			_te = te;
			_timeDependant = timeDependant;
		}

		public boolean isTEVersion()		{ return _te; }
		public boolean isTimeDependant()	{ return _timeDependant; }
		/** The wind module comes with the total edition only. */
		public boolean isWithWindModule()	{ return _te; }
	}

	private static CvtHasp __instance = null;

	private final int _haspID;
	private final GRIFVersion _version;
	private final GRIFMessages _messages = new GRIFMessages();

	private CvtHasp(int haspID)
	{
		_haspID = haspID;
		// No key can be reached: the licence falls back to the demo version.
		_messages.addWarning(haspID > 0 ? "No licence key found for feature " + haspID : "No licence key found");
		_version = GRIFVersion.DEMO;
	}

	public static synchronized CvtHasp getInstance()
	{
		if (__instance == null)
			__instance = new CvtHasp(0);
		return __instance;
	}

	public static synchronized CvtHasp getInstance(int haspID)
	{
		if (__instance == null || __instance._haspID != haspID)
			__instance = new CvtHasp(haspID);
		return __instance;
	}

	public static synchronized void resetInstance(int haspID)
	{
		__instance = new CvtHasp(haspID);
	}

	/** No key: no hasp to log in to. */
	public static boolean isVersionWithHasp()
	{
		return getInstance().isVersionFullStandard() || getInstance().isVersionFullTotal();
	}

	public static GRIFVersion getVersion()
	{
		return getInstance()._version;
	}

	public static void rehostLicense(boolean interactive, File file)
	{
		throw new HaspException("No licence key to rehost to " + file);
	}

	public GRIFMessages getMessages()
	{
		return _messages;
	}

	/** Serial of the key found; none is found, so -1. */
	public long getLicenseSerial()
	{
		return -1;
	}

	/** Last maintenance year held by the key. */
	public int getLicenseYear()
	{
		throw new HaspException("No licence key: no licence year");
	}

	public boolean isVersionUsable()		{ return _version != null; }
	public boolean isVersionDemo()			{ return _version == GRIFVersion.DEMO; }
	public boolean isVersionFullStandard()	{ return _version == GRIFVersion.FULL_STANDARD; }
	public boolean isVersionFullTotal()		{ return _version == GRIFVersion.FULL_TOTAL; }
	/** Network licence (served by a licence server); no key, so not one. */
	public boolean isNet()					{ return false; }

	public void decrypt(byte[] data)
	{
		throw new HaspException("No licence key: cannot decrypt");
	}

	public void logout()
	{
		throw new HaspException("No licence key: nothing to log out from");
	}
}
