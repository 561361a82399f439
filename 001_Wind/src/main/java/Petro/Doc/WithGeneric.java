/*
 * Gives components built on a Petri net file a shared way to find that file, read an older
 * attribute form of it, and list the model's variables and constants. The path is resolved in this
 * order: the derived file, the plain file property, non-blank format text stored under the same
 * name, then the Generic option. getModelVar parses the resolved file with OGenericContentHelper
 * and wraps each variable and constant by its export name.
 */
package Petro.Doc;

import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocGenericCst;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;
import Petro.Util.OGenericContentHelper;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Txt.StringUtils;
import Util.Xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public interface  WithGeneric extends OComponentWithRdp {
    String PROP_PETRI_FILE = "PetriFile";
    String PROP_PETRI_DERIVED_FILE = "PetriDerivedFile";
    /**
     * Data types of components that share this behaviour; 70 is the type OLogBlocGeneric reports.
     */
    int[] DATATYPES =  new int[] {70, 92, 69};


    @Override
    default String getPetriFilePath() {
        Logical log = (Logical) this;
        LogFile logDerivedFile = log.getFileProperty(WithGeneric.PROP_PETRI_DERIVED_FILE);
        // A derived file, when set, takes priority over the plain Petri file.
        if (logDerivedFile != null) return logDerivedFile.getUserURI();
        return getPetriFilePathNotDerived();
    }

    default String getPetriFilePathNotDerived() {
        Logical log = (Logical) this;
        LogFile logFile = log.getFileProperty(WithGeneric.PROP_PETRI_FILE);
        if (logFile!= null) return logFile .getUserURI();
        // When no file object is stored, the property may hold format text. Its trimmed string is
        // used if it is not blank, so text of only spaces falls through to the option.
        FormatLogicals fl = log.getFLProperty(WithGeneric.PROP_PETRI_FILE);
        String path = fl == null ? null : StringUtils.trimToNull(fl.toString());
        if (path != null) return  path;
        return getPetriFilePathFromOption("Generic");
    }

    default String getPetriFilePathDerived() {
        Logical log = (Logical) this;
        LogFile logFile = log.getFileProperty(WithGeneric.PROP_PETRI_DERIVED_FILE);
        if (logFile!= null) return logFile .getUserURI();
        return null;
    }

    default void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        Logical log = (Logical) this;
        // Only base DTD versions 21 and below keep the Petri file as an attribute. It is looked up
        // by its lower-case name and turned into format text attached to this component; newer
        // documents skip this step.
        int ver = helper.getBaseDtdVersion();
        if (ver <= 21) {
            Object obj = attMap.get(WithGeneric.PROP_PETRI_FILE.toLowerCase());
            if (obj != null) {
                String prop = XMLUtils.readStringPropertyXML(attMap, helper, WithGeneric.PROP_PETRI_FILE, true);
                FormatLogicals fl = new FormatLogicals(prop);
                fl.setParent(log);
                log.setProperty(WithGeneric.PROP_PETRI_FILE, fl);
                // attachs runs only after both the parent and the property have been set on the
                // new format text.
                fl.attachs();
            }

        }
    }

    default  List<OModelVar> getModelVar(boolean withInterns, boolean withRessources) {
        Logical log = (Logical) this;
        List<OModelVar> vars = new ArrayList<>();
	OGenericContentHelper genericContent = null;
	// Uses getPetriFilePath, so a derived file is parsed in preference to the plain one.
	genericContent = new OGenericContentHelper( (PetroDoc) log.getDoc(), getPetriFilePath(), null);
	
	try {
	    genericContent.build(withInterns, withRessources);
	} catch(GrifException e) {
	    Loggeur.log(e);
	    // A parse failure is logged and an empty list is returned instead of the error being
	    // thrown.
	    return vars;
	}	  
	Map<String, LogVar> modelVars = genericContent.getVars();
	for (LogVar var : modelVars.values()) {
	    // Variables come before constants in the result, and each is wrapped by its export name
	    // only.
	    vars.add(new OModelVarBlocGenericVar(var.getExport()));
	}
	modelVars = genericContent.getCsts();
	for (LogVar var : modelVars.values()) {
	    vars.add(new OModelVarBlocGenericCst(var.getExport()));
	}
	
        return vars;
    }
}
