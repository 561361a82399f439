/*
 * Registers the application's user actions in a GrifActionMap under string keys: four data-panel
 * action groups first, then one anonymous action subclass per menu entry. Most document actions
 * build a command on the current Document, run it with firstdo, then pass it to addCommandUndo so
 * the document keeps it for undo. Every action that needs the frame or the current document
 * captures the ApplSimul passed in and casts it to Appl when it fires. Actions reach each other
 * only through the map, as configAndMoca does when it looks up out_rpc at run time.
 */
package Petri12;

import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;

import Moca.Computation.CmdComputeMoca;
import Moca.Computation.MocaCmdAutoBatchLaunch;
import Moca.Computation.MocaCmdBatchLaunch;
import Moca.Computation.MultiPC.MocaCmdBinMerger;
import Moca.Computation.MultiPC.MocaCmdGenerateMultiPC;
import Moca.Computation.Seed.SeedToolBox.CmdOpenGenerateNumbersPanel;
import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.ComputeCDFPanel;

import Petri.ApplSimul;
import Petri.Res.ProfilsIcon;
import Petri.Res.ResPetri;
import Petri.Res.TransIcon;

import Petri12.Box.QPanelLegendTrans;
import Petri12.Cmd.CmdCreateProfilGroup;
import Petri12.Cmd.CmdOptimSuperviseur;
import Petri12.Cmd.QCmdChangeMoca12Data;
import Petri12.Cmd.QCmdComputeMoca;
import Petri12.Cmd.QCmdPurgeForFlex;
import Petri12.Doc.QNetManager;

import Util.BoxDialog.BoxDialogEX;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * classe qui crée les action de l'outil
 */
public class QApplActionsCreator
{
	/**
	 * Group names handed to ApplActionsCreator.createActionsDataPanel below, each together with a
	 * dialog key, a menu key and an icon.
	 */
	public final static String TRANS= "trans";
	public final static String TABSPROFIL= "tabsProfil";
	public final static String FUNCTIONS= "functions";
	public final static String MACROS= "macros";

	/**
	 * System property keys used by the exportMoca action. The first is set to "true" on each
	 * export and also names the case analysis built there. The second holds the folder last
	 * chosen, so the next export opens the chooser in that folder.
	 */
	public static final String ACTION_EXPORT_MOCA = "ExportMoca";
	public static final String ACTION_EXPORT_MOCA_PATH = "ExportMocaPath";

	/**
	 * appl must also be an Appl at run time, because the actions cast it when they fire; any other
	 * ApplSimul fails with ClassCastException only when such an action is used, not during
	 * registration.
	 */
	public static void createAction(ApplSimul appl, GrifActionMap actionMap)
	{
		// ajout des actions sur les objet du panel de données
		ApplActionsCreator.createActionsDataPanel(actionMap, TRANS, "DLG_EDIT_TRANS", "MENU_DATA_AND_COMPUTE_TRANS",
    		   new TransIcon("TRANS_ICON_STANDARD", ApplFrame.getIconSize(),ApplFrame.getIconSize()));
		ApplActionsCreator.createActionsDataPanel(actionMap, TABSPROFIL, "DLG_EDIT_TAB_PROFILE", "MENU_DATA_AND_COMPUTE_TAB_PROFIL",
				new ProfilsIcon(ApplFrame.getIconSize(),ApplFrame.getIconSize()));
		
		ApplActionsCreator.createActionsDataPanel(actionMap, FUNCTIONS, "MENU_NET_FUNCTION", "MENU_DATA_AND_COMPUTE_FUNCTION",
				new TxtIcon("f(x)"));
		ApplActionsCreator.createActionsDataPanel(actionMap, MACROS, "MENU_NET_MACRO", "MENU_DATA_AND_COMPUTE_MACRO",
				ResIcon.getIcon("terminal"));

		// ajout de action propre a cette application
		actionMap.addAction("openPetri10File",new GrifAbstractAction("MENU_FILE_OPEN_PETRI10",ResIcon.getIcon("open.gif"),null) 
		{
			@Override
			public void actionPerformed(ActionEvent evt) {
				Appl m_appl = (Appl)appl;
				// Only *.jpn files are offered; null means the user cancelled, and at that point
				// nothing has changed yet, not even the cursor.
				File openFile = m_appl.chooserOpenFile("*.jpn");
				if (openFile == null)
					return;
				m_appl.setApplCursor(Cursor.WAIT_CURSOR);
				GRIFMessages msgs = new GRIFMessages();
				// readDocument gets the FLAG_IMPORT_PETRI10 flag and collects problems in msgs; a
				// null result means nothing was read, so the messages are shown and the cursor is
				// restored before leaving.
				Document doc = m_appl.readDocument(openFile, QAppl.FLAG_IMPORT_PETRI10,msgs,false);
				if (doc == null) {
					GRIFMessagesBox.showMessages(m_appl.getFrame(), msgs);
					m_appl.setApplCursor(Cursor.DEFAULT_CURSOR);
					return;
				}
				doc.createDocumentFile(1);
				m_appl.openNewDocument(doc,false);
				m_appl.setApplCursor(Cursor.DEFAULT_CURSOR);
				// Messages are shown on success too, after the cursor is reset, so warnings
				// gathered during the import still reach the user.
				GRIFMessagesBox.showMessages(m_appl.getFrame(), msgs);
			}
		});

		actionMap.addAction("simulLegend",new GrifAbstractAction("MENU_SIMUL_LEGEND") 
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// doCreate fills the dialog in order: the legend panel goes into _root, then _root
				// into the content pane, and only then does pack run, so the dialog is sized to
				// the legend before centerBox places it.
				BoxDialogEX box = new BoxDialogEX(((Appl)appl).getFrame())
				{
					@Override
					protected void doCreate()
					{
						setTitle(ResPetri.getString("SIMUL_DLG_LEGEND_TITLE"));
						_root.add(new QPanelLegendTrans());
						getContentPane().add(_root);
						addButtons(true, false, false);
						pack();
						centerBox();
					}
				};
				box.DoVisible();
			}
		});

		actionMap.addAction("configMoca",new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCADATA",ResIcon.getIcon("COMPUTE_CONFIG"),null) 
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				// firstdo applies the change, then addCommandUndo hands the command to the
				// document for undo; most command actions below repeat this pair.
				QCmdChangeMoca12Data cmd = new QCmdChangeMoca12Data(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			public String getHelpId() 
			{
				return "Moca.Calculs.Parametrage";
			}
		});
		
		actionMap.addAction("out_rpc", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH", ResIcon.getIcon("COMPUTE_RESTART"), null)
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{
				QCmdComputeMoca cmdMoca = new QCmdComputeMoca(doc, ((Appl)appl).getFrame());
				cmdMoca.firstdo();
				doc.addCommandUndo(cmdMoca);
			}

			@Override
			public String getHelpId()
			{
				return "Moca.Calculs.Parametrage";
			}
		});

		actionMap.addAction("computeCDFTables", new DocGrifAbstractAction("COMPUTE_CDF_ACTION")
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent e)
			{
				// The panel receives the formatter from this document's options, so it formats
				// values with that document's settings.
				ComputeCDFPanel panel = new ComputeCDFPanel(doc.getDocOptions().getFormater(), true);
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(((Appl)appl).getFrame(), panel, ResMoca.getString("COMPUTE_CDF_ACTION_TITLE"));
				box.DoVisible();
			}
		});

		actionMap.addAction("configAndMoca",new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCAMOCA_C",ResIcon.getIcon("COMPUTE_CONFIG_AND_START"))
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{
				QCmdChangeMoca12Data cmd = new QCmdChangeMoca12Data(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);				
				// The compute step follows only when noEffect is false. out_rpc is fetched from
				// the map when this runs, so it must be registered in the same map under that key
				// as a DocGrifAbstractAction.
				if ( ! cmd.noEffect())
					((DocGrifAbstractAction) actionMap.getAction("out_rpc")).actionPerformed(doc, ae);
			}

			@Override
			public String getHelpId()
			{
				return "Calculs.Moca";
			}
		});

		actionMap.addAction("batch", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BATCH",ResIcon.getIcon("batch.gif")) 
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{
				// The Moca batch command is held through its base type CmdManualBatchLaunch;
				// autobatch below does the same with CmdAutoBatchLaunch.
				CmdManualBatchLaunch cmd = new MocaCmdBatchLaunch(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		actionMap.addAction("autobatch", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_AUTOBATCH",ResIcon.getIcon("batch.gif")) 
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{
				CmdAutoBatchLaunch cmd = new MocaCmdAutoBatchLaunch(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		actionMap.addAction("computationManyComputers",new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MANY_COMPUTERS",null) 
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{    
				MocaCmdGenerateMultiPC cmd = new MocaCmdGenerateMultiPC(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);    
			}
		});

		actionMap.addAction("mergeManyComputers",new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCA_MERGE_BIN",null) 
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{   
				MocaCmdBinMerger cmd = new MocaCmdBinMerger(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		actionMap.addAction("moca_seed_testing",new GrifAbstractAction("MENU_DATA_AND_COMPUTE_GENERATE_NUMBERS",null,null) 
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// This is a plain GrifAbstractAction: the document is taken from the application
				// when the action fires, and the command runs but is not added to any undo list.
				CmdOpenGenerateNumbersPanel cmd = new CmdOpenGenerateNumbersPanel(((Appl)appl).getDocument());
				cmd.firstdo();
			}
		});
		
		actionMap.addAction("purgeToFlex", new DocGrifAbstractAction("MENU_HELP_PURGE_FLEX", null)
		{
			@Override
			public void actionPerformed(Document doc,ActionEvent ae)
			{
				QCmdPurgeForFlex cmd = new QCmdPurgeForFlex(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		actionMap.addAction("exportMoca", new DocGrifAbstractAction("MENU_HELP_EXPORT_MOCA")
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				QNetManager mng = (QNetManager) doc.getLogicalManager();
				//	demande a l'utilisateur de choisir un dossier
				File old = null;
				// On the first export in this JVM the property is unset, so old stays null and the
				// chooser opens without a starting folder.
				String oldPath = System.getProperty(ACTION_EXPORT_MOCA_PATH);
				if (oldPath != null) {
					old = new File(oldPath);
				}
				File out = FileChooserUtility.chooserSaveAsDirectory(Appl.getAppl().getFrame(), old, true);
				// Cancelling returns before either property is set, so the remembered folder stays
				// as it was.
				if(out == null)
				{
					return;
				}
				// Both values are JVM-wide system properties, so any code running in the same JVM
				// can read them.
				System.setProperty(ACTION_EXPORT_MOCA, "true");
				System.setProperty(ACTION_EXPORT_MOCA_PATH, out.getAbsolutePath());

				// Creation analyse de moca
				EngineManager engine = ComputeManager.getEngine("moca");
				// A fresh batch case analysis from the moca engine carries this export's settings.
				// It is named ACTION_EXPORT_MOCA, gets a copy of the document options and has
				// MultiProc turned off before the command receives it.
				CaseAnalysis caCompute = engine.createEmptyCaseAnalysis("batch");
				caCompute.setName(ACTION_EXPORT_MOCA);
				// recopie des options du document (et non de l'application)
				caCompute.getParams().copy(doc.getDocOptions(), false);
				// Suppression du multiproc
				caCompute.getParams().setProperty("Moca", "MultiProc", false);
				// On compute
				CmdComputeMoca cmd = new QCmdComputeMoca(doc, Appl.getAppl().getFrame());
				// Both setters run before firstdo, which starts the computation.
				cmd.setCACompute(caCompute);
				cmd.setUpdateOptionsFromDoc(false);
				// Unlike the other compute actions, this command is not passed to addCommandUndo;
				// after firstdo returns, the chosen folder is opened with FileUtility.open.
				cmd.firstdo();

				// On ouvre le dossier dans l'explorer
				FileUtility.open(out);
			}
		});
		
		actionMap.addAction("test", new DocGrifAbstractAction("OPTION_HIDE", null,null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				CmdCreateProfilGroup cmd = new CmdCreateProfilGroup(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}		
		});
		
		actionMap.addAction("petro_optim_superviseur", new DocGrifAbstractAction("Optim superviseur", null,null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				CmdOptimSuperviseur cmd = new CmdOptimSuperviseur(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}		
		});
	}

}
