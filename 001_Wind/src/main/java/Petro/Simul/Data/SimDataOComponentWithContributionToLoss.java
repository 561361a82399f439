/*
 * Binds a loss-contribution component to the simulation tables and variables it reads, so their
 * values can be fetched through typed getters. The constructor resolves six shared entries by
 * fixed names and ten per-component entries whose names are derived from the component through
 * OExportUtils.getVarNameFromRdp. An entry that is not found stays null and is only logged at
 * FINEST, so a missing entry does not stop construction. getQLogs gathers all sixteen fields, and
 * the getters turn each table into a value list or each variable into a double.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Export.OExportUtils;

import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithContributionToLoss extends SimDataLog
{
    // Données globales de la SimuNet
    private QLogTab  	_total_current_loss = null;
    /**
     * Shared entries use the same unqualified name for every component, so all instances built on
     * one QNetManager look up the same global tables and variables.
     */
    private QLogTab 	_loss = null;
    private QLogTab		_nb_total = null;
    private QLogTab		_part_loss = null;
    private LogVar      _to_update_contrib = null;
    private LogVar      _nb_flare = null;


    // Données locales a chaque OComponentWithContributionToLoss
    private QLogTab 	_current_loss = null;
    /**
     * These and _current_loss above are per-component: their names are derived from this component
     * and a base name, so each instance resolves its own entries.
     */
    private QLogTab 	_contrib_nb = null;
    private QLogTab 	_condition_to_contrib = null;
    private QLogTab 	_previous_loss = null;
    private QLogTab 	_contrib_Fail = null;
    private QLogTab 	_contrib_PM = null;
    private QLogTab 	_contrib_restart = null;
    private QLogTab 	_contrib_SIMOPS = null;
    private QLogTab 	_max_contrib = null;
    /**
     * The only per-component scalar; every other local entry is a table read as a list.
     */
    private LogVar	    _eval_max_contrib = null;


    public SimDataOComponentWithContributionToLoss(QNetManager qMng, OComponentWithContributionToLoss comp)
    {
        // The cast requires the component to also be a Logical; otherwise a ClassCastException is
        // thrown here, before any lookup.
        super((Logical) comp);

        String tabName;

        // Global
        tabName = "_total_current_loss";
        // A null lookup counts as an optional entry: it is logged at FINEST and the field remains
        // null, which the has… methods report later.
        _total_current_loss = getLogTab(qMng, tabName);
        if (_total_current_loss == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName);
        }

        tabName = "_loss";
        _loss = getLogTab(qMng, tabName);
        if (_loss == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName);
        }

        tabName = "_nb_total";
        _nb_total = getLogTab(qMng, tabName);
        if (_nb_total == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName);
        }

        tabName = "_part_loss";
        _part_loss = getLogTab(qMng, tabName);
        if (_part_loss == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName);
        }


        String varName;
        varName = "_to_update_contrib";
        _to_update_contrib = getLogVar(qMng, varName);
        if (_to_update_contrib == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (var) inexistante  :" + varName);
        }

        varName = "_nb_flare";
        _nb_flare = getLogVar(qMng, varName);
        if (_nb_flare == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (var) inexistante  :" + varName);
        }

        // Local
        String tabName1;
        // Local names come from the component plus a base name such as "current_loss", unlike the
        // fixed global names above.
        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "current_loss");
        _current_loss= getLogTab(qMng, tabName1);
        if (_current_loss == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }

        tabName1= OExportUtils.getVarNameFromRdp((Logical)comp, "Contrib_nb");
        _contrib_nb = getLogTab(qMng, tabName1);
        if (_contrib_nb == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }

        tabName1= OExportUtils.getVarNameFromRdp((Logical)comp, "Condition_to_contrib");
        _condition_to_contrib = getLogTab(qMng, tabName1);
        if (_condition_to_contrib == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }

        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "previous_loss");
        _previous_loss = getLogTab(qMng, tabName1);
        if (_previous_loss == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }

        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "contrib_Fail");
        _contrib_Fail = getLogTab(qMng, tabName1);
        if (_contrib_Fail == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }
        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "contrib_PM");
        _contrib_PM = getLogTab(qMng, tabName1);
        if (_contrib_PM == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }
        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "contrib_restart");
        _contrib_restart = getLogTab(qMng, tabName1);
        if (_contrib_restart == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }
        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "contrib_SIMOPS");
        _contrib_SIMOPS = getLogTab(qMng, tabName1);
        if (_contrib_SIMOPS == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }
        tabName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "max_contrib");
        _max_contrib = getLogTab(qMng, tabName1);
        if (_max_contrib == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (tab) inexistante  :" + tabName1);
        }

        String varName1;
        // Fetched with getLogVar rather than getLogTab because, like _to_update_contrib and
        // _nb_flare, it is a single variable and not a table.
        varName1 = OExportUtils.getVarNameFromRdp((Logical)comp, "eval_max_contrib");
        _eval_max_contrib = getLogVar(qMng, varName1);
        if (_eval_max_contrib == null)
        {
            Loggeur.log(Loggeur.FINEST, "Donn\u00e9e (var) inexistante  :" + varName1);
        }
    }

    public static void addGlobals(QNetManager qMng) {
    }

    @Override
    public List<Logical> getQLogs() {
        // A new list is built on each call, with local and shared entries interleaved in the order
        // written; fields that stayed null are passed to addQLogs as they are.
        List<Logical> datas = new ArrayList<Logical>();

        addQLogs(datas, _current_loss);
        addQLogs(datas, _contrib_nb);
        addQLogs(datas, _loss);
        addQLogs(datas, _total_current_loss);
        addQLogs(datas, _nb_total);
        addQLogs(datas, _part_loss);

        addQLogs(datas, _to_update_contrib);
        addQLogs(datas, _nb_flare);
        addQLogs(datas, _condition_to_contrib);
        addQLogs(datas, _previous_loss);

        addQLogs(datas, _contrib_Fail);
        addQLogs(datas, _contrib_PM);
        addQLogs(datas, _contrib_restart);
        addQLogs(datas, _contrib_SIMOPS);

        addQLogs(datas, _max_contrib);
        addQLogs(datas, _eval_max_contrib);

        return datas;
    }

    /**
     * Table getters read their field through getValues; has… checks exist only for current loss,
     * contribution count, loss and total current loss.
     */
    public List<CvtNumber> getCurrentLoss()		{return getValues(_current_loss);}
    public boolean hasCurrentLoss()				{return _current_loss != null;}

    public List<CvtNumber> getContribNb()		{return getValues(_contrib_nb);}
    public boolean hasContribNb()				{return _contrib_nb != null;}

    public List<CvtNumber> getGlobalLoss()		{ return getValues(_loss);}
    public boolean hasGlobalLoss()				{return _loss != null;}

    public List<CvtNumber> getGlobalTotalCurrentLoss()		{ return getValues(_total_current_loss);}
    public boolean hasGlobalTotalCurrentLoss()				{return _total_current_loss != null;}

    public List<CvtNumber> getGlobalNbTotal()		{ return getValues(_nb_total);}

    public List<CvtNumber> getGlobalPartLoss()		{ return getValues(_part_loss);}

    /**
     * Scalar getters return a double read through getValue from the shared or local variable.
     */
    public double  getGlobaltoUpdateContrib()		{ return getValue(_to_update_contrib);}

    public double  getGlobalNbFlare()		{ return getValue(_nb_flare);}

    public List<CvtNumber> getCondition_to_Contrib()	{ return getValues(_condition_to_contrib)	;}

    public List<CvtNumber> getPreviousLoss()	{ return getValues(_previous_loss)	;}

    public List<CvtNumber> getContribFail()		{ return getValues(_contrib_Fail)	;}

    public List<CvtNumber> getContribPM()		{ return getValues(_contrib_PM)	;}

    public List<CvtNumber> getContribRestart()	{ return getValues(_contrib_restart);}

    public List<CvtNumber> getContribSIMOPS()	{ return getValues(_contrib_SIMOPS)	;}

    public List<CvtNumber> getMaxcontrib()		{ return getValues(_max_contrib)	;}

    public double  getEvalMaxContrib()		{ return getValue(_eval_max_contrib);}

}
