/*
 * Models a failure mode: a logical whose FMType and Behavior properties default to DU and DEFAULT
 * and which carries a law under the "Law" property. isCorrect validates that law and its named
 * parameters unless the mode is forced. The XML methods write and read the mode as an "fm"
 * element, with the two enums as attributes and the law as content. The mode also takes part in
 * DAG flagging and decides which other objects may reference it.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;
import Bool.Law.LawUtils;
import Bool.LogNodeUtils;
import Bool.WithBooleanReference;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class SLogFailureMode extends Logical implements DagVariable, FailureMode,
WithLawBehavior, BooleanReference {

	/**
	 * Passed as the default value to writeLawProperty when the law is saved.
	 */
	public static final Law DEFAULT_CST_LAW = ArlLawManager.getInstance().createCstLaw(0.0);
	public static final String PROP_FM_TYPE = "FMType";

	public SLogFailureMode() {
		// These defaults match the defaults given to writeEnumPropertyXML and readEnumPropertyXML.
		setProperty(PROP_FM_TYPE, FailureModeType.DU);
		setProperty("Behavior", ComputeBehavior.DEFAULT);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// Every check is ANDed into resultOK, so one failure makes the result false while later
		// checks still add their messages. The law is only checked when the mode is not forced.
		boolean resultOK = super.isCorrect(mess, opts);
		if (isNotForced()) {
			Law law = getLaw();
			if (law == null) {
				GRIFMessageLog.addLogicalError(mess, this,
						ResCvt
						.getString("DLG_MSG_INVALID_LAW")
						+ '\n' + "null");
				resultOK = false;
			} else {
				boolean lawOK = law.isCorrect(this, mess, "", opts);
				resultOK &= lawOK;
				// verifyLaw and the parameter checks run only once the law itself passes
				// isCorrect.
				if (lawOK) {
					resultOK &= LawUtils.verifyLaw(law, getDoc(), mess);
					DataManager mng = _doc.getLogicalManager();
					for (int i = 0; i < law.getNbrParam(); i++) {
						try {
							Param param = law.getParamAt(i);
							// Only ParamNamed parameters are rendered with the "arnica" engine and
							// checked against the document's logical manager.
							if (param instanceof ParamNamed) {
								StringBuilder paramTxt = new StringBuilder();
								param.writeForEngine(paramTxt, null, false, ComputeManager.getEngine("arnica"));
								resultOK &= LawUtils.verifyParamExpression(paramTxt.toString(), mng,
										err -> GRIFMessageLog.addLogicalError(mess, this, err));
							}
						} catch (Exception e) {
							// The exception is caught per parameter, so the remaining parameters
							// are still verified.
							resultOK = false;
							GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
						}
					}
				}
			}
		}
		return resultOK;
	}

	@Override
	public Logical clone() {
		// The constructor first sets the default properties, and then copy(this) is called on the
		// new instance.
		SLogFailureMode clone = new SLogFailureMode();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 53;
	}

	@Override
	public String getBaseName() {
		return "FM";
	}

	public FailureModeType getFMType() {
		return (FailureModeType) getProperty(PROP_FM_TYPE);
	}

	public SLogComponent getSLogComponent() {
		// Exactly one SLogComponent parent under "Logicals" is expected; zero or several log a
		// severe message and return null, so callers must handle null.
		Collection<SLogComponent> parents = getParentUsers(SLogComponent.class, "Logicals");
		if (parents.size() != 1) {
			Loggeur.log(Loggeur.SEVERE, "Orphan Failure Mode detected"); // should never happen
			return null;
		} else {
			return parents.iterator().next();
		}
	}

	@Deprecated
	public void markAsUsed() {
		incFlagBin(1024L);
	}

	public void printDag(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator,
		boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException {
		BooleanManagerUtils.printEquation(this, formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine, opts, false);
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (isForcedToFalse())
			return; // optimisation
		// Stops when changeFlag returns false, so the data under this mode is flagged only when
		// that call succeeds.
		if (!changeFlag(flag, incr))
			return;
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, incr, opts);
	}

	// XML Persistence

	public String getXMLKey() {
		return ID_XML;
	}

	public static final String ID_XML = "fm";

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		// Writes "<fm", the attributes, ">", the indented law content and "</fm>", each tag ending
		// in a newline.
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.write("\n");
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">\n");
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"), DEFAULT_CST_LAW);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROP_FM_TYPE, FailureModeType.DU);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// Reads the same two enum attributes, with the same keys, that writeAttributXML writes.
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, PROP_FM_TYPE, FailureModeType.class);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class);
	}

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		// the failure mode must not be forced to use references
		return (this.getDataType() != withBoolRef.getDataType() && !isForced());
	}

	/**
	 * A single static icon is shared by every instance.
	 */
	private static TxtIcon _icon = new TxtIcon("FM");

	@Override
	public Icon getDisplayedIcon() {
		return _icon;
	}

}
