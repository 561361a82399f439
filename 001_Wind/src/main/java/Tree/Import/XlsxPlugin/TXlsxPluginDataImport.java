/*
 * Imports a fault tree from an XLSX workbook through the external XLS importer plug-in. For each
 * parameter, event or gate sheet the workbook holds, importTab sends the plug-in a JSON
 * description of the columns and triggers it. The plug-in answers with a "result" property change,
 * which propertyChange stores on the pending import command under the current step. Once every
 * sheet has been sent, the command runs, goes on the document's undo stack, and any warnings are
 * shown.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Plugins.XLSImporterHelper;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.draririo.grif.messages.GRIFMessageException;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class TXlsxPluginDataImport extends DocGrifAbstractAction implements PropertyChangeListener{

	private enum ImportStep { PARAM, GATE, EVENT, REMOVEGATE, REMOVEEVENT };
	/**
	 * Step of the sheet last sent to the plug-in; propertyChange reads it when a result arrives to
	 * choose which map of the command receives the values.
	 */
	private ImportStep currentStep = ImportStep.PARAM;
	private Document currentDoc = null;
	private TCmdXlsxDataImport currentImportCmd = null;
	private GrifPluginAction pluginAction;

	/**
	 * Looked up once per action instance; null when the plug-in is not installed, in which case
	 * importTab logs and sends nothing.
	 */
	private final ActionPlugin pluginxlsx = (ActionPlugin)PluginManager.getInstance().getPlugin("grif-importer-xls");

	public TXlsxPluginDataImport() {
		super("MENU_FILE_IMPORT", ResIcon.getIcon("IMPORT"));	
	}

	@Override
	public void actionPerformed(Document doc, ActionEvent ae) {
		currentDoc = doc;
		currentImportCmd = new TCmdXlsxDataImport(doc);
		// Any failure, including an unreadable workbook wrapped as UncheckedIOException or a
		// runtime error from the command, is reported in a message box instead of being thrown.
		try {
			readXLSX();
		} catch (Exception e) {
			GRIFMessagesBox.showMessages(doc.getAppl().getCurrentWindowFocusOwner(), new GRIFMessageException(e));
		}
	}

	private void readXLSX() {
		File xlsx = FileChooserUtility.chooserOpenFile( Appl.getAppl().getCurrentWindowFocusOwner(), "xlsx", ".");
		if (xlsx == null) {
			return;
		}
		// a sheet the workbook lacks is not read (the plug-in would read its first sheet instead);
		// the missing sheets of the events and gates are told
		Set<String> sheets = new HashSet<>();
		// The workbook is opened read-only just to list its sheet names, lower-cased, and is
		// closed before the plug-in reads the file.
		try (Workbook wb = WorkbookFactory.create(xlsx, null, true)) {
			wb.forEach(sheet -> sheets.add(sheet.getSheetName().toLowerCase(Locale.ROOT)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		GRIFMessages msgs = new GRIFMessages();

		LogTypeDefineFactory defineFactory = LogTypeDefineFactory.getDefineFactory(1);
				
		LogTypeDefine params = defineFactory.getTypeDefine(DataTypes.CST);
		// Short names are compared as they are with lower-cased sheet names, so a sheet matches
		// only when the short name is lower case; a missing parameter sheet raises no warning.
		if (sheets.contains(params.getShortName())) {
			importTab(xlsx, ImportStep.PARAM, params);
		}
		
		// Events are sent before gates, but the command reads parameters, gates, then events,
		// whatever order their values arrived in.
		for (LogTypeDefine typedef : List.of(defineFactory.getTypeDefine(LogEvt.DATA_TYPE), defineFactory.getTypeDefine(LogGate.DATA_TYPE))) {
			if (sheets.contains(typedef.getShortName())) {
				importTab(xlsx, typedef.getDataType() == LogEvt.DATA_TYPE ? ImportStep.EVENT : ImportStep.GATE, typedef);
			} else {
				msgs.addWarning(MessageFormat.format(ResCvt.getString("IMPORT_XLSX_MISSING_SHEET"), typedef.getShortName()));
			}
		}
		
		// Sheets not sent leave their map unset, which the command counts as zero rows. If firstdo
		// throws, it undoes its own commands first, and the command is not added to the undo
		// stack.
		currentImportCmd.firstdo();
		currentDoc.addCommandUndo(currentImportCmd);
		if (!msgs.isEmpty()) {
			GRIFMessagesBox.showMessages(currentDoc.getAppl().getCurrentWindowFocusOwner(), msgs);
		}
	}
	
	private void importTab(File xlsx, ImportStep step, LogTypeDefine typedef) {
		if (pluginxlsx==null) {
			Loggeur.log(Loggeur.SEVERE, "XLSX plugin not found");
			return;
		}
		currentStep = step;
		GrifPluginAction pluginAction = pluginxlsx.getAction("action-define-from-json");
		// Removing before adding keeps this listener registered once, although importTab runs for
		// several sheets.
		pluginAction.removePropertyChangeListener(this);
		pluginAction.addPropertyChangeListener(this);
		// Columns: uid, the type's properties, then the attribute, shape and text columns, and for
		// gates the inputs column naming what each gate links to.
		LogPropsDataSet evtDataSet = new LogPropsDataSet(typedef);
		evtDataSet.addFields(AttributeXlsxUtil.getFields(typedef, currentDoc));
		evtDataSet.addFields(ShapePaintConfigXlsxUtil.getFields(typedef, ShapePaintConfigXlsxUtil.DEFAULT_PREFIX));
		evtDataSet.addFields(TextPaintConfigXlsxUtil.getFields(typedef, TextPaintConfigXlsxUtil.DESC_PREFIX));
		if (step == ImportStep.GATE) {
			ObjectNode inputs = JsonNodeFactory.instance.objectNode();
			XlsxPluginJSonUtil.setFieldNodeProperties(inputs, TCmdXlsxDataImport.INPUTS, "GLOBAL_INPUTS", String.class.getName(),
					typedef.getShortName(), TCmdXlsxDataImport.INPUTS);
			evtDataSet.addField(inputs);
		}

		
		ObjectNode importEvtNode = evtDataSet.getJSonNode();
		importEvtNode.set("filePath", new TextNode(xlsx.getAbsolutePath()));
		String definitionJson = importEvtNode.toPrettyString();
		pluginAction.putValue("json", definitionJson);
		pluginAction.putValue("console", "true");
		pluginAction.actionPerformed(new ActionEvent(Appl.getAppl().getCurrentWindowFocusOwner(), 0, null));
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Other property changes of the plug-in action are ignored, as are empty results and
		// results received with no command prepared.
		if("result".equals(e.getPropertyName())) {
			XLSImporterHelper.ResultXls resultXls = (XLSImporterHelper.ResultXls) e.getNewValue();
			if (resultXls==null) {
				return;
			}
			Map<String, List<?>> newValue = resultXls.newValue;
			if (newValue==null) {
				return;
			}
			if (currentImportCmd==null) {
				Loggeur.log(Level.SEVERE, "XLSX Import command not initialized");
				return;
			}
			try {
				switch(currentStep) {
				case PARAM:
					currentImportCmd.setParamValues(newValue);
					break;
				case GATE:
					currentImportCmd.setGateValues(newValue);
					break;
				case EVENT:
					currentImportCmd.setEventValues(newValue);
					break;
				default:
					break;
				}
				// Debug mode = display the received data
				newValue.keySet().forEach(key -> System.out.println(key + " : " + String.valueOf(newValue.get(key))));
			} catch (Exception ex) {
				Loggeur.log(ex);
			}
		}
	}

}
