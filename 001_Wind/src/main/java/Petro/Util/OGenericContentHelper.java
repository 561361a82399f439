package Petro.Util;

import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.GRIFAttributes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogCst;

import Petri12.Macro.LogMacro;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.PetroDoc;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * Logic to help initializing generic content.
 */
public class OGenericContentHelper {
    private final PetroDoc doc;

    @Getter
    private final String filePath;

    /**
     * A supplier for {@link QDoc}, used by {@link #build(boolean, boolean)}.
     */
    @Getter
    private final Function<GRIFMessages, QDoc> qDocSupplier;

    private final String fileRefPath;
    private final Function<GRIFMessages, QDoc> qDocRefSupplier;
    @Getter
    private Map<String, LogVar> vars = null;
    @Getter
    private Map<String, LogVar> csts = null;
    @Getter
    private Map<String, LogMacro> macros = null;

    public static final String MAINTENANCE_TEAM_ID = "TeamID";
    public static final String SPARE_ID = "SpareID";
    public static final String CCF_ID = "CCFID";
    /**
     * Insertion order is kept, so the fixed identifiers come before the user prototypes.
     */
    private final Map<String, GenericContent> mapIdentifierToGenericContent = new LinkedHashMap<>();

    /**
     * Constructor of the helper, that initialize it with the supplier to get information and the file path for
     * references.
     *
     * @param doc         the document
     * @param filePath    the file path for the model to extract information
     * @param fileRefPath the file path for the reference model
     */
    public OGenericContentHelper(PetroDoc doc, String filePath, String fileRefPath) {
        this.doc = doc;
        this.filePath = filePath;
        this.fileRefPath = fileRefPath;
        qDocRefSupplier = OLogBlocGenericUtils.getQDocModel(doc, fileRefPath);
        qDocSupplier = OLogBlocGenericUtils.getQDocModel(doc, filePath);
    }

    /**
     * Constructor of the helper, that initialize it with the supplier to get information.
     *
     * @param qDocSupplier the supplier for the model
     */
    public OGenericContentHelper(Function<GRIFMessages, QDoc> qDocSupplier) {
        // With this constructor doc is null and there is no reference model. build then skips
        // pruning, but it needs withRessources set to false, because the resource branch reads the
        // document.
        doc = null;
        filePath = null;
        fileRefPath = null;
        qDocRefSupplier = null;
        this.qDocSupplier = qDocSupplier;
    }


    /**
     * This returns null only when no supplier was given. A supplier that yields null raises the
     * messages it collected.
     */
    public QDoc getQDoc() throws GrifException {
        if (qDocSupplier == null) {
            return null;
        }
        GRIFMessages msgs = new GRIFMessages();
        QDoc qDoc = qDocSupplier.apply(msgs);
        if (qDoc == null) {
            throw new GrifException(msgs);
        }
        return qDoc;
    }

    /**
     * This method allows to initialize the content by loading data from document.
     *
     * @param withInterns    {@code true} to take internal properties into account
     * @param withRessources {@code true} is should take care of resources
     * @throws GrifException in case of error with the model
     */
    public void build(boolean withInterns, boolean withRessources) throws GrifException {
        // The map is cleared first, so an early return leaves no content and the getters return
        // empty maps. vars, csts and macros keep the values from any earlier build.
        mapIdentifierToGenericContent.clear();

        QDoc qDoc = getQDoc();
        if(qDoc == null) {
            return;
        }

        Attribut attributToDuplicate = GRIFAttributes.PredefinedAttr.ATTR_TO_DUPLICATE.get(qDoc);
        Collection<Logical> cardAtts = AttConstraintDataType.getDefines(attributToDuplicate);

        // Every property of datatype 100 must be a LogVar, otherwise the cast fails during
        // collection.
        vars = OLogBlocGenericUtils.getProtoProperties(qDocSupplier, 100, withInterns).entrySet()
                .stream().collect(Collectors.toMap(Map.Entry::getKey, e -> (LogVar) e.getValue()));
        // Card and duplicate-card constraints are kept out of csts. getDuplicateCsts exposes them.
        csts = OLogBlocGenericUtils.getProtoProperties(qDocSupplier, 101, withInterns).entrySet()
                .stream()
                .filter(e -> !cardAtts.contains(e.getValue())) // remove card/duplicate cards constraints
                .collect(Collectors.toMap(Map.Entry::getKey, e -> (LogVar) e.getValue()));
        macros = new HashMap<>();
        // Datatypes 33 and 34 share one map. A name present in both keeps the 34 value.
        macros.putAll(OLogBlocGenericUtils.getProtoProperties(qDocSupplier, 33, withInterns).entrySet()
                .stream().collect(Collectors.toMap(Map.Entry::getKey, e -> (LogMacro) e.getValue())));
        macros.putAll(OLogBlocGenericUtils.getProtoProperties(qDocSupplier, 34, withInterns).entrySet()
                .stream().collect(Collectors.toMap(Map.Entry::getKey, e -> (LogMacro) e.getValue())));

        // Pruning happens before any resource extraction, so properties shared with the reference
        // model are never assigned to a resource.
        if (fileRefPath != null) {
            // remove all functionality that are shared between reference and current model
            removeExistingLogical(qDocRefSupplier, DataTypes.VAR, vars, withInterns);
            removeExistingLogical(qDocRefSupplier, DataTypes.CST, csts, withInterns);
            removeExistingLogical(qDocRefSupplier, 33, macros, withInterns);
            removeExistingLogical(qDocRefSupplier, 34, macros, withInterns);
        }

        if (withRessources) {
            GenericContent content;
            content = createGenericContent(vars, macros, OLogBlocGenericUtils.getTeamProperties());
            mapIdentifierToGenericContent.put(MAINTENANCE_TEAM_ID, content);
            content = createGenericContent(vars, macros, OLogBlocGenericUtils.getSpareProperties());
            mapIdentifierToGenericContent.put(SPARE_ID, content);
            content = createGenericContent(vars, macros, OLogBlocGenericUtils.getCCFProperties());
            mapIdentifierToGenericContent.put(CCF_ID, content);

            // This runs after the three fixed entries, so a user prototype whose name equals one
            // of the fixed identifiers replaces that entry.
            mapIdentifierToGenericContent.putAll(getProtoPropertiesFromUserRess(doc));
        } else {    // no ressource should be treated
            // One instance is shared by all three keys, so a change to its maps shows under every
            // key.
            GenericContent emptyContent = new GenericContent();
            mapIdentifierToGenericContent.put(MAINTENANCE_TEAM_ID, emptyContent);
            mapIdentifierToGenericContent.put(SPARE_ID, emptyContent);
            mapIdentifierToGenericContent.put(CCF_ID, emptyContent);
        }
    }

    /**
     * Gets a content provided it's identifier.
     *
     * @param id the identifier, one of {@link #MAINTENANCE_TEAM_ID}, {@link #SPARE_ID}, {@link #CCF_ID} or the name
     *           of a user prototype
     * @return the generic content for associated resources, {@code null} if the identifier does not exist
     */
    public GenericContent getGenericContent(String id) {
        return mapIdentifierToGenericContent.get(id);
    }


    public Map<String, LogVar> getTeamVars() {
        GenericContent content = getGenericContent(MAINTENANCE_TEAM_ID);
        return content != null ? content.getVars() : Map.of();
    }

    public Map<String, LogVar> getSpareVars() {
        GenericContent content = getGenericContent(SPARE_ID);
        return content != null ? content.getVars() : Map.of();
    }

    public Map<String, LogVar> getCCFVars() {
        GenericContent content = getGenericContent(CCF_ID);
        return content != null ? content.getVars() : Map.of();
    }


    /**
     * Load errors are logged rather than thrown and give an empty map. Only PLogCst constraints
     * are kept, keyed by their export converted to a petro property name.
     */
    public Map<String, LogVar> getDuplicateCsts() {
        Map<String, LogVar> map = new LinkedHashMap<>();

        QDoc qDoc = null;
        try {
            qDoc = getQDoc();
        } catch (GrifException e) {
            Loggeur.log(e);
        }
        if(qDoc == null){
            return map;
        }

        Attribut attributToDuplicate = GRIFAttributes.PredefinedAttr.ATTR_TO_DUPLICATE.get(qDoc);
        if(attributToDuplicate == null){
            return map;
        }

        Collection<Logical> cardAtts = AttConstraintDataType.getDefines(attributToDuplicate);

        cardAtts.forEach(cst -> {
            if (cst instanceof PLogCst cardCst) {
                String petroPropName = OLogBlocGenericUtils.toPetroPropName(cardCst.getExport());
                map.put(petroPropName, cardCst);
            }
        });
        return map;
    }

    /**
     * Gives a map with the user resources of the document
     *
     * @return map for the user resources.
     * The keys are the name of the resource.
     */
    public Map<String, GenericContent> getMapWithUserRessources() {
        // The three fixed identifiers are filtered out, and the result is a new map that does not
        // keep the insertion order.
        return mapIdentifierToGenericContent.entrySet().stream()
                .filter(e -> {
                    switch (e.getKey()) {
                        case SPARE_ID, MAINTENANCE_TEAM_ID, CCF_ID:
                            return false;
                        default:
                            return true;
                    }
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Removes all extra logical variables in the current properties by removing those with the existing properties.
     *
     * @param qDocRefSupplier the supplier for the reference document
     * @param datatype        the data type of properties
     * @param properties      the logical variables
     * @param withInterns     {@code true} to take internal properties into account
     */
    private void removeExistingLogical(Function<GRIFMessages, QDoc> qDocRefSupplier, int datatype,
                                       Map<String, ? extends Logical> properties, boolean withInterns) {
        // If the reference model fails, nothing is removed and properties are left as collected.
        try {
            Map<String, Logical> refProtoProperties = OLogBlocGenericUtils.getProtoProperties(qDocRefSupplier, datatype,
                    withInterns);
            for (String refProp : refProtoProperties.keySet()) {
                properties.remove(refProp);
            }
        } catch (GrifException e) {
            // errors with the reference model are ignored
        }
    }

    /**
     * Logic to create a generic content based on a set of petri properties, both macros and variables are
     * remove to the {@code allVars} and {@code allMacros} parameter if they are assigned to the ressources.
     *
     * @param allVars      the available logical variables, modified if some logical var are assigned
     * @param allMacros    the available logical macros, modified if some macros are assigned
     * @param ressourceSet the ressources that lists the variable to extract
     * @return a generated content stripped of existing logical var/macros
     */
    private GenericContent createGenericContent(Map<String, LogVar> allVars, Map<String, LogMacro> allMacros,
                                                Set<String> ressourceSet) throws GrifException {
        Map<String, LogVar> resVars = new HashMap<>();
        Map<String, LogMacro> resMacros = new HashMap<>();
        Map<String, String> resPetroProp = new HashMap<>();
        Map<String, Set<String>> ressoures = new HashMap<>();

        Set<String> allPetroPropNames = new HashSet<>();
        allPetroPropNames.addAll(allVars.keySet());
        allPetroPropNames.addAll(allMacros.keySet());

        for (String propRessource : ressourceSet) {
            for (String petroPropName : allPetroPropNames) {
                String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
                // A property whose petri name is exactly one of the resource prefixes is reserved
                // and stops the whole build. Because of this check, the substring below always has
                // at least the separator character to skip.
                if(ressourceSet.contains(petriProp)){
                    ressoures.clear();
                    resVars.clear();
                    resMacros.clear();
                    resPetroProp.clear();

                    throw new GrifException(ResCvt.msgFormat("DLG_ERROR_PROTO_VAR_RESERVED", petriProp, ressourceSet));
                }
                if (petriProp.startsWith(propRessource)) {
                    // This skips the prefix plus one separator character. For example, prefix "Tm"
                    // and petri name "TmXA" give resource "A". A name that matches several
                    // prefixes is listed under each of them, but the failure map keeps only the
                    // last one.
                    String ressourceName = petriProp.substring(propRessource.length() + 1);
                    Set<String> ressourcePetroPropName = ressoures.get(ressourceName);
                    if (ressourcePetroPropName == null) {
                        ressourcePetroPropName = new HashSet<>();
                    }
                    ressourcePetroPropName.add(petroPropName);
                    ressoures.put(ressourceName, ressourcePetroPropName);

                    // A name present in both maps is stored only as a variable, yet lines 316 and
                    // 317 remove it from both.
                    if (allVars.containsKey(petroPropName)) {
                        resVars.put(petroPropName, allVars.get(petroPropName));
                    } else if (allMacros.containsKey(petroPropName)) {
                        resMacros.put(petroPropName, allMacros.get(petroPropName));
                    }

                    resPetroProp.put(petroPropName, ressourceName);
                }
            }
        }

        // remove var and macros from available
        for (String petroPropName : resPetroProp.keySet()) {
            allVars.remove(petroPropName);
            allMacros.remove(petroPropName);
        }

        return new GenericContent(resMacros, resVars, resPetroProp, ressoures);
    }


    /**
     * Get the proto called by the Ressource blocs of the doc.
     *
     * @param doc the doc to search in
     * @return the map of generic content indexed by the prototype name
     * @throws GrifException if an issue occurs on the building
     */
    private Map<String, GenericContent> getProtoPropertiesFromUserRess(PetroDoc doc) throws GrifException {
        Map<String, GenericContent> properties = new HashMap<>();
        Map<String, GenericContentRessources> treatedFiles = new LinkedHashMap<>(); // used to realize that a proto file
        // is treated or not
        Map<String, Set<String>> cachedFileNameToVarsName = new HashMap<>();

        // Only OLogBlocRessourceGeneric instances count. Blocs with no file path, or whose model
        // fails to load or has no name, are skipped and not reported as errors.
        Iterator<? extends Logical> iter = doc.getLogicalManager().iterator(92);
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof OLogBlocRessourceGeneric blocRessGen)) {
                continue;
            }
            String ressFilePath = blocRessGen.getPetriFilePath();
            if (ressFilePath == null || ressFilePath.isEmpty()) {
                continue;
            }

            // Blocs that share a file path reuse the first content built for it, and are only
            // appended to its bloc list without reloading the model.
            GenericContentRessources contentRess = treatedFiles.get(ressFilePath);
            if (contentRess != null) {
                contentRess.getListBloc().add(blocRessGen);
                continue;
            }

            QDoc qDocRess = null;
            try {
                qDocRess = doc.getExportData().getModel(ressFilePath);
            } catch (GrifException error) {
                StringBuilder sb = new StringBuilder();
                sb.append("The bloc ");
                sb.append(blocRessGen.getUserUnderstandableName());
                sb.append(" has an error with its PetriNet prototype.");
                Loggeur.log(Level.WARNING, sb.toString());
                Loggeur.log(Level.WARNING, error.getMessage());
            }

            if (qDocRess == null) {
                continue;
            }

            // get the name of the proto
            String typeRessourceProto = qDocRess.getGenInfo().getName();
            if (typeRessourceProto == null || typeRessourceProto.isEmpty()) {
                continue;
            }

            // get the proto names
            Set<String> ressourceNames = new HashSet<>();
            Iterator<? extends Logical> iterLogsExternal = qDocRess.getLogicalManager()
                    .iterator(DataTypes.VAR, 33, 34);
            while (iterLogsExternal.hasNext()) {
                Logical logical = iterLogsExternal.next();
                // Only logicals that are external and not internal define a prototype's resources,
                // compared by export name.
                if (!logical.getBoolProperty("Intern") && logical.getBoolProperty("Extern")) {
                    ressourceNames.add(logical.getExport());
                }
            }

            GenericContent existingContent = properties.get(typeRessourceProto);

            if (existingContent != null) {
                // Both maps are filled together at lines 400 and 402, so this lookup is never null
                // here. A prototype name reached from two files must expose exactly the same
                // export names, otherwise the entry is dropped and the build fails.
                if (!cachedFileNameToVarsName.get(typeRessourceProto).equals(ressourceNames)) {
                    properties.remove(typeRessourceProto);
                    throw new GrifException(
                            ResCvt.msgFormat("DLG_ERROR_DIFFERENTS_VARIABLES_SAME_RESS_PROTO_MF", typeRessourceProto));
                }
                ((GenericContentRessources) existingContent).getListBloc().add(blocRessGen);
            } else {
                // This call removes the properties it assigns from vars and macros, so a later
                // prototype cannot claim them. It runs after the team, spare and CCF contents in
                // build, so those three take priority.
                GenericContent content = createGenericContent(vars, macros, ressourceNames);
                GenericContentRessources contentForRessources = new GenericContentRessources(content);
                contentForRessources.getListBloc().add(blocRessGen);
                properties.put(typeRessourceProto, contentForRessources);
                treatedFiles.put(ressFilePath, contentForRessources);
                cachedFileNameToVarsName.put(typeRessourceProto, ressourceNames);
            }
        }

        // check if there are no prototypes with the same variables
        List<String> prototypeTypes = new ArrayList<>(cachedFileNameToVarsName.keySet());

        // Every pair of distinct prototypes is compared, and the first shared name set found fails
        // the build.
        for (int i = 0; i < prototypeTypes.size() - 1; i++) {
            for (int j = i + 1; j < prototypeTypes.size(); j++) {
                String prototypeType1 = prototypeTypes.get(i);
                String prototypeType2 = prototypeTypes.get(j);
                Set<String> varsInPrototype1 = new HashSet<>(cachedFileNameToVarsName.get(prototypeType1));
                Set<String> varsInPrototype2 = new HashSet<>(cachedFileNameToVarsName.get(prototypeType2));

                varsInPrototype1.retainAll(varsInPrototype2);

                if (!varsInPrototype1.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String varName : varsInPrototype1) {
                        sb.append(varName).append(", ");
                    }
                    // The set is not empty here, so at least one ", " was appended and trimming
                    // two characters is in range.
                    sb.setLength(sb.length() - 2); // remove last separator

                    throw new GrifException(ResCvt.msgFormat("ERROR_DIFF_PROTO_WITH_SAME_VARS_MF", prototypeType1,
                            prototypeType2, sb.toString()));
                }
            }
        }
        return properties;
    }

    /**
     * Generic content extracted for resources.
     * <ul>
     *  <li>The macros and vars are the logical that should be created.</li>
     *  <li>The failures map each petro property to the resource it belongs to.</li>
     *  <li>The petro props map each resource to its petro properties.</li>
     * </ul>
     */
    @Getter
    public static class GenericContent {
        private final Map<String, LogMacro> macros;
        private final Map<String, LogVar> vars;
        private final Map<String, String> failure;
        private final Map<String, Set<String>> petroProps;

        public GenericContent() {
            this(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
        }

        /**
         * The new object shares the four maps of content and does not copy them.
         */
        public GenericContent(GenericContent content) {
            this(content.getMacros(), content.getVars(), content.getFailure(), content.getPetroProps());
        }

        public GenericContent(Map<String, LogMacro> macros, Map<String, LogVar> vars, Map<String, String> failure,
                              Map<String, Set<String>> petroProps) {
            this.macros = macros;
            this.vars = vars;
            this.failure = failure;
            this.petroProps = petroProps;
        }
    }

    /**
     * In the case of resources, we keep track of the list of Resources blocks.
     */
    @Getter
    public static class GenericContentRessources extends GenericContent {
        /**
         * This holds every resource bloc that uses the same prototype.
         */
        private final List<OLogBlocRessourceGeneric> listBloc = new ArrayList<>();

        public GenericContentRessources(GenericContent content) {
            super(content);
        }
    }
}
