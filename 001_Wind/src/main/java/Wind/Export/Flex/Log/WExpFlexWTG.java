/*
 * Exports a wind turbine as a subsystem group holding a profile input, the turbine, an optional
 * substructure and an optional connector. These are wired into a chain that ends at the group
 * output and then at the downstream equipment. create builds and links the nodes and stores them
 * in fields; configure reads those fields to apply prototypes and run the mappers, so it must
 * follow create, and clear resets them. nominalCapacity is set only once configure has run.
 */
package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessInput;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.Bundle.WExpBundleFarm;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperComponentSubStruct;
import Wind.Export.Proto.WProtoMapperComponentWTG;
import Wind.Export.Proto.WProtoMapperInput;
import Wind.Log.SubStructureType;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

public class WExpFlexWTG extends WExpFlexLog<WLogWTG> {

	/**
	 * These suffixes are appended to the turbine's export name for the substructure node, the
	 * input block and the connector.
	 */
	public static final String FOUNDATION_SUFFIX   = "Fund";
	public static final String SOURCE_SUFFIX       = "Profile";
	public static final String CONNECTOR_SUFFIX    = "Conn";
	
	private ToolGlueGroup toolGlueGroup;
	private Group group;
	private OToolBlocProcessInput toolBlocInput;
	private UToolConnectGeneric uToolWTG;
	private UToolConnectGeneric toolWTGSubStruct;
	private UToolConnectGeneric toolConnect;
										
	@Getter
	private QLogTabProfils tabProfils = null;
	@Getter
	private double nominalCapacity;

	public WExpFlexWTG(WExportDocFlex exporter, WLogWTG log) {
		super(exporter, log);
	}

	@Override
	public List<Logical> getPrevious() {
		// Both link lists are returned as unmodifiable copies, so callers cannot change the log's
		// links through them.
		return log.getInLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public List<Logical> getNexts() {
		return log.getOutLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {
		Document  dstDoc = getDstDoc();
		WLogWTGTemplate template = (WLogWTGTemplate)log.getTemplate();

		//get template
		toolGlueGroup = createSubSystem(currentPage);
		group = toolGlueGroup.getToolGroup().getGroup();
		
		//add new input in subsystem
		toolBlocInput = new OToolBlocProcessInput();
		toolBlocInput.setCoord(20.0,20.0);
		CmdCreateNode cmdCreateOutput = new CmdCreateNode(dstDoc, toolBlocInput);
		// setCurrentPage(group) places the input inside the subsystem rather than on the page; the
		// input is then named with the Profile suffix.
		cmdCreateOutput.setCurrentPage(group);
		cmdCreateOutput.firstdo();
		Logical logBlocProcessOutput = cmdCreateOutput.getCreatedLog();
		logBlocProcessOutput.setProperty("Name", getExportName(log, SOURCE_SUFFIX));
		logBlocProcessOutput.updateAutoname();

		//Create Tab
		QLogTabProfils tabProdSpec = log.getLogicalUsed("prod_profil",QLogTabProfils.class);
		// The turbine's own prod_profil table takes precedence; otherwise the template exporter
		// supplies the table, and either way tabProfils is read from the exporter after its
		// create.
		if (tabProdSpec != null) {
			WExpFlexTabWTGProductionProfile tabProfileExporter = (WExpFlexTabWTGProductionProfile)getExporter().getLogExporter(tabProdSpec);
			tabProfileExporter.create(bundle, currentPage);
			tabProfils = tabProfileExporter.getTabProfils();
		}else {	
			//use template tab
			WExpFlexWTGTemplate templateExporter = (WExpFlexWTGTemplate)getExporter().getLogExporter(template);
			templateExporter.create(bundle, currentPage);
			tabProfils = templateExporter.getTabProfils();
		}

		//Resource WTG
		uToolWTG = createToolNode(group, getExportName(log), ResProtoIcon.ICO_WTG, "0;0");

		//Resource Foundation
		WLogWTGSubStructureTemplate subStructureTemplate = (WLogWTGSubStructureTemplate) template.getLogicalUsed("substructure");
		if (subStructureTemplate != null) {
			// Only a FIXED substructure gets the fixed icon at 5;40. Any other value, including a
			// missing property, gets the floating icon at 0;40, because equals is called on the
			// constant.
			if (SubStructureType.FIXED.equals(subStructureTemplate.getProperty("SubStructureType"))) {
				toolWTGSubStruct = createToolNode(group, getExportName(log, FOUNDATION_SUFFIX), ResProtoIcon.ICO_SUBSTRUCT_FIXED, "5;40");
			}else {
				toolWTGSubStruct = createToolNode(group, getExportName(log, FOUNDATION_SUFFIX), ResProtoIcon.ICO_SUBSTRUCT_FLOAT, "0;40");
			}
		}

		//check if input exists
		boolean withInput = !toolGlueGroup.getInputsInGrp().isEmpty();

		//connector
		if (withInput) {
			toolConnect = createToolNode(group, getExportName(log, CONNECTOR_SUFFIX), ResProtoIcon.ICO_CONNECTOR_CONV, null);
		}

		//find external equipement
		//attach to equip
		List<ToolNode> outputs = getAvalCompExporter(0).getInputs();
		// The group's first output tag is joined to an input of the first downstream exporter,
		// chosen by the index getAvalCompExporterIndex(0) returns.
		ToolNode external_output = outputs.get(getAvalCompExporterIndex(0));
		ToolTagInput output_out_grp = (ToolTagInput)getOutputs().get(0);
		ToolNode output_in_grp = toolGlueGroup.getOutPutInGrp(output_out_grp);

		//attach
		attach(toolBlocInput, uToolWTG);
		// The chain runs input, turbine, substructure if any, then the connector or, without
		// inputs, the group output. For example, with a substructure and no inputs the path is
		// input, turbine, foundation, output.
		if (toolWTGSubStruct != null) {
			attach(uToolWTG, toolWTGSubStruct);
			attach(toolWTGSubStruct, withInput ? toolConnect : output_in_grp);
		}else {
			attach(uToolWTG, withInput ? toolConnect : output_in_grp);
		}

		//inputs
		if (withInput) {
			List<ToolTagInput> inputs = toolGlueGroup.getInputsInGrp();
			for(int i=0; i<inputs.size(); i++) {
				ToolTagInput input =inputs.get(i);
				attach( input,  toolConnect);

			}
			attach(toolConnect,output_in_grp);
		}
		//outputs
		attach(output_out_grp,external_output);	

		//organize
		organizePage(group);

		//shift in Y if no inputs to avoid overlap with other elt
		if (!withInput) {
			double x0 = ((WExpBundleFarm)bundle).getUlc().getX(); 
			double y0 = ((WExpBundleFarm)bundle).getUlc().getY() + LEAF_IDX * (SPACING_Y*2 + toolGlueGroup.getHeight());
			LEAF_IDX++;
			toolGlueGroup.setCoord(x0,y0);
			toolGlueGroup.updateRessources(null);
		}

		setDstTool(toolGlueGroup);	
	}

	@Override
	public void configure() throws GrifException {
		Document  dstDoc = getDstDoc();
		WLogWTG logWTG = getLog();
		WLogWTGTemplate template = (WLogWTGTemplate)logWTG.getTemplate();

		//Resource
		ULogConnectGeneric uLogWTG = (ULogConnectGeneric)dstDoc.getMediator().getLogical(uToolWTG);
		configureProtoProperty(uLogWTG, ResProtoModel.PROTO_COMPONENT);

		//Mapper
		WProtoMapperComponentWTG mapper = new WProtoMapperComponentWTG(getExporter(), logWTG, uLogWTG);
		mapper.configure();
		// nominalCapacity comes from the turbine mapper after it has configured the turbine
		// logical; until configure runs it stays 0.
		nominalCapacity = mapper.getNominalCapacity();
												 
		//Input
		if (toolBlocInput != null) {
			OLogBlocProcessInput logInput = (OLogBlocProcessInput)dstDoc.getMediator().getLogical(toolBlocInput);
			WProtoMapperInput mapperInput = new WProtoMapperInput(getExporter(),logWTG,logInput);
			mapperInput.configure();
		}	
		 
		//Substructur
		if (toolWTGSubStruct != null) {
			ULogConnectGeneric logWTGSubStation = (ULogConnectGeneric)dstDoc.getMediator().getLogical(toolWTGSubStruct);
			configureProtoProperty(logWTGSubStation, ResProtoModel.PROTO_COMPONENT);
			//Mapper
			WLogWTGSubStructureTemplate subStructureTemplate = (WLogWTGSubStructureTemplate) template.getLogicalUsed("substructure");
			WProtoMapperComponentSubStruct mapperSubStruct = new WProtoMapperComponentSubStruct(getExporter(), subStructureTemplate, logWTGSubStation, logWTG, uLogWTG);
			mapperSubStruct.configure();
		}

		//Connect
		if (toolConnect != null) {
			ULogConnectGeneric logConnect = (ULogConnectGeneric)dstDoc.getMediator().getLogical(toolConnect);
			// The connector's logical is registered with the exporter as this turbine's connection
			// before its prototype is applied.
			getExporter().addConnexion(logWTG, logConnect); 
			configureProtoProperty(logConnect, ResProtoModel.PROTO_CONV_EQUI);
		}
	}

	@Override
	public void clear() {
		super.clear();
		toolGlueGroup = null;
		group = null;
		toolBlocInput = null;
		uToolWTG = null;
		toolWTGSubStruct = null;
		toolConnect = null;
	}
}
