/*
 * A user-defined resource bloc driven by a generic model. It combines the OLogBlocRessource
 * behaviour with the default methods of WithGeneric. On XML reading, the superclass runs first and
 * then the interface. Its content adds the PetriFile, PetriDerivedFile and Icon resources plus
 * model content from OLogBlocGenericUtils. compilFormat compiles those files, the icon and the
 * definition of every model property. Checking, editing, the Petri path and the model variables
 * are taken from OLogBlocGenericUtils, OCmdEditBlocGeneric and WithGeneric.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Cmd.OCmdEditBlocGeneric;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.WithGeneric;
import Petro.Export.Blocs.OExpLogBlocRessourceGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import Wind.Log.WithIconCustom;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocRessourceGeneric extends OLogBlocRessource 
	implements WithGeneric, WithIconCustom.Log {

	@Override
	public Logical clone() {
		// The clone is built through the no-argument constructor, and copy(this) then fills it
		// from this bloc.
		OLogBlocRessourceGeneric clone = new OLogBlocRessourceGeneric();
		clone.copy(this);
		return clone;
	}

	// ==================================================================================================
	// LogicalComponent
	// ==================================================================================================
	public Class getToolClass() {
		return OToolBlocRessourceGeneric.class;
	}

	public int getDataType() {
		return 92;
	}

	public String getComponentTypeKeyName() {
		return "TOOL_BLOC_RESOURCE_USER";
	}

	public String getXMLKey() {
		return "blocr-gen";
	}

	public String getBaseName() {
		return "Res";
	}
        
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		// The superclass reads the resource data and the WithGeneric default then reads its own
		// part; both calls are needed because the class also inherits readExternalXML.
		WithGeneric.super.readExternalXML(attMap, helper);
	}        
			
	public void writeAttributXML(IndentWriter out) throws IOException {
		// No attribute is added beyond those of the superclass.
		super.writeAttributXML(out);
	}        
    
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// The two Petri file formulas and the icon are written by property name, before the
		// model-specific content.
		writeFLRessource(out,"PetriFile");
		writeFLRessource(out,"PetriDerivedFile");		
        writeFLRessource(out,"Icon");		
		// The model-specific content is written last by OLogBlocGenericUtils.
		OLogBlocGenericUtils.writeContentXML(this,out);
	}

	// MUF ---------------------------------------------------------------------
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty("PetriFile"));
		lfc.action(getFLProperty("PetriDerivedFile"));
        // The icon is compiled through WithIconCustom.Log rather than read here by property name.
        WithIconCustom.Log.compilFormat(this, lfc);
		Map<String,GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
		// The definition of each model property is compiled, in the iteration order of the map
		// that getModelProperties returns.
		for(String propName:map.keySet()){
			GenericPropDefine define = map.get(propName);
			lfc.action(define.getDefine());
		}
	}

	@Override
	public boolean isCorrect(GRIFMessages mess,OptionsToolsInterface opts) {
		boolean isCorrect=super.isCorrect(mess,opts);
		// The generic model checks run after the resource checks, and &= keeps both sets of
		// messages.
		isCorrect&=OLogBlocGenericUtils.isCorrect(this,mess,opts);
		return isCorrect;
	}
  
	/** The box of the resource edits its prototype and the values of its variables and parameters. */
	@Override
	public Command getCmdEditProvider(Document doc, Object source) {
		// The source argument is not used; the command gets only the document and this bloc.
		return new OCmdEditBlocGeneric(doc, this);
	}

	// PETRI ---------------------------------------------------------------------
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRessourceGeneric();
	}
	public String getPetriFilePath() {
		// The WithGeneric default is used rather than a path taken from an option, as the other
		// blocs do.
		return WithGeneric.super.getPetriFilePath();
	}


	@Override
	public boolean withModelVar() {
		// Reports true, so getModelVar below is expected to be used for this bloc.
		return true;
	}

	@Override
	public List<OModelVar> getModelVar() {
		// Calls the WithGeneric default with the fixed arguments true and false.
		return WithGeneric.super.getModelVar(true,false);
	}
	
}
