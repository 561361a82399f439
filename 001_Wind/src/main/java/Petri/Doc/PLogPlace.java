package Petri.Doc;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Place of a Petri net. "Init" holds the initial marking; "Jets" shows the marking: the initial
 * one while editing, the simulated one during a simulation.
 */
public class PLogPlace extends LogNode {

	/** Marking read from the engine during a simulation. */
	private final CvtLong _simulJets = new CvtLong(0L);

	public PLogPlace() {
		setProperty("Init", new CvtLong(0L));
	}

	@Override
	public int getDataType() {
		return 3;
	}

	@Override
	public String getBaseName() {
		return "P";
	}

	@Override
	public Logical clone() {
		PLogPlace clone = new PLogPlace();
		clone.copy(this);
		return clone;
	}

	@Override
	public Object getProperty(String key) {
		if ("Jets".equals(key)) {
			Document doc = getDoc();
			return doc != null && doc.isDocModeSimul() ? _simulJets : super.getProperty("Init");
		}
		return super.getProperty(key);
	}

	/** The data type tells, in the files, a place from the other nodes. */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		out.write(" dt=\"" + getDataType() + "\"");
		writePropertyXML(out, "Init");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readLongPropertyXML(attMap, helper, "Init", 0L);
	}

	public long getInitJets() {
		Long init = getLongProperty("Init");
		return init == null ? 0L : init.longValue();
	}

	public long getSimulJets() {
		return _simulJets.Long();
	}

	public void setSimulJets(long jets) {
		_simulJets.setValue(jets);
	}

	/** "PL: 'name' ID id = initial marking;" */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		out.append("PL: ").append(MocaEngineManager.quote(getExport())).append(" ID ").append(Long.toString(getID())).append(" = ")
				.append(Long.toString(getInitJets())).append(";\n");
	}
}
