/*
 * Defines a block whose behaviour comes from a referenced Petri net file. It reports a fixed
 * identity: its tool class, data type 70, base name "U" and XML key "blocgen". It saves and
 * format-compiles the Petri file property, the derived-file property and the model properties
 * gathered by OLogBlocGenericUtils, and it validates through both its parent and that helper.
 * Reading XML runs the parent reader and then the WithGeneric default. Model variables join the
 * parent's list with the variables and constants that WithGeneric extracts from the resolved Petri
 * file.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Cmd.OCmdEditBlocGeneric;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.WithGeneric;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocGeneric extends OLogBlocWithAttributsAndUtilities  implements OComponentWithRdp, OComponentWithStoppedAffectation, WithGeneric {

    @Override
    public Logical clone() {
        OLogBlocGeneric clone;
        clone = new OLogBlocGeneric();
        clone.copy(this);
        return clone;
    }

    @Override
    public Class getToolClass() {
        return OToolBlocGeneric.class;
    }

    @Override
    public int getDataType() {
        return 70;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_USER";
    }

    @Override
    public String getBaseName() {
        return "U";
    }

    @Override
    public String getXMLKey() {
        return "blocgen";
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // Both readers are needed: the parent reads the common attributes, and the WithGeneric
        // default only adds a PetriFile property taken from an attribute when the base DTD version
        // is 21 or lower.
        WithGeneric.super.readExternalXML(attMap, helper);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);

    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        // getPetriFilePath checks the derived file before the plain one, so both file properties
        // are kept in the saved content, followed by the model properties written by the utility
        // helper.
        writeFLRessource(out, WithGeneric.PROP_PETRI_FILE);
        writeFLRessource(out, WithGeneric.PROP_PETRI_DERIVED_FILE);
        OLogBlocGenericUtils.writeContentXML(this, out);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(getFLProperty(WithGeneric.PROP_PETRI_FILE));
        lfc.action(getFLProperty(WithGeneric.PROP_PETRI_DERIVED_FILE));
        // The define of each model property goes to the compiler, so format references inside
        // those defines are gathered along with the two file properties; an empty map adds
        // nothing.
        Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
        for (String propName : map.keySet()) {
            GenericPropDefine define = map.get(propName);
            lfc.action(define.getDefine());
        }
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        // &= does not short-circuit, so the helper's checks still run and report to mess even when
        // the parent check has already failed.
        isCorrect &= OLogBlocGenericUtils.isCorrect(this, mess, opts);
        return isCorrect;
    }

    /** The box of the component edits its prototype and the values of its variables and parameters. */
    @Override
    public Command getCmdEditProvider(Document doc, Object source) {
        return new OCmdEditBlocGeneric(doc, this);
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocGeneric();
    }
    
    @Override
    public String getPetriFilePath() {
	// Uses the WithGeneric resolution, which returns the derived file's URI when set, and
	// otherwise the plain file, its format text or the Generic option.
	return WithGeneric.super.getPetriFilePath();
    }

    @Override
    public  List<OModelVar> getModelVar() {
        List<OModelVar> vars = super.getModelVar();
        // Passing true, true includes internal variables and resources when the Petri file is
        // parsed; if parsing fails, WithGeneric logs the error and contributes nothing beyond the
        // parent's list.
        vars.addAll(WithGeneric.super.getModelVar(true, true));
        return vars;
    }

    @Override
    public boolean changeToUtilityAllowed() {
        // Unlike the tapping point, process input and process output blocks, this block may switch
        // to either utility or process.
        return true;
    }
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }
}
