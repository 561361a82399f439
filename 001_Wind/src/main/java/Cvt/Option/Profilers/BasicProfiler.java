/*
 * Turns option values into text and back through a parser function and a writer function, for both
 * XML and properties files. Reading a properties entry goes through the base class, which passes
 * the raw text to readProfileXML and turns any parser exception into null.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Xml.XMLEscape;

import java.util.Properties;
import java.util.function.Function;

/**
 * Profiler of values written by a writer (toString by default) and read back by a parser.
 */
public class BasicProfiler extends OptionToolsProfilerAbstract
{
	private final Function<String, Object> _parser;
	private final Function<Object, String> _writer;
	/**
	 * A null type makes isNullableProperty in the base class false.
	 */
	private final NullableType _type;

	public BasicProfiler(Function<String, Object> parser)
	{
		// The writer defaults to toString.
		this(parser, Object::toString, null);
	}

	public BasicProfiler(Function<String, Object> parser, NullableType type)
	{
		this(parser, Object::toString, type);
	}

	public BasicProfiler(Function<String, Object> parser, Function<Object, String> writer)
	{
		this(parser, writer, null);
	}

	public BasicProfiler(Function<String, Object> parser, Function<Object, String> writer, NullableType type)
	{
		_parser = parser;
		_writer = writer;
		_type = type;
	}

	@Override
	public Object readProfileXML(String str, XMLVersionHandler helper) throws Exception
	{
		// A parse failure is thrown from here; only the base class's readProfile turns it into
		// null.
		return str == null ? null : _parser.apply(str);
	}

	@Override
	public String writeProfileXML(Object object)
	{
		return object == null ? null : XMLEscape.toXML(_writer.apply(object));
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object)
	{
		// Stores the writer's text as it is rather than escaping and then unescaping it; a null
		// value leaves the key unset.
		if (object != null)
			prop.setProperty(key, _writer.apply(object));
	}

	@Override
	public NullableType getType()
	{
		return _type;
	}
}
