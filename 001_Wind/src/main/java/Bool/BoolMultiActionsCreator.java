/*
 * Registers the application-level Swing actions into a shared GrifActionMap under string keys.
 * Each module's fillActions adds its entries first, then file import, edit layout, tools, compute,
 * debug and grouping actions are added here. Document actions mostly follow one pattern: build a
 * Command on the Document, run it once with firstdo, then pass it to doc.addCommandUndo so it can
 * be undone. Related commands are gathered in a CmdArray so they undo as one step. The creator
 * keeps only the Appl and map given at construction, and the map is filled only when
 * createApplActions is called.
 */
package Bool;

import TalveVel.BAppl;
import TalveVel.BCmdCreateGroupEx;

import Bool.Cmd.CmdComputeAlbiziaMultiBool;
import Bool.Import.CmdImportFile;

import Computation.CmdShowSynthesisResults;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.DocGrifAbstractActionWithSubArgs;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdRepareDocument;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdOrganisePage;
import ETree.Doc.ELogDefineFactory;
import ETree.EAppl;

import Torsalio.RAppl;

import Risk.Cmd.DCmdOrganisePage;
import Risk.DAppl;
import Risk.Doc.DLogDefineFactory;

import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdRepareDocument;
import SIL.SAppl;

import Tree.ArboLog.TLogTreeBox;
import Tree.Cmd.TCmdOrganisePage;
import Tree.TAppl;

import Util.File.DocFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Aralia actions built at Appl level.
 */
public class BoolMultiActionsCreator {

	/**
	 * Target map shared with the modules' fillActions calls; every addAction in this class writes
	 * into it.
	 */
	private final GrifActionMap _actionMap;
	/**
	 * Used as the owner frame for dialogs and, cast to BoolMultiAppl, as the source of the import
	 * filter.
	 */
	private final Appl _appl;


	public BoolMultiActionsCreator(Appl appl, GrifActionMap actionMap) {
		this._appl = appl;
		this._actionMap = actionMap;
	}

	/**
	 * Module fills run before the local create methods, so a key registered by both ends up with
	 * whatever addAction keeps on the later call.
	 */
	public void createApplActions() {

		EAppl.fillActions(this._appl, this._actionMap);
		TAppl.fillActions(this._appl, this._actionMap);
		BAppl.fillActions(this._actionMap);
		SAppl.fillActions(this._appl, this._actionMap);
		RAppl.fillActions(this._actionMap);
		DAppl.fillActions(this._appl, this._actionMap);

		createActionMenuFile();
		createActionMenuEdit();
		createActionMenuTools();
		createActionMenuDataAndCompute();
		createActionDebug();


		// The grouping command runs at once and is then recorded for undo; getHelpId links this
		// action to its help topic.
		_actionMap.addAction("groupingEX", new DocGrifAbstractAction("MENU_GROUP_GROUP_EX", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				Command cmd = new BCmdCreateGroupEx(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}

		});
	}

	private void createActionDebug() {

		// Repair runs in two passes, general then SIL-specific, each executed before being added
		// to one CmdArray, so a single undo reverts both.
		_actionMap.addAction("repareDocument", new DocGrifAbstractAction("MENU_DEBUG_REPARE_DOCUMENT", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdArray cmds = new CmdArray(doc);

				Command cmd = new CmdRepareDocument(doc);
				cmd.firstdo();
				cmds.add(cmd);

				Command cmdSil = new SCmdRepareDocument(doc);
				cmdSil.firstdo();
				cmds.add(cmdSil);

				doc.addCommandUndo(cmds);
			}

		});
	}

	private void createActionMenuDataAndCompute() {
		_actionMap.addAction("displayca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS",null,null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {

				// Uses the application frame as dialog owner; the command is run but never passed
				// to addCommandUndo, so showing results adds no undo step.
				CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(_appl.getFrame(), doc);
				cmd.firstdo();

			}
		});

		_actionMap.addAction("albizia", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",ResIcon.getIcon("COMPUTE_RESTART")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {

				// The current page is handed to keepCurrentPageSelection before the compute
				// command is built, so that call sees the page as it was before computing.
				doc.getGraphicManager().keepCurrentPageSelection(doc.getCurrentPage());
				CmdComputeAlbiziaMultiBool cmd = new CmdComputeAlbiziaMultiBool(doc,_appl.getFrame());
				cmd.firstdo();
				doc.addCommandUndo(cmd);

			}
		});
	}

	private void createActionMenuFile() {

		// Two entry points share one body: the plain actionPerformed forwards an empty list, while
		// a caller with exactly one argument supplies the file directly; any other count behaves
		// like the empty case.
		_actionMap.addAction("importFile", new DocGrifAbstractActionWithSubArgs("MENU_FILE_IMPORT_ACTION",null,null,1) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {

				// An empty list makes args.size() zero, so no file is preset on the command.
				actionPerformed(doc, ae, new ArrayList<Object>());
			}

			@Override
			public void actionPerformed(Document doc, ActionEvent ae, List<Object> args) {
				CmdImportFile cmd = new CmdImportFile(doc);

				// if there is one argument, treat as a filename instead of user input
				if (args.size() == 1) {
					// toString accepts any object, so a File argument works as well as a String
					// path.
					String filePath = args.get(0).toString();
					// The filter is read from BoolMultiAppl, so this branch needs _appl to be that
					// subtype or the cast throws ClassCastException.
					DocFileFilter docFileFilter = new DocFileFilter((((BoolMultiAppl)_appl).getImportFilter()));
					File f = new File(filePath);
					// This check is an assert, so it is evaluated only when the JVM runs with
					// assertions enabled.
					assert(docFileFilter.accept(f));

					cmd.setFile(f);
				}

				// Runs whether or not a file was preset, and is recorded for undo in both cases.
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}

	private void createActionMenuEdit() {
		_actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke.getKeyStroke("F7")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Chooses the organise command by the current page's manager type: 1 runs
				// TCmdOrganisePage, 3 CmdOrganiseBlocPage, 12 DCmdOrganisePage, 10
				// ECmdOrganisePage. Types 1 and 3 are the ones newTree and newBloc create. Any
				// other type does nothing and records no undo step.
				int pageType = doc.getCurrentPage().getMngType();
				if( pageType == 1 ){
					TCmdOrganisePage cmd = new TCmdOrganisePage(doc);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				} else if ( pageType == 3) {
					CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				} else if (pageType == 12) {
					DCmdOrganisePage cmd = new DCmdOrganisePage(doc);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				} else if (pageType == 10) {
					ECmdOrganisePage cmd = new ECmdOrganisePage(doc);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			}
		});
		/** ********* action pour auto layout toutes les pages ********* */
		_actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke.getKeyStroke("ctrl F7")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Saved so the document can be put back on it with doc.setCurrentPage once every
				// page has been laid out.
				Page originalPage = doc.getGraphicManager().getCurrentPage();
				// One CmdArray collects the per-page commands so ctrl F7 undoes as one step; when
				// no page has a handled type it is still pushed, empty.
				CmdArray cmds = new CmdArray(doc);
				for (Page pg : doc.getGraphicManager().getPages()) {
					Command cmd;
					int pageType = pg.getMngType();
					if (pageType == 1) {
						cmd = new TCmdOrganisePage(doc);
					} else if (pageType == 3) {
						cmd = new CmdOrganiseBlocPage(doc);
					} else if (pageType == 12) {
						cmd = new DCmdOrganisePage(doc);
					} else if (pageType == 10) {
						cmd = new ECmdOrganisePage(doc);
					} else {
						// page types without auto layout are skipped
						continue;
					}
					// Each command is built from the document alone, so it must be aimed at its
					// page before firstdo.
					cmd.setCurrentPage(pg);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
				doc.setCurrentPage(originalPage);

			}
		});
	}

	private void createActionMenuTools() {
		_actionMap.addAction("displayLogicalTree", new DocGrifAbstractAction("MENU_TOOLS_DISPLAY_LOGICAL_TREE",null,null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Opens a modal logical tree dialog with the frame as owner; no command or undo
				// entry is created.
				TLogTreeBox box = new TLogTreeBox(_appl.getFrame());
				box.DoModal();

			}
		});


		_actionMap.addAction("newTree",
				new DocGrifAbstractAction("MENU_NET_MODEL_FAULT_TREE", BoolMultiAppl.getModulePageIcon(1), null) {
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {
						// The page-creation actions differ only in the manager type given to
						// setMngType, which also picks the menu icon. For example, newTree uses 1,
						// so its pages are the ones autoLayout handles with TCmdOrganisePage.
						// setInitNewPage(true) is set before firstdo.
						CmdPageNew pageNew = new CmdPageNew(doc, true);
						pageNew.setInitNewPage(true);
						pageNew.setMngType(1);
						pageNew.firstdo();
						doc.addCommandUndo(pageNew);
					}
				});
		_actionMap.addAction("newBloc",
				new DocGrifAbstractAction("MENU_NET_MODEL_BLOC", BoolMultiAppl.getModulePageIcon(3), null) {
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {
						CmdPageNew pageNew = new CmdPageNew(doc, true);
						pageNew.setInitNewPage(true);
						pageNew.setMngType(3);
						pageNew.firstdo();
						doc.addCommandUndo(pageNew);
					}
				});
		_actionMap.addAction("newRisk",
				new DocGrifAbstractAction("MENU_NET_RISK_MODEL", BoolMultiAppl.getModulePageIcon(DLogDefineFactory.MNG_TYPE), null) {
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {
						CmdPageNew pageNew = new CmdPageNew(doc, true);
						pageNew.setInitNewPage(true);
						pageNew.setMngType(DLogDefineFactory.MNG_TYPE);
						pageNew.firstdo();
						doc.addCommandUndo(pageNew);
					}
				});

		_actionMap.addAction("newETree",
				new DocGrifAbstractAction("MENU_NET_MODEL_ETREE", BoolMultiAppl.getModulePageIcon(ELogDefineFactory.MNG_TYPE), null) {
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {
						CmdPageNew pageNew = new CmdPageNew(doc, true);
						pageNew.setInitNewPage(true);
						pageNew.setMngType(ELogDefineFactory.MNG_TYPE);
						pageNew.firstdo();
						doc.addCommandUndo(pageNew);
					}
				});

		_actionMap.addAction("newSSIL",
				new DocGrifAbstractAction("MENU_NEW_SSIL", BoolMultiAppl.getModulePageIcon(2), null) {
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {

						// Unlike the other new-model actions, this one runs SCmdCreateSSIF instead
						// of CmdPageNew, although its icon is looked up with type 2.
						SCmdCreateSSIF cmd = new SCmdCreateSSIF(doc);
						cmd.firstdo();
						doc.addCommandUndo(cmd);

					}
				});

		_actionMap.addAction("newTorsalio",
				new DocGrifAbstractAction("MENU_NET_MODEL_RN",BoolMultiAppl.getModulePageIcon(4), null) {
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {
						// Pages of manager type 4 match none of the autoLayout branches, so F7 and
						// ctrl F7 skip them.
						CmdPageNew pageNew = new CmdPageNew(doc, true);
						pageNew.setInitNewPage(true);
						pageNew.setMngType(4);
						pageNew.firstdo();
						doc.addCommandUndo(pageNew);
					}
				});
	}
}
