/*
 * Models a generic connector between upstream and downstream flow components, and keeps one
 * ordered list of neighbours for each side as format-logical properties. When a link is added or
 * removed, the component at the far end is appended to or dropped from the matching list. The list
 * is rebuilt, compiled and swapped in through updateList, and setAutoUpdateOrder can suspend this.
 * The same two lists feed XML output, format compilation, the check against the keys of the
 * prototype model, and the ordered neighbour queries. Maintenance and planning data are created in
 * the constructor and read and written alongside the base XML.
 */
package Flex.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Flex.Cmd.UCmdEditConnectGeneric;
import Flex.Export.UExpLogConnectGeneric;
import Flex.Export.UExportRdpKeys;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogConnect;
import Petro.Doc.PetroDoc;
import Petro.Doc.WithGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportRdpKeys;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;
import Petro.WithPetri12Exporter;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import Wind.Log.WithIconCustom;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class ULogConnectGeneric extends OLogConnect implements OComponentWithRdp, OComponentWithAttributs,
		OComponentWithPM, OComponentWithStoppedAffectation, WithGeneric, WithIconCustom.Log {

	/**
	 * Key of the ordered upstream list; a component linked as a source of this connector is looked
	 * up here by getIndexOf.
	 */
	public static final String PROP_CONNECTOR_AMONT_ORDER = "AmontOrder"; //$NON-NLS-1$
	public static final String PROP_CONNECTOR_AVAL_ORDER = "AvalOrder"; //$NON-NLS-1$

	/**
	 * Seeds both order lists with empty FormatLogicals and an empty attribute map before the PM
	 * and planning instances are created, so every later getFLProperty on either order key and
	 * every read of "Atts" finds a value.
	 */
	public ULogConnectGeneric() {
		// Ajout des propriétés
		setProperty(PROP_CONNECTOR_AMONT_ORDER, new FormatLogicals("")); //$NON-NLS-1$
		setProperty(PROP_CONNECTOR_AVAL_ORDER, new FormatLogicals("")); //$NON-NLS-1$
		setProperty("Atts", new AssocValues());

		createInstancePM();
		createInstancePlanning();
	}

	@Override
	@SuppressWarnings({ "CloneDoesntCallSuperClone" })
	public Logical clone() {
		// Builds a fresh connector, with its own seeded properties, and copies this one's state
		// into it instead of using Object.clone.
		final ULogConnectGeneric clone = new ULogConnectGeneric();
		clone.copy(this);
		return clone;
	}

	@Override
	public Class getToolClass() {
		return UToolConnectGeneric.class;
	}

	@Override
	public int getDataType() {
		return 69;
	}

	@Override
	public String getBaseName() {
		return "U";
	}

	@Override
	public String getXMLKey() {
		return "conex-gen";
	}

	/**
	 * A key "periodics_<i>" is routed to element i of the "periodic" list; for "periodics_2" the
	 * suffix "2" is parsed and index 2 is written. A non-numeric suffix makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	@Override
	public Object setProperty(String key, Object value) {
		// clef indexée "periodics_<i>" : élément i de la liste des périodiques
		if (key.startsWith("periodics_")) {
			final String iStr = key.substring("periodics_".length());
			return setPropertyLst("periodic", Integer.valueOf(iStr), value);
		}
		return super.setProperty(key, value);
	}

	@Override
	public Object getProperty(String key) {
		// Same indexed routing for reads; an index past the end of the "periodic" list fails in
		// List.get.
		if (key.startsWith("periodics_")) {
			final String iStr = key.substring("periodics_".length());
			return getLstProperty("periodic").get(Integer.valueOf(iStr));
		}
		return super.getProperty(key);
	}

	/**
	 * Reads the base attributes first, then PM, planning and finally the generic-model part,
	 * mirroring the base, PM and planning attributes that writeAttributXML emits.
	 */
	@Override
	public void readExternalXML(final Map attMap, final XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readExternalXMLPM(attMap, helper);
		readExternalXMLPlanning(attMap, helper);
		WithGeneric.super.readExternalXML(attMap, helper);
	}

	@Override
	public void writeAttributXML(final IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeAttributXMLPM(out);
		writeAttributXMLPlanning(out);
	}

	@Override
	public void writeContentXML(final IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, "PetriFile");
		writeFLRessource(out, "PetriDerivedFile");
		writeFLRessource(out, "Icon");
		// The cast relies on "Atts" still holding the AssocValues seeded by the constructor.
		final AssocValues attValues = (AssocValues) getProperty("Atts");
		attValues.writeExternalXML(out, "Atts");
		writeFLRessource(out, ULogConnectGeneric.PROP_CONNECTOR_AMONT_ORDER);
		writeFLRessource(out, ULogConnectGeneric.PROP_CONNECTOR_AVAL_ORDER);
		writeContentXMLPlanning(out);
		OLogBlocGenericUtils.writeContentXML(this, out);
	}

	/**
	 * Passes every format-logical property through the same compiler pass: both Petri file paths,
	 * the icon, both order lists, the planning data, then one define for each generic model
	 * property.
	 */
	@Override
	public void compilFormat(final FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty("PetriFile"));
		lfc.action(getFLProperty("PetriDerivedFile"));
		WithIconCustom.Log.compilFormat(this, lfc);
		lfc.action(getFLProperty(ULogConnectGeneric.PROP_CONNECTOR_AMONT_ORDER));
		lfc.action(getFLProperty(ULogConnectGeneric.PROP_CONNECTOR_AVAL_ORDER));
		compilFormatPlanning(lfc);
		final Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
		for (final String propName : map.keySet()) {
			final GenericPropDefine define = map.get(propName);
			lfc.action(define.getDefine());
		}
	}

	@Override
	protected boolean withN_N() {
		return true;
	}

	/**
	 * Starts from the base result and ANDs in the planning, generic-model and port-order checks;
	 * an open connector only adds a warning and leaves the result unchanged. It then derives the
	 * keys the prototype must define and reports any that are absent, which makes the result
	 * false.
	 */
	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isCorrect = super.isCorrect(mess, opts);
		final String petriFilePath = getPetriFilePath();

		// connecteur ouvert ?
		if (getInLinks().isEmpty() || getOutLinks().isEmpty()) {
			mess.addMessage(new GRIFMessageLog(this, Level.WARNING, ResCvt.msgFormat("VERIFY_CONNECTED_NETWORK",
					this.toString())));
		}

		isCorrect &= isCorrectPlanning(this, mess, opts, ResPetro
				.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE"));
		isCorrect &= OLogBlocGenericUtils.isCorrect(this, mess, opts);

		// la connectique doit correspondre au proto F1, F2, ...
		isCorrect &= OLogConnectConvDiv.isCorrectOrder(mess, opts, this, 0, getFLProperty(PROP_CONNECTOR_AMONT_ORDER));
		isCorrect &= OLogConnectConvDiv.isCorrectOrder(mess, opts, this, 1, getFLProperty(PROP_CONNECTOR_AVAL_ORDER));

		// liste des clefs attendues - correspondants aux défini dans le
		// prototype sous la forme :
		// RDP_KEYS(entre, amont, 1, entre);
		// RDP_KEYS(sortie, aval, 2, entre);
		final OExportPetri12 exporter = ((WithPetri12Exporter) getDoc().getAppl()).createPetri12Exporter(
				(PetroDoc) getDoc(), null, false, false, true);
		// Define keys come from an exporter created for the whole document; they are templates
		// that are copied below with a branch index for each connected neighbour.
		final Collection<OExportRdpKeys> defineKeys = exporter.getDefineKeys();

		// Remplissage de la liste des clefs de type entrante
		// (entre_1, sortie_1, entre_2, sortie_2,...)
		List<OExportRdpKeys> defineKeysIn = new ArrayList<OExportRdpKeys>();
		// Remplissage de la liste des clefs de type sortante
		// (entre_3, sortie_3, entre_4, sortie_4,...)
		List<OExportRdpKeys> defineKeysOut = new ArrayList<OExportRdpKeys>();

		// AMONT+OUT and AVAL+IN keys go to the input group, AMONT+IN and AVAL+OUT to the output
		// group; a key with any other combination is dropped.
		for (OExportRdpKeys key : defineKeys) {
			if ((key._direction == OComponentWithFlow.FlowDir.AMONT) && (key._comp == OExportRdpKeys.ComponentKey.OUT)) {
				defineKeysIn.add(key);
			} else {
				if ((key._direction == OComponentWithFlow.FlowDir.AVAL) && (key._comp == OExportRdpKeys.ComponentKey.IN)) {
					defineKeysIn.add(key);
				} else {
					if ((key._direction == OComponentWithFlow.FlowDir.AMONT) && (key._comp == OExportRdpKeys.ComponentKey.IN)) {
						defineKeysOut.add(key);
					} else {
						if ((key._direction == OComponentWithFlow.FlowDir.AVAL) && (key._comp == OExportRdpKeys.ComponentKey.OUT)) {
							defineKeysOut.add(key);
						}
					}
				}
			}
		}

		// Nb de connexions en entrée
		final int countIn = getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getAttachedCount();
		// Nb de connexions en sortie
		final int countOut = getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getAttachedCount();
		// generation des cles theoriques (actualisation
		// numero port gauche)
		final List<UExportRdpKeys> shouldBeExistInProto = new ArrayList<>();

		// Each group is repeated once per attached neighbour on its side. For example, two input
		// keys A and B with countIn 3 give A1, B1, A2, B2, A3, B3. The cast requires every cloned
		// define key to be a UExportRdpKeys, or it throws ClassCastException.
		for (int i = 0; i < countIn; i++) {
			for (OExportRdpKeys defineKey : defineKeysIn) {
				final UExportRdpKeys key = (UExportRdpKeys) defineKey.clone();
				key._branchIndex = i + 1;
				shouldBeExistInProto.add(key);
			}
		}
		for (int i = 0; i < countOut; i++) {
			for (OExportRdpKeys defineKey : defineKeysOut) {
				final UExportRdpKeys key = (UExportRdpKeys) defineKey.clone();
				key._branchIndex = i + 1;
				shouldBeExistInProto.add(key);
			}
		}

		// If loading the prototype at petriFilePath throws, the method returns false at once.
		// Warnings already added to mess stay, but the missing-key check is skipped.
		try {
			exporter.getModel((PetroDoc) getDoc(), petriFilePath);
		} catch (GrifException e) {
			return false;
		}

		// clefs manquantes dans le prototype
		final List<OExportRdpKeys> keys = exporter.getRdpKeys(petriFilePath);
		// removeAll uses the keys' equals, so an expected key is dropped when an equal key is
		// found in the prototype's list; whatever remains is missing.
		shouldBeExistInProto.removeAll(keys);
		isCorrect &= shouldBeExistInProto.isEmpty();
		for (UExportRdpKeys key : shouldBeExistInProto) {
			mess.addMessage(new GRIFMessageLog(this, Level.WARNING, ResCvt.msgFormat("VERIFY_MISSING_KEY", key
					.toString(), petriFilePath)));
		}
		return isCorrect;
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new UExpLogConnectGeneric();
	}

	@Override
	public String getPetriFilePath() {
		return WithGeneric.super.getPetriFilePath();
	}

	@Override
	public List<OModelVar> getModelVar() {
		List<OModelVar> vars = super.getModelVar();
		// Appends the generic-model variables, with both flags true, to the base list.
		vars.addAll(WithGeneric.super.getModelVar(true, true));
		return vars;
	}

	@Override
	public boolean changeToUtilityAllowed() {
		return true;
	}

	@Override
	public boolean changeToProcessAllowed() {
		return true;
	}

	@Override
	public OLogBlocRessourceTeam getPMTeam() {
		// A null team means no maintenance team is bound to this connector.
		return null;
	}

	@Override
	public Command getCmdEditProvider(Document doc, Object source) {
		return new UCmdEditConnectGeneric(doc, this);
	}

	@Override
	public String getVarNameAk() {
		// The Ak, Pk, Nk and state variable names are all derived from the connector's Petri data
		// by OExportUtils with the given suffix; there is no real-state variable, so
		// getVarNameRealState returns null.
		return OExportUtils.getVarNameFromRdp(this, "Ak");
	}

	@Override
	public String getVarNamePk() {
		return OExportUtils.getVarNameFromRdp(this, "Pk");
	}

	@Override
	public String getVarNameNk() {
		return OExportUtils.getVarNameFromRdp(this, "Nk");
	}

	@Override
	public String getVarNameState() {
		return OExportUtils.getVarNameFromRdp(this, "state");
	}

	@Override
	public String getVarNameRealState() {
		return null;
	}

	/**
	 * Scans the links in order and stops at the first one that touches comp. A source endpoint is
	 * looked up in the upstream list and a destination endpoint in the downstream list. It returns
	 * -1 when no link touches comp, and also when comp is linked but absent from the list, as
	 * happens while auto-update is off.
	 */
	public int getIndexOf(final OComponentWithFlow comp) {
		for (int i = 0; i < _links.size(); i++) {
			final LogLink cur = _links.get(i);
			if (cur.getSrc() == comp) {
				List<Logical> flNodes = getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getLogicals();
				return flNodes.indexOf(comp);
			}
			if (cur.getDest() == comp) {
				List<Logical> flNodes = getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getLogicals();
				return flNodes.indexOf(comp);
			}
		}
		return -1;
	}

	public List<OComponentWithFlow> getPreviousOrdered() {
		return getPreviousOrdered(OComponentWithFlow.class);
	}

	/**
	 * Ordered upstream neighbours, taken from the attached logicals of the upstream list and typed
	 * by clazz.
	 */
	public <T> List<T> getPreviousOrdered(final Class<T> clazz) {
		return getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getAttachedLogicals(clazz);
	}

	public List<OComponentWithFlow> getNextOrdered() {
		return getNextOrdered(OComponentWithFlow.class);
	}

	public <T> List<T> getNextOrdered(final Class<T> clazz) {
		return getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getAttachedLogicals(clazz);
	}

	/**
	 * A single compiler bound to this connector, reused by updateList for every replacement list.
	 */
	private final FormatLogsCollectionCompiler _compiler = new FormatLogsCollectionCompiler(this);

	/**
	 * remplace la liste d'ordre de propKey par une nouvelle liste compilée et
	 * attachée, l'ancienne étant détachée
	 **/
	private void updateList(final String propKey, final List<Logical> newLogs) {
		// The new list is compiled before the swap, so the property never holds an uncompiled
		// list. The old list is detached before being replaced and the new one attached after it
		// is stored.
		final FormatLogicals flOld = getFLProperty(propKey);
		final FormatLogicals flNew = FormatLogicals.createUnAttachedFormatLogicals(newLogs, this);
		_compiler.action(flNew);
		flOld.detachs();
		setProperty(propKey, flNew);
		flNew.attachs();
	}

	/**
	 * When false, both link handlers return before calling super, so the base class notifications
	 * are skipped as well as the order updates.
	 */
	private boolean _autoUpdateOrder = true;

	// inhibe l'actualisation des ordres lors des ajouts/suppressions de liens
	public void setAutoUpdateOrder(final boolean autoUpdate) {
		_autoUpdateOrder = autoUpdate;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void fireLinkAdded(final LogLink link) {
		if (!_autoUpdateOrder)
			return;
		super.fireLinkAdded(link);
		Logical logToAdd = null;
		String propKey = null;
		// If this connector is the source, the destination goes into the downstream list;
		// otherwise this must be the destination (asserted), and the source goes into the upstream
		// list.
		if (link.getSrc() == this) {
			propKey = PROP_CONNECTOR_AVAL_ORDER;
			logToAdd = link.getDest();
		} else {
			assert (link.getDest() == this);
			propKey = PROP_CONNECTOR_AMONT_ORDER;
			logToAdd = link.getSrc();
		}
		// le logical connecté doit être géré par le document
		if (!_doc.getLogicalManager().contains(logToAdd.getDataType(), logToAdd))
			return;

		// La liste propre
		final FormatLogicals flOld = getFLProperty(propKey);
		// A null list is treated as empty. The neighbour is added only when absent, so a second
		// link to the same component adds no duplicate; for example, [A, B] plus a link to C
		// becomes [A, B, C].
		final List<Logical> flNodes = flOld.getLogicals();
		if ((flNodes == null) || (!flNodes.contains(logToAdd))) {
			final List<Logical> newLogs = new ArrayList<Logical>();
			if (flNodes != null) {
				newLogs.addAll(flNodes);
			}
			newLogs.add(logToAdd);
			updateList(propKey, newLogs);
		}
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void fireLinkRemoved(final LogLink link) {
		if (!_autoUpdateOrder)
			return;
		super.fireLinkRemoved(link);
		Logical logToDel = null;
		String propKey = null;
		if (link.getSrc() == this) {
			propKey = PROP_CONNECTOR_AVAL_ORDER;
			logToDel = link.getDest();
		} else {
			assert (link.getDest() == this);
			propKey = PROP_CONNECTOR_AMONT_ORDER;
			logToDel = link.getSrc();
		}
		// La liste propre
		final FormatLogicals flOld = getFLProperty(propKey);
		final List<Logical> flNodes = flOld.getLogicals();
		// Rebuilds the list without the neighbour only when it is present. List.remove drops the
		// first occurrence, and the add path keeps a single occurrence.
		if ((flNodes != null) && (flNodes.contains(logToDel))) {
			final List<Logical> newLogs = new ArrayList<Logical>();
			newLogs.addAll(flNodes);
			newLogs.remove(logToDel);
			updateList(propKey, newLogs);
		}
	}

	/**
	 * Collects every logical used by this connector and adds a message for each one that has a
	 * graph in the mediator. It throws a GrifException carrying the messages when they contain
	 * errors, and otherwise returns true.
	 */
	@Override
	public boolean verifyPossibleModel() throws GrifException {
		GRIFMessages sb = new GRIFMessages();
		Set<Logical> logs = new HashSet<Logical>();
		findLogicalsUsed(logs);
		Mediator med = getDoc().getMediator();
		for (Logical log : logs) {
			if (med.getGraph(log) != null) {
				GRIFMessageLog msgLogical = new GRIFMessageLog(
						this, ResCvt.msgFormat("DLG_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE", log.getExport()));
				sb.addMessage(msgLogical);
			}
		}
		if (sb.containsErrors()) {
			throw new GrifException(sb);
		}
		return true;
	}
}
