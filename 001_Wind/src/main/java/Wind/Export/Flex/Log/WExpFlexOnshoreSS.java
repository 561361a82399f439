/*
 * Exports an onshore substation log into the destination document as a glued sub-system group that
 * holds a process-output block and a substation connect node, wired from the group's tag inputs
 * either directly or through converter connectors. create builds these nodes and keeps them in
 * fields, configure reads those fields to apply prototype models and mappers, and clear drops
 * them, so the calls must come in that order. configure also registers a terminator for the
 * OBSERVATION run order. It defines the observed production, loss, availability and downtime
 * variables and appends this substation's loss to its farm's entry in the global loss table.
 */
package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.ExprUtils;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdTabDefine;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;

import Util.Exception.GrifException;

import Wind.Computation.Targets.CATargetKey;
import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.Proto.WProtoMapperComponentSS;
import Wind.Export.Proto.WProtoMapperConnectorConv;
import Wind.Export.Proto.WProtoMapperOutput;
import Wind.Export.WExpUtils;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;
import Wind.Log.WithCapacity;
import Wind.Log.WithTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class WExpFlexOnshoreSS extends WExpFlexLog<WLogONSS> {
    /**
     * The five node fields are set by create, read by configure and its deferred terminator, and
     * reset to null by clear.
     */
    private ToolGlueGroup toolGlueGroup;
    private Group group;
    private OToolBlocProcessOutput toolBlocProcessOutput;
    private UToolConnectGeneric toolConnectSubStation;
    /**
     * Stays null when the group has a single input; configure relies on that null to skip
     * converter setup.
     */
    private List<UToolConnectGeneric> toolConnectIns;


    public WExpFlexOnshoreSS(WExportDocFlex exporter, WLogONSS log) {
        super(exporter, log);
    }

    @Override
    public List<Logical> getPrevious() {
        // Returns an unmodifiable copy of the log's incoming links, so callers cannot alter the
        // log's link list through it.
        return log.getInLinks().stream().collect(Collectors.toUnmodifiableList());
    }

    @Override
    public List<Logical> getNexts() {
        return log.getOutLinks().stream().collect(Collectors.toUnmodifiableList());
    }

    @Override
    public void create(WExpBundle bundle, Page currentPage) {
        Document dstDoc = getDstDoc();
        this.toolGlueGroup = this.createSubSystem(currentPage);
        this.group = toolGlueGroup.getToolGroup().getGroup();

        toolBlocProcessOutput = new OToolBlocProcessOutput();
        toolBlocProcessOutput.setCoord(20, 20);
        CmdCreateNode cmdCreateOutput = new CmdCreateNode(dstDoc, toolBlocProcessOutput);
        // Targeting the sub-system group rather than currentPage places the output block inside
        // the group before firstdo creates it.
        cmdCreateOutput.setCurrentPage(group);
        cmdCreateOutput.firstdo();
        Logical logBlocProcessOutput = cmdCreateOutput.getCreatedLog();
        // The output block is named after the log's export name combined with the LINK_POINT code,
        // and updateAutoname then refreshes the derived name.
        logBlocProcessOutput.setProperty("Name", getExportName(log, CATargetKey.LINK_POINT.getCode()));
        logBlocProcessOutput.updateAutoname();

        toolConnectSubStation = createToolNode(group, getExportName(log), ResProtoIcon.ICO_ONSS,
                "0;0");


        // Two or more tag inputs are routed through converter connectors into the substation node.
        // With no inputs this is false, and get(0) below throws IndexOutOfBoundsException.
        boolean withConnector = toolGlueGroup.getInputsInGrp().size() > 1;
        if (withConnector) {
            //'have many inputs(tagInput) => need create a Connector(Convertisseur)
            this.toolConnectIns = WProtoMapperConnectorConv.create(this, toolGlueGroup.getInputsInGrp(), toolConnectSubStation);
        }

        if (!withConnector) {
            ToolTagInput input = toolGlueGroup.getInputsInGrp().get(0);
            //'just an input ==> no need a connector
            attach(input, toolConnectSubStation);
        }

        // The substation node always feeds the output block, whichever input path was chosen.
        attach(toolConnectSubStation, toolBlocProcessOutput);

        organizePage(this.group);

        // The whole glued group, not a single node, becomes this log's destination tool.
        this.setDstTool(this.toolGlueGroup);
    }

    @Override
    public void configure() throws GrifException {
        Document dstDoc = getDstDoc();
        // Fetches the logical behind the node stored by create, so create must already have run
        // for this export.
        ULogConnectGeneric logBloc = ((ULogConnectGeneric) dstDoc.getMediator().getLogical(toolConnectSubStation));
        configureProtoProperty(logBloc, ResProtoModel.PROTO_COMPONENT);

        new WProtoMapperComponentSS(getExporter(), getLog(), logBloc).configure();

        if (toolConnectIns != null) {
            //'intermediaire
            toolConnectIns.forEach(toolConnect -> {
                ULogConnectGeneric logConnect = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolConnect);
                configureProtoProperty(logConnect, ResProtoModel.PROTO_CONV_EQUI);
                //'add connexion from WLog dst(src) to UTool dst
                //'ajouter apres create destination
                getExporter().addConnexion(getLog(), logConnect);
            });
        }

        OLogBlocProcessOutput logOutput = (OLogBlocProcessOutput) dstDoc.getMediator().getLogical(toolBlocProcessOutput);
        new WProtoMapperOutput(getExporter(), getLog(), logOutput).configure();

        // The body is deferred until the exporter runs OBSERVATION terminators. It captures
        // dstDoc, logBloc and logOutput from this call.
        getExporter().addTerminator(WExportDocFlex.RunOrderFlex.OBSERVATION, () -> {
            DataManager dstMng = dstDoc.getLogicalManager();
            // Effective production reads the output block's K flow at the energy flow index.
            OLogVar varK = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), ResProtoVar.EFFECTIVE_PRODUCTION.getExportName()), CvtDomain.FLOAT, "0.0");
            WExpUtils.setVarDefine(varK, logOutput,
                    new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), ResProtoVar.FLOW_ENERGY.getIndex()));
            WExpUtils.setVarObserved(varK, true, ResProtoVar.EFFECTIVE_PRODUCTION.getEtatStats());

            // Expected production reads the output block's Dr flow at the same energy index.
            OLogVar varDr = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), ResProtoVar.EXPECTED_PRODUCTION.getExportName()), CvtDomain.FLOAT, "0.0");
            WExpUtils.setVarDefine(varDr, logOutput,
                    new OModelVarBloc(OComponentWithFlow.OutputFlow.Dr.name(), ResProtoVar.FLOW_ENERGY.getIndex()));
            WExpUtils.setVarObserved(varDr, true, ResProtoVar.EXPECTED_PRODUCTION.getEtatStats());

            OLogVar varP = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), ResProtoVar.POTENTIAL_PRODUCTION.getExportName()), CvtDomain.FLOAT, "0.0");
            // Potential production is defined from the output block's profile table and the energy
            // flow logical that is looked up by name.
            OTabProfile prof = (OTabProfile) logOutput.getProperty("Profiles");
            QLogTabProfils tabProfils = prof.getTabProfils();
            OLogFlow energyFlow = (OLogFlow) dstDoc.getLogicalManager().findByName(89, ResProtoVar.FLOW_ENERGY.getExportName());
            WExpUtils.setVarDefine(dstMng, varP, tabProfils, energyFlow);
            WExpUtils.setVarObserved(varP, true, ResProtoVar.POTENTIAL_PRODUCTION.getEtatStats());

            OLogVar varLoss = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), ResProtoVar.LOSS.getExportName()), CvtDomain.FLOAT, "0.0");
            // Loss is Dr minus K, forced to 0 when the two differ by less than EPSILON; for
            // example Dr 10 and K 7 give 3.
            WExpUtils.setVarDefine(varLoss,
                    "ite(abs(#1 - #2) < " + ResProtoVar.EPSILON.getExportName() + ", 0, #1 - #2)",
                    new LineModelData(logOutput, new OModelVarBloc(OComponentWithFlow.OutputFlow.Dr.name(),
                            ResProtoVar.FLOW_ENERGY.getIndex())),
                    new LineModelData(logOutput, new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(),
                            ResProtoVar.FLOW_ENERGY.getIndex())));

            WExpUtils.setVarObserved(varLoss, true, ResProtoVar.LOSS.getEtatStats());

            // These are the substation connect node's predecessors in the destination document.
            // They supply one placeholder each in the upstream sums below.
            List<LogNode> upstreamOLogNodes = ((LogNode) this.toolConnectSubStation.getLogical()).getPreviousNodes();

            // The limit is the smaller of the substation template's capacity and the summed
            // capacity of the source log's previous nodes. A node gives its own capacity, else its
            // template's, else 0; for example template 100 with upstream 60 and 50 gives min(100,
            // 110) = 100. If a capacity lookup throws and assertions are disabled, the value stays
            // 0.
            double nominalCapacity = 0;
            try {
                nominalCapacity =
                        Math.min(((WithCapacity) this.getLog().getTemplate()).getNominalCapacity(),
                                this.getLog().getPreviousNodes().stream().mapToDouble(it -> {
                                    try {
                                        if (it instanceof WithCapacity withCapacity) {
                                            return withCapacity.getNominalCapacity();
                                        }
                                        if (it instanceof WithTemplate withTemplate) {
                                            Logical templateObj = withTemplate.getTemplate();
                                            if (templateObj instanceof WithCapacity withCapacity) {
                                                return withCapacity.getNominalCapacity();
                                            }
                                        }
                                        return 0;
                                    } catch (GrifException e) {
                                        //'test has done at comparing nominal capacity WDocVerifier, just runtime asserts here after.
                                        assert false : "missing nominal capacity not mange by WDocVerifier";
                                        return 0;
                                    }
                                }).sum());
            } catch (GrifException e) {
                //'test has done at comparing nominal capacity at WDocVerifier, just runtime asserts here after.
                assert false : "missing nominal capacity not mange by WDocVerifier";
            }

            // Builds "sum(#1, ..., #n)" with one placeholder per upstream node, each bound to that
            // node's K energy flow toward logBloc. Three nodes give "sum(#1, #2, #3)", and no
            // nodes give the constant "0.".
            OLogVar varUpstreamKEnergie = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), "upstream_K_Energie"), CvtDomain.FLOAT, "0.0");
            WExpUtils.setVarDefine(varUpstreamKEnergie,
                    upstreamOLogNodes.isEmpty() ? "0." :
                            "sum(" + IntStream.rangeClosed(1, upstreamOLogNodes.size())
                                    .mapToObj(i -> "#"+i)
                                    .collect(Collectors.joining(", "))
                                    + ")",
                    upstreamOLogNodes.stream()
                            .map(it -> new LineModelData((LineModelData.OModelData) it,
                                    new OModelVarConnect(OComponentWithFlow.OutputFlow.K.name(),
                                            ResProtoVar.FLOW_ENERGY.getIndex(),
                                            logBloc)))
                            .toArray(LineModelData[]::new)
            );

            // Same construction as the energy sum, but bound to the potential flow index.
            OLogVar varUpstreamKPotentiel = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), "upstream_K_Potentiel"), CvtDomain.FLOAT, "0.0");
            WExpUtils.setVarDefine(varUpstreamKPotentiel,
                    upstreamOLogNodes.isEmpty() ? "0." :
                            "sum(" + IntStream.rangeClosed(1, upstreamOLogNodes.size())
                                    .mapToObj(i -> "#"+i)
                                    .collect(Collectors.joining(", "))
                                    + ")",
                    upstreamOLogNodes.stream()
                            .map(it -> new LineModelData((LineModelData.OModelData) it,
                                    new OModelVarConnect(OComponentWithFlow.OutputFlow.K.name(),
                                            ResProtoVar.FLOW_POTENTIAL.getIndex(),
                                            logBloc)))
                            .toArray(LineModelData[]::new)
            );

            // nominalCapacity is written into the formula as a literal computed at export time.
            // When upstream K energy is within EPSILON of it, the result is max(P - upstream
            // potential, 0), else max(P - nominal, 0).
            OLogVar varCompensatedProd = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), ResProtoVar.COMPENSATED_PRODUCTION.getExportName()), CvtDomain.FLOAT, "0.0");
            WExpUtils.setVarDefine(varCompensatedProd,
                    "ite(abs("+varUpstreamKEnergie.getExport() + " - " + nominalCapacity + ") < " + ResProtoVar.EPSILON.getExportName() +
                            ", max(" + varP.getExport() + " - " + varUpstreamKPotentiel.getExport() + ", 0.), " +
                            "max(" + varP.getExport() + " - " + nominalCapacity + ", 0.))");
            WExpUtils.setVarObserved(varCompensatedProd, true, ResProtoVar.COMPENSATED_PRODUCTION.getEtatStats());

            OLogVar varCurtailedProd = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), ResProtoVar.CURTAILED_PRODUCTION.getExportName()), CvtDomain.FLOAT, "0.0");
            // #1 is logBloc's K potential flow toward the output block. When #1 equals nominal
            // within EPSILON, the result is max(upstream potential - #1, 0); for example 130 - 100
            // gives 30. Otherwise it is 0.
            WExpUtils.setVarDefine(varCurtailedProd,
                    "ite(abs(#1 - " + nominalCapacity + ") < " + ResProtoVar.EPSILON.getExportName() +
                            ", max(" + varUpstreamKPotentiel.getExport() + " - #1 , 0.),0.)",
                    new LineModelData(logBloc, new OModelVarConnect(OComponentWithFlow.OutputFlow.K.name(),
                            ResProtoVar.FLOW_POTENTIAL.getIndex(),
                            (LogNode) toolBlocProcessOutput.getLogical())));
            WExpUtils.setVarObserved(varCurtailedProd, true, ResProtoVar.CURTAILED_PRODUCTION.getEtatStats());

            OLogVar varPBA = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), CATargetKey.DISPO.getCode()), CvtDomain.FLOAT, "0.0");
            // Availability is K divided by P, and 1.0 whenever P is zero, which avoids a division
            // by zero.
            WExpUtils.setVarDefine(varPBA,
                    ExprUtils.ite(ExprUtils.eqZero(varP.getExport()), "1.0", varK.getExport()+"/"+varP.getExport()));
            WExpUtils.setVarObserved(varPBA, true, "TS1", "TS5", "TS7");

            OLogVar varDowntime = WExpUtils.createVar(dstMng,
                    WExpUtils.concat(logOutput.getExport(), CATargetKey.DOWNTIME.getCode()), CvtDomain.BOOL, "false");
            WExpUtils.setVarDefine(varDowntime, varP.getExport() + " > 0 & " + varK.getExport() + "~= 0.0");
            WExpUtils.setVarObserved(varDowntime, true, "TS1");

            // compute total losses
            WLogFarm farm = this.log.getFarm();
            // The farm's index among the source logicals selects which Args entry of the global
            // loss table gets this substation's loss.
            int farmIdx = getSrcDoc().getLogicalManager().indice(600, farm);
            QLogTab tabLoss = (QLogTab) dstMng.findByName(105, ResProtoVar.G_LOSS.getExportName());
            // Copied into a mutable list so one entry can be replaced before the whole list is
            // handed to the table command.
            List<FormatLogicals> fls = new ArrayList<>(tabLoss.getLstProperty("Args", FormatLogicals.class));
            FormatLogicals fl = fls.get(farmIdx);
            EvaluateHelper evaluateHelper = dstMng.getEvaluateHelper();
            boolean add = true;
            try {
                // An entry that evaluates to exactly 0 is overwritten instead of extended. If
                // evaluation throws, add stays true and the loss is appended.
                double sumOfFarmContribs = evaluateHelper.evaluate(fl);
                if (Double.compare(sumOfFarmContribs, 0) == 0) {
                    add = false;
                }
            } catch (Exception e) {
                // evaluation failed: keep the existing contributions
            }

            // For example, an existing entry "X" becomes "X + <export>_<loss name>", while a zero
            // entry becomes just the loss variable.
            String sum = add ? fl.getFormatedText() + " + " : "";
            sum += WExpUtils.concat(logOutput.getExport(), ResProtoVar.LOSS.getExportName());
            fls.set(farmIdx, new FormatLogicals(sum));
            OCmdTabDefine cmdTabDefine = new OCmdTabDefine(dstDoc, tabLoss, fls);
            cmdTabDefine.firstdo();
        });

    }

    @Override
    public void clear() {
        // Nulling the fields releases the nodes created by the last export, so later calls start
        // from a fresh create.
        super.clear();
        this.toolGlueGroup = null;
        this.group = null;
        this.toolBlocProcessOutput = null;
        this.toolConnectSubStation = null;
        this.toolConnectIns  = null;
    }
}
