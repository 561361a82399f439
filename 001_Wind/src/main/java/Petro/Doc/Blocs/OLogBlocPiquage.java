/*
 * Models a tapping point block that carries flows and a table of profiles. The constructor seeds
 * an AutoName flag and an empty profile table. Compiling the format, validating and writing XML
 * each run the parent first and then handle that table. For Petri export it supplies an exporter
 * and variable names for each output flow, the flow sum, the reference and the quantity. It may
 * become a process block but not a utility.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocPiquage;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

public class OLogBlocPiquage extends OLogBlocWithFlow implements OComponentOutput {

    public final static String BASE_NAME = "Piquage";
    public final static String ID_XML = "bloc-piquage";

    public OLogBlocPiquage() {
        super();
        // clone builds a fresh instance through this constructor and then copies the source into
        // it, so these defaults are in place before the copy.
        this.setProperty("AutoName", new CvtBool(true));
        this.setProperty("Profiles", new OTabProfile());
    }

    @Override
    public Logical clone() {
        OLogBlocPiquage clone;

        clone = new OLogBlocPiquage();
        clone.copy(this);

        return clone;
    }

    @Override
    public int getDataType() {
        return 91;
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
    public String getBaseName() {
        return BASE_NAME;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        OTabProfile tab;
        tab = (OTabProfile) this.getProperty("Profiles");
        // The resource string labels the profile table in any messages it reports; &= still runs
        // the table check when the parent check has failed.
        isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_TAPPINGPOINT_PROFILES_REF"));
        return isCorrect;
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        OTabProfile tab;
        tab = (OTabProfile) this.getProperty("Profiles");
        tab.writeExternalXML(out, "Profiles");
    }

    @Override
    public Class getToolClass() {
        return OToolBlocPiquage.class;
    }

    @Override
    public String getXMLKey() {
        return ID_XML;
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocPiquage();
    }

    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_PIQUAGE";
    }

    @Override
    public String getVarNameOutputFlow(int i) {
        // Output flow i is named from its flow name through the Rdp naming helper, so the exported
        // variable follows the flow's name.
        return OExportUtils.getVarNameFromRdp(this, this.getFlowName(i));
    }

    @Override
    public String getVarNameQt() {
        // The quantity name is the export name with "_Qt" appended directly, not built through the
        // Rdp helper; an export name B1 gives B1_Qt.
        return this.getExport() + "_Qt";
    }

    @Override
    public String getVarNameFlowSum() {
        return OExportUtils.getVarNameFromRdp(this, "sumFlows");
    }

    @Override
    public String getVarNameFlowRef() {
        return OExportUtils.getVarNameFromRdp(this, "refFlows");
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
