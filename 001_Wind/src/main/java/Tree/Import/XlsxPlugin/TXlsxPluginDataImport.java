package Tree.Import.XlsxPlugin;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResIcon;

import Plugins.XLSImporterHelper;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.draririo.grif.messages.GRIFMessageException;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Menu action that runs the XLSX importer plugin once per logical type and collects the returned
 * rows into one undoable TCmdXlsxDataImport.
 */
public class TXlsxPluginDataImport extends DocGrifAbstractAction implements PropertyChangeListener{

	private enum ImportStep { PARAM, GATE, EVENT, REMOVEGATE, REMOVEEVENT };
	private ImportStep currentStep = ImportStep.PARAM;
	private Document currentDoc = null;
	private TCmdXlsxDataImport currentImportCmd = null;
	private GrifPluginAction pluginAction;

	/**
	 * Null when the plugin is not loaded; importTab then logs and returns without importing.
	 */
	private final ActionPlugin pluginxlsx = (ActionPlugin)PluginManager.getInstance().getPlugin("grif-importer-xls");

	public TXlsxPluginDataImport() {
		super("MENU_FILE_IMPORT", ResIcon.getIcon("IMPORT"));	
	}

	@Override
	public void actionPerformed(Document doc, ActionEvent ae) {
		currentDoc = doc;
		// A new command for each import, so values from an earlier run are not carried over.
		currentImportCmd = new TCmdXlsxDataImport(doc);
		try {
			readXLSX();
		} catch (Exception e) {
			GRIFMessagesBox.showMessages(doc.getAppl().getCurrentWindowFocusOwner(), new GRIFMessageException(e));
		}
	}

	private void readXLSX() {
		File xlsx = FileChooserUtility.chooserOpenFile( Appl.getAppl().getCurrentWindowFocusOwner(), "xlsx", ".");

		LogTypeDefineFactory defineFactory = LogTypeDefineFactory.getDefineFactory(1);
				
		LogTypeDefine params = defineFactory.getTypeDefine(101);
		importTab(xlsx, ImportStep.PARAM, params);
		
		LogTypeDefine events = defineFactory.getTypeDefine(10);
		importTab(xlsx, ImportStep.EVENT, events);
		
		LogTypeDefine gates = defineFactory.getTypeDefine(11);
		importTab(xlsx, ImportStep.GATE, gates);
		
		// firstdo runs only after all three tabs have been imported; the command then joins the
		// document's undo history.
		currentImportCmd.firstdo();
		currentDoc.addCommandUndo(currentImportCmd);
	}
	
	private void importTab(File xlsx, ImportStep step, LogTypeDefine typedef) {
		if (pluginxlsx==null) {
			Loggeur.log(Loggeur.SEVERE, "XLSX plugin not found");
			return;
		}
		// Must be set before the plugin action runs, because propertyChange files each result
		// under the current step.
		currentStep = step;
		GrifPluginAction pluginAction = pluginxlsx.getAction("action-define-from-json");
		pluginAction.addPropertyChangeListener(this);
		LogPropsDataSet evtDataSet = new LogPropsDataSet(typedef);
		evtDataSet.addFields(AttributeXlsxUtil.getFields(typedef, currentDoc));
		evtDataSet.addFields(ShapePaintConfigXlsxUtil.getFields(typedef, ShapePaintConfigXlsxUtil.DEFAULT_PREFIX));
		evtDataSet.addFields(TextPaintConfigXlsxUtil.getFields(typedef, TextPaintConfigXlsxUtil.DESC_PREFIX));

		
		ObjectNode importEvtNode = evtDataSet.getJSonNode();
		// The plugin receives the file path inside the JSON definition, not as a separate value.
		importEvtNode.set("filePath", new TextNode(xlsx.getAbsolutePath()));
		String definitionJson = importEvtNode.toPrettyString();
		pluginAction.putValue("json", definitionJson);
		pluginAction.putValue("console", "true");
		pluginAction.actionPerformed(new ActionEvent(Appl.getAppl().getCurrentWindowFocusOwner(), 0, null));
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Results with no value map, or arriving before a command exists, are ignored; the
		// REMOVEGATE and REMOVEEVENT steps store nothing.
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
