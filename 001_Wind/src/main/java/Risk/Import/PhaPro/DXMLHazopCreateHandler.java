/*
 * Runs as the first SAX pass over the HAZOP file and creates, through commands, one state node per
 * distinct Cause, Consequence and CHE text and one barrier per distinct Safeguard text. Created
 * objects are stored on the enclosing entity maps, so nested elements handled later reach them
 * through getFatherAttribut. Numeric children set laws on them: each cause gets a constant law
 * from the highest initiating-event frequency collected for it, and each barrier gets one from its
 * probability of failure on demand. Both name-keyed maps are then handed to the connect pass,
 * which finds nodes by the same text.
 */
package Risk.Import.PhaPro;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.ArlLawManager;

import Cvt.Document;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateState;
import Risk.Cmd.DCmdLogModifierStateCharacter;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;

import Util.Bean.CvtBool;
import Util.Xml.CvtXMLDefaultHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.xml.sax.SAXException;

public class DXMLHazopCreateHandler extends CvtXMLDefaultHandler {

	/**
	 * Keyed by element text in creation order; a text seen again reuses the first node.
	 */
	private Map<String, Logical>	_createdEventNodes;
	private Map<String, Logical>	_createdBarrierNodes;
	private final Document			_doc;
	private ArlLawManager			_lawMng;
	/**
	 * Frequencies collected for the current cause. The list restarts when a new cause is created
	 * and is read at each CHE.
	 */
	private List<Double>			_frequencies;

	public DXMLHazopCreateHandler(final Document doc) {
		_doc = doc;
		_memorizedSons = true; //pour gerer les position des fils
		_createdEventNodes = new LinkedHashMap<>();
		_createdBarrierNodes = new LinkedHashMap<>();
		_lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		_frequencies = new ArrayList<>();
	}

	@Override
	protected void startEntity(final String name, final Map attribMap) throws SAXException {}

	int number = 0;

	@Override
	protected void endEntity(final String name, final Map attribMap) throws SAXException {
		if (name.equals("Number")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Deviation") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Deviation")) {
				return;
			}
			final String eventId = attribMap.get("@Char").toString();
			// Non-numeric text throws NumberFormatException, which ends the whole import.
			number = Integer.valueOf(eventId).intValue();
		}
		if (name.equals("Cause")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Deviation") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Deviation")) {
				return;
			}
			final String eventName = attribMap.get("@Char").toString();
			// A repeated cause text returns here before the frequency list restarts.
			if (_createdEventNodes.containsKey(eventName)) {
				// Cause deja créée
				return;
			}
			_frequencies = new ArrayList<>();
			// Création de la cause
			final Map<String, Object> father = getFatherEntity("Cause");
			final DLogStateNode node = createEvent(false);
			final DLogState state = node.getState();
			setNameAndDesc(state, eventName, false);
			// Stored on the entity so later CHE and frequency handlers can reach the cause through
			// getFatherAttribut("@CauseEvent").
			father.put("@CauseEvent", state);
			father.put("@CauseEventNode", node);
			_createdEventNodes.put(eventName, node);

		}
		if (name.equals("Consequence")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Cause") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Cause")) {
				return;
			}
			final String eventName = attribMap.get("@Char").toString();

			if (_createdEventNodes.containsKey(eventName)) {
				// conseq deja créée
				return;
			}
			// Création de la consequence
			final Map<String, Object> father = getFatherEntity("Consequence");
			final DLogStateNode node = createEvent(false);
			final DLogState state = node.getState();
			setNameAndDesc(state, eventName, false);
			// Every consequence is given the DANGEROUS character.
			final DCmdLogModifierStateCharacter cmdChar = new DCmdLogModifierStateCharacter(_doc, node.getState(), StateCharacter.DANGEROUS);
			cmdChar.firstdo();

			father.put("@ConsEvent", state);
			father.put("@ConsEventNode", node);
			_createdEventNodes.put(eventName, node);

		}
		if (name.equals("CHE")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Consequence") == null || getFatherEntity("Cause") == null || getFatherEntity("CodesAndCategories") != null) {
				return;
			}
			final String eventName = attribMap.get("@Char").toString();
			// Création du CHE, s'il n'est pas deja créé
			if (!_createdEventNodes.containsKey(eventName)) {
				final Map<String, Object> father = getFatherEntity("CentralHazardousEvent");
				final DLogStateNode node = createEvent(true);
				final DLogState state = node.getState();
				setNameAndDesc(state, eventName, false);

				father.put("@CentralEvent", state);
				father.put("@CentralEventNode", node);
				_createdEventNodes.put(eventName, node);
			}

			// on ajoute la loi à la cause ici avec la fréquence maximale relevée, même quand le CHE
			// a déjà été créé pour une autre cause

			final DLogState cause = (DLogState) getFatherAttribut("@CauseEvent");
			if (cause != null) {
				final double maxFreq = _frequencies.stream().mapToDouble(v -> v).max().orElseThrow(NoSuchElementException::new);
				cause.setProperty("Law", _lawMng.createCstLaw(0.0, maxFreq));
			}

		}
		if (name.equals("FrequencyOfInitiatingEvent")) {
			final String fatherName = (String) getFatherName();
			final DLogState cause = (DLogState) getFatherAttribut("@CauseEvent");
			// Frequencies count only under ConsequenceCategory with a cause reachable. Empty text
			// is skipped, and a malformed value makes parseDouble throw.
			if (cause != null && fatherName.equals("ConsequenceCategory")) {
				final String value = attribMap.get("@Char").toString();
				if (!value.isEmpty()) {
					final double newFreq = Double.parseDouble(value);
					_frequencies.add(newFreq);
				}
			}
		}

		if (name.equals("Safeguard")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Cause") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Consequence")) {
				return;
			}
			final String barrierName = attribMap.get("@Char").toString();
			// The first occurrence of a safeguard name fixes its barrier and side; later
			// occurrences only reuse it.
			if (_createdBarrierNodes.containsKey(barrierName)) {
				// Barrière deja créée
				return;
			}
			final Map<String, Object> prevBar = getFatherEntity("PreventiveSafeguards");
			final Map<String, Object> protectBar = getFatherEntity("ProtectiveMitigatingSafeguards");
			final DLogBarrierNode barrier = createBarrier();
			// When both safeguard ancestors are found, the preventive one takes precedence.
			if (prevBar != null) {
				prevBar.put("@PrevBarrier", barrier.getBarrierLaw());
				prevBar.put("@PrevBarrierNode", barrier);
			} else if (protectBar != null) {
				protectBar.put("@ProtectBarrier", barrier.getBarrierLaw());
				protectBar.put("@ProtectBarrierNode", barrier);
			}
			setNameAndDesc(barrier.getBarrierLaw(), barrierName, true);
			_createdBarrierNodes.put(barrierName, barrier);

		}

		if (name.equals("ProbabilityOfFailureOnDemand")) {
			final String fatherName = (String) getFatherName();
			// The preventive barrier is looked up first and the protective one second. The PFD
			// uses the fallback of 1.0 passed to getFloatAttribut.
			ELogBarrierLaw barrier = (ELogBarrierLaw) getFatherAttribut("@PrevBarrier");
			if (barrier == null) {
				barrier = (ELogBarrierLaw) getFatherAttribut("@ProtectBarrier");
			}
			if (barrier != null && fatherName.equals("Consequence")) {
				final double newPFD = getFloatAttribut(attribMap, "@Char", Double.valueOf(1.0));

				barrier.setProperty("Law", _lawMng.createCstLaw(newPFD, 0.0));
			}
		}
	}

	/**
	 * The CCE flag is true only for nodes created from CHE elements.
	 */
	private DLogStateNode createEvent(final boolean cce) {
		final DCmdCreateState cmd = new DCmdCreateState(_doc);
		cmd.firstdo();
		final DLogStateNode logStateNode = (DLogStateNode) cmd.getCreatedLog();

		logStateNode.setProperty("CCE", new CvtBool(cce));
		return logStateNode;
	}

	private DLogBarrierNode createBarrier() {
		final DCmdCreateBarrier cmd = new DCmdCreateBarrier(_doc, ELogBarrierLaw.BarrierType.EXISTING, BarrierMode.BARRIER);
		cmd.firstdo();
		return cmd.getCreatedLog();
	}

	public Map<String, Logical> getCreatedEventNodes() {
		return _createdEventNodes;
	}

	public Map<String, Logical> getCreatedBarrierNodes() {
		return _createdBarrierNodes;
	}

	/**
	 * Example with the column split: "PSV-1: relief valve" gives name "PSV-1" and description
	 * "relief valve" if verifyName accepts "PSV-1"; otherwise the whole text becomes the
	 * description. Without a colon, text under 20 characters, or text matching the parameter
	 * pattern, becomes the name. Events never use the split, so their text is always the
	 * description. Blank input sets nothing.
	 */
	private void setNameAndDesc(final Logical log, final String descFromPHAPro, final boolean withColumnSplit) {
		if (descFromPHAPro == null || descFromPHAPro.trim().length() == 0) {
			return;
		}

		String name = null;
		String desc = null;
		if (withColumnSplit) {
			final int columnIdx = descFromPHAPro.indexOf(":");
			if (columnIdx != -1) {
				final String possibleName = descFromPHAPro.substring(0, columnIdx).trim();
				if (_doc.getLogicalManager().verifyName(log.getDataType(), possibleName)) {
					name = possibleName;
					desc = descFromPHAPro.substring(columnIdx + 1).trim();
				} else {
					desc = descFromPHAPro;
				}
			} else if (AlbiziaEngineManager.getParameterPattern().matcher(descFromPHAPro).matches() || descFromPHAPro.length() < 20) {
				// le nom doit contenir moins de 20 caractères sinon c'est une description
				name = descFromPHAPro;
			} else {
				desc = descFromPHAPro;
			}
		} else {
			desc = descFromPHAPro;
		}
		// AutoName is true when no name was found, and the node then takes its export ID as its
		// name.
		log.setProperty("AutoName", new CvtBool(name == null));
		if (name != null) {
			log.setProperty("Name", _doc.getLogicalManager().getNewName(name, log.getDataType()));
		} else {
			log.setProperty("Name", log.getExportID());
		}
		if (desc != null) {
			log.setProperty("Desc", desc);
		}
	}

}
