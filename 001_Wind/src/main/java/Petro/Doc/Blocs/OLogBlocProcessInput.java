/*
 * Models a process input block: a flow block marked as a source and not a target, holding a table
 * of profiles. Format compilation, validation and XML writing each delegate to the parent first
 * and then treat the profile table. Editing opens OCmdEditProcessInput, and Petri export uses
 * OExpLogBlocInput with a quantity variable named after the export name. It may become a process
 * block but not a utility.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Cmd.OCmdEditProcessInput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

public class OLogBlocProcessInput extends OLogBlocWithFlow implements OComponentWithProfile {

    public final static String ID_XML = "blocpi";
    

    public OLogBlocProcessInput() {
        super();
        // Src true and Tgt false mark the block as a source only; the output block sets the
        // opposite pair.
        this.setProperty("Src", CvtBool.True);
        this.setProperty("Tgt", CvtBool.False);
        this.setProperty("Profiles", new OTabProfile());
    }

    @Override
    public OLogBlocProcessInput clone() {
        // The covariant return type gives callers an OLogBlocProcessInput without a cast, and the
        // copy runs on an instance already prepared by the constructor.
        OLogBlocProcessInput clone;

        clone = new OLogBlocProcessInput();
        clone.copy(this);

        return clone;
    }
    /**
     *  Recherche des materiaux dans le format
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        ((CompilFormater) this.getProperty("Profiles")).compilFormat(lfc);
    }
    
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result;

        // 1. Blocs de base
        result = super.isCorrect(mess, opts);

        // 2. profils
        OTabProfile tab;
        tab = (OTabProfile) this.getProperty("Profiles");
        // &= does not short-circuit, so profile messages are still added when the base check has
        // already failed.
        result &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_INPUT_PROFILES"));
        return result;
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        OTabProfile tab;
        tab = (OTabProfile) this.getProperty("Profiles");
        tab.writeExternalXML(out, "Profiles");
    }


    /** The box of the input edits its flows. */
    @Override
    public Command getCmdEditProvider(Document doc, Object source) {
        return new OCmdEditProcessInput(doc, this);
    }

    @Override
    public int getDataType() {
        return 71;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "MENU_NET_SOURCE";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocProcessInput.class;
    }

    @Override
    public String getXMLKey() {
        return ID_XML;
    }

    @Override
    public String getBaseName() {
        return "Bin";
    }

    /*
    *  Petri
     */

    @Override
    public String getVarNameQt() {
        // The name is built by direct concatenation rather than the Rdp naming helper; an export
        // name B1 gives B1_Qt.
        return this.getExport() + "_Qt";
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocInput();
    }

    @Override
    public boolean changeToUtilityAllowed() {
        return false;
    }
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }

}
