package Util.Xml;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX reader handing each element to startEntity/endEntity with a map of its attributes. The map
 * also holds "@Name" (the element name) and, at the end of the element, "@Char" (its text); a
 * reader may store its own objects in it for the elements below (see getFatherAttribut). With
 * _memorizedSons, each map lists its children's maps under "@Sons" and holds its rank among its
 * siblings under "@Idx".
 */
public abstract class CvtXMLDefaultHandler extends DefaultHandler implements XMLAttributHelper {

	protected boolean _memorizedSons = false;
	protected final GRIFMessages _msgs = new GRIFMessages();

	private final Deque<Map<String, Object>> _entities = new ArrayDeque<>();
	private final Deque<StringBuilder> _texts = new ArrayDeque<>();
	private Locator _locator;

	protected abstract void startEntity(String name, Map attribMap) throws SAXException;

	protected abstract void endEntity(String name, Map attribMap) throws SAXException;

	/** Reads the file (validating it against its DTD when asked). */
	public void process(File file, boolean validating) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
		try {
			factory.newSAXParser().parse(file, this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public GRIFMessages getMessages() {
		return _msgs;
	}

	@Override
	public Locator getLocator() {
		return _locator;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		_locator = locator;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < atts.getLength(); i++)
			map.put(atts.getQName(i), atts.getValue(i));
		map.put("@Name", qName);
		Map<String, Object> father = _entities.peek();
		if (_memorizedSons && father != null) {
			List<Map<String, Object>> sons = (List<Map<String, Object>>) father.computeIfAbsent("@Sons", k -> new ArrayList<>());
			map.put("@Idx", sons.size());
			sons.add(map);
		}
		_entities.push(map);
		_texts.push(new StringBuilder());
		startEntity(qName, map);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!_texts.isEmpty())
			_texts.peek().append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Map<String, Object> map = _entities.peek();
		map.put("@Char", _texts.pop().toString().trim());
		try {
			endEntity(qName, map);
		} finally {
			_entities.pop();
		}
	}

	@Override
	public void warning(SAXParseException e) {
		_msgs.addWarning(e.getMessage());
	}

	@Override
	public void error(SAXParseException e) {
		_msgs.addError(e.getMessage());
	}

	/** The map of the element being read: the father of the next one. */
	protected Map<String, Object> getCurrentEntity() {
		return _entities.peek();
	}

	/** The name of the element holding the one being read (null at the root). */
	protected Object getFatherName() {
		Map<String, Object> father = getFather();
		return father == null ? null : father.get("@Name");
	}

	/** The map of the nearest element named name holding the one being read (null if none). */
	protected Map<String, Object> getFatherEntity(String name) {
		Iterator<Map<String, Object>> it = _entities.iterator();
		if (it.hasNext())
			it.next(); // the element itself
		while (it.hasNext()) {
			Map<String, Object> m = it.next();
			if (name.equals(m.get("@Name")))
				return m;
		}
		return null;
	}

	/** The value of key in the nearest element holding the one being read that has it. */
	protected Object getFatherAttribut(String key) {
		Iterator<Map<String, Object>> it = _entities.iterator();
		if (it.hasNext())
			it.next();
		while (it.hasNext()) {
			Map<String, Object> m = it.next();
			if (m.containsKey(key))
				return m.get(key);
		}
		return null;
	}

	private Map<String, Object> getFather() {
		Iterator<Map<String, Object>> it = _entities.iterator();
		if (!it.hasNext())
			return null;
		it.next();
		return it.hasNext() ? it.next() : null;
	}
}
