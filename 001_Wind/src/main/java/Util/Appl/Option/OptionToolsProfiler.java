package Util.Appl.Option;

import Cvt.Import.XMLVersionHandler;

import java.util.Properties;

/**
 * Converts option values of one kind to and from their text forms: the properties (ini) file
 * and the document XML.
 */
public interface OptionToolsProfiler
{
	/** Kinds of values whose options may be created on the fly, so XML records their type. */
	enum NullableType { BOOL, DOUBLE }

	Object readProfile(Properties prop, String key);
	void writeProfile(Properties prop, String key, Object object);
	Object readProfileXML(String str, XMLVersionHandler helper) throws Exception;
	String writeProfileXML(Object object);
	/** True when the XML form is nested content rather than an attribute. */
	boolean isComplexeProperty();
	/** True for values whose options are defined on the fly (see {@link #getType()}). */
	boolean isNullableProperty();
	NullableType getType();
}
