/*
 * Stores a Law as "[managerId]" followed by the manager's engine text, for both property and XML
 * profiles. Writing calls writeForEngine with no evaluator, engine or options, and reading
 * resolves the manager from the bracketed id and passes the rest to its parseLaw.
 */
package Cvt.Law;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.Profilers.OptionToolsProfilerAbstract;

import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.Properties;

public class LawProfiler extends OptionToolsProfilerAbstract
{
	@Override
	public Object readProfile(Properties prop, String key)
	{
		// Parse errors are logged and turned into null here, while readProfileXML lets
		// LawException propagate.
		String str = prop.getProperty(key);
		try
		{
			return readLaw(str);
		}
		catch (LawException e)
		{
			Loggeur.log(e);
			return null;
		}
	}
	
	@Override
	public void writeProfile(Properties prop, String key, Object object)
	{
		Law law = (Law) object;
		prop.setProperty(key,writeLaw(law));
	}

	@Override
	public Object readProfileXML(String str, XMLVersionHandler helper) throws Exception
	{
		return readLaw(str);
	}

	@Override
	public String writeProfileXML(Object object)
	{
		Law law = (Law) object;
		return writeLaw(law);
	}

	private String writeLaw(Law law)
	{
		LawManager mng = law.getManager();
		assert mng!=null;
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(mng.getID());
		sb.append("]");
		try
		{
			// The protected overload is called directly, so transformable laws are written
			// untransformed and withLawFactor receives null options.
			mng.writeForEngine(law, sb, null, false,null," ","",null);
		}
		catch (IOException e)
		{
			Loggeur.log(e);
			return null;
		}
		return sb.toString();
	}

	/**
	 * Returns null for a null string, missing brackets or an empty id; an unregistered id throws
	 * from getManager instead. "[Delay10]norm 0 1" hands "norm 0 1" to the Delay10 manager.
	 */
	private Law readLaw(String str) throws LawException
	{
		if(str==null)
		{
			return null;
		}
		int beg = str.indexOf('[');
		int end = str.indexOf(']');
		if(beg==-1||end==-1||beg+1>=end)
		{
			return null;
		}
		LawManager mng = LawManager.getManager(str.substring(beg+1, end));
		if(mng==null)
			return null;
		return mng.parseLaw(str.substring(end+1));
	}
}
