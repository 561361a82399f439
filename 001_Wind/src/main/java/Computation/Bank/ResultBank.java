/*
 * Keeps the root of a tree of result nodes (directories and case analyses) along with the state
 * tied to it. That state is the shown case as a path of child indices, a map from engine
 * identifiers to the index of their default case among the root's children, listeners, and users
 * waiting on case paths while a document is opened. Cases are found either by index path, which is
 * written to and read from XML, or by slash-separated names from scripts. addCase, removeCase,
 * clearResults and getDefaultFrozenCurvesDir fire listener events after changing the tree. New
 * names go through the generator's pattern and the dialog loop in chooseNewName.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayerX;

import Cvt.Document;
import Cvt.Import.DocumentEntityImporter;
import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.NameGenerator;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import lombok.Getter;

public class ResultBank extends ResultBankDir {
    /**
     * Path of child indices of the shown case, as built by toXMLPath; "/0" points at the root's
     * first child, the same case "/default" resolves to.
     */
    private String _displayedCase = "/0";
    @Getter
    private final ResultDisplayerX resultDisplayer;
    /**
     * Indices rather than nodes are stored, so an entry stays right only while earlier children
     * keep their places; isDefault checks the bound before reading.
     */
    Map<String,Integer> _defaultPath = new HashMap<>();

    public static final String FROZEN_DIR_CODE_NAME = "frozen";

    /**
     * Each fire method locks this synchronized list while iterating, so adding or removing a
     * listener from another thread waits for the loop to end.
     */
    private final List<BankListenner> _listenners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Users registered against a normalized case path while a document is read; notifyUsers calls
     * them once the document is open.
     */
    private final Map<String, List<BankUser>> _docOpenningUsers = new HashMap<>();

    public ResultBank() {
        this(new ResultDisplayerX());
    }

    public ResultBank(ResultDisplayerX resultDisplayer) {
        this.resultDisplayer = resultDisplayer;
    }

    @Override
    public BankNode clone() {
        // The clone shares this bank's resultDisplayer; copy then fills it from this bank.
        ResultBank clone = new ResultBank(resultDisplayer);
        clone.copy(this);
        return clone;
    }

    @Override
    public void writeExternalXML(IndentWriter out, boolean writeDefault) throws IOException {

        // Writes the displayed path as an attribute and then each child in order; readExternalXML
        // here reads back only that attribute.
        out.write("<bank displayed=\"");
        out.append(String.valueOf(_displayedCase));
        out.write("\">\n");
        out.addIndent(1);
        for (BankNode ca:_children) {
            ca.writeExternalXML(out, writeDefault);
            out.append("\n");
        }
        out.addIndent(-1);
        out.write("</bank>\n");
    }

    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) {
        String displayedPath = (String) attribMap.get("displayed");
        if (displayedPath != null) {
            // "/default" is stored as "/0"; the document options are also registered as a user of
            // that path, and addUser normalizes it again.
            setCaseToDisplay(normalize(displayedPath));
            addUser(displayedPath, helper.getDoc().getDocOptions());
        }
    }

    @Override
    public void clearResults() {
        clearResults(false);
    }

    public void clearResults(boolean trashEverything) {
        // Cases are gathered from the whole tree first so remove events, with a null parent, go
        // out for nested cases too before the nodes are cleared.
        Collection<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
        for (BankNode ca:_children) {
            ca.fillAllCA_Rec(cases);
        }
        
        for (CaseAnalysis caseAnalysis : cases) {
            fireRemoveBankNode(caseAnalysis, null);
            if (trashEverything) {
                caseAnalysis.clearFiles();
            }
        }
        
        for (BankNode ca:_children) {
            ca.clearResults();
        }
        
        _children.clear();
        // Default indices would point at nothing once the children are gone.
        _defaultPath.clear();
    }
    
    public void addCase(CaseAnalysis ca, BankNode newParent) {
        assert (newParent != null);
        BankNode oldParent = ca.getParent();
        // Re-adding to the same parent also removes the case first, so it is listed once.
        // A case removed before (undo of its adding) keeps its parent but is no longer listed.
        if (oldParent != null && oldParent.getIndex(ca) >= 0) {
            oldParent.removeChild(oldParent.getIndex(ca));
        }
        // The parent is set before the node is appended and before listeners hear of it, so they
        // see the new position.
        ca.setParent(newParent);
        newParent.addChild(ca, newParent.getChildCount());
        fireAddBankNode(ca, newParent);
    }

    public void removeCase(CaseAnalysis ca, BankNode oldParent) {
        // The case keeps its parent reference; isInBank and addCase check the parent's index, so
        // it then counts as outside the bank.
        oldParent.removeChild(oldParent.getIndex(ca));
        fireRemoveBankNode(ca, oldParent);
    }

    @Override
    public void addChild(BankNode son, int idx) {
        // With assertions enabled, only a node whose object type is 3 may be put at index 0, the
        // slot getDefaultCaseAnalysis casts to CaseAnalysis.
        assert ((idx != 0) || (son.getObjectType()==3));
        super.addChild(son, idx);
    }

    public void addDefautCaseAnalysis(CaseAnalysis ca, String engineID) {
        // The count taken before addCase is where the case lands, since addCase appends: with two
        // children already present the engine maps to 2.
        int idx = getChildCount();
        addCase(ca, this);
        _defaultPath.put(engineID, idx);
    }

    public CaseAnalysis getDefaultCaseAnalysis() {
        // The default is the root's first child; an empty root gives null.
        if (getChildCount() == 0) {
            return null;
        }
        return (CaseAnalysis)_children.get(0);
    }

    public CaseAnalysis getDefaultCaseAnalysis(String engineID) {
        // An engine with no recorded default gives null.
        Integer idx = _defaultPath.get(engineID);
        if (idx == null) {
            return null;
        }
        return (CaseAnalysis)_children.get(idx);
    }

    public boolean isDefault(BankNode ca) {
        Collection<Integer> paths = _defaultPath.values();
        for (Integer idx : paths) {
            // Compared by identity; indices beyond the current child count are skipped.
            if (idx < _children.size() && ca == _children.get(idx)) {
                return true;
            }
        }
        return false;
    }
    
    public void setCaseToDisplay(String xmlPath) {
        // Stores the path only and fires no event, unlike the CaseAnalysis overload.
        this._displayedCase = xmlPath;
    }

    public void setCaseToDisplay(CaseAnalysis ca){
        // The old case is resolved before the path is overwritten, so listeners get both; it is
        // null if the old path no longer leads to a case.
        CaseAnalysis oldDisplayedCa = fromXMLPath(_displayedCase);
        _displayedCase = toXMLPath(ca);
        fireChangeDisplayedCase(oldDisplayedCa, ca);
    }
    
    public CaseAnalysis getDisplayedCase(){
        CaseAnalysis ca =  fromXMLPath(_displayedCase);
        if (ca == null) {
            // A path that no longer resolves falls back to the root's first child, so null comes
            // back only for an empty root.
            ca = getDefaultCaseAnalysis();
        } 
        return ca;
    }

    /**
     * @return if the user set a displayed case analysis
     */
    public boolean isDisplayedCaseDefined(){
        // No fallback here: true only when the stored path itself leads to a case.
        return fromXMLPath(_displayedCase) != null;
    }

    public ResultBankDir getDefaultFrozenCurvesDir() {
        // The first child of object type 2 is reused; otherwise one is created, named
        // FROZEN_DIR_CODE_NAME, appended and announced to listeners.
        for (BankNode obj : _children) {
            if (obj.getObjectType() == 2) {
                return (ResultBankDir)obj;
            }
        }
        ResultBankDir dir = new ResultBankDir();
        dir.setParent(this);
        dir.setType(2);
        dir.setName(FROZEN_DIR_CODE_NAME);
        addChild(dir, getChildCount());
        fireAddBankNode(dir, this);
        return dir;
    }

    public BankNode getNodeFromPath(String path) {
        if (path == null) {
            return this;
        }
        // split takes a regular expression, so the backslash is quoted. For "a\b", "a" is looked
        // up in the root and "b" in that directory; a path of separators only splits to no names
        // and yields the root.
        String nodes[] = path.split(Pattern.quote("\\"));
        ResultBankDir dir = this;
        for (int i = 0 ; i < nodes.length; i++) {
            BankNode node = dir.getNode(nodes[i]);
            // Bad path
            if (node == null) {
                return null;
            }
            if (i+1 == nodes.length) {
                return node;
            }
            // Bad path
            if (!(node instanceof ResultBankDir)) {
                return null;
            }
            dir = (ResultBankDir)node;
        }
        return this;
    }

    public static BankNode[] getCAPath(BankNode node) {
        List<BankNode> path = new ArrayList<>();
        BankNode parent = node;
        while (parent != null) {
            path.add(parent);
            parent = parent.getParent();
        }
        // Collected from the node up, then reversed so index 0 is the top ancestor and the last
        // entry is the node.
        Collections.reverse(path);
        return path.toArray(new BankNode[0]);
    }

    public boolean isInBank(BankNode node) {
        if (node == this) {
            return true;
        }
        if (node == null) {
            return false;
        }
        BankNode parent = node.getParent();
        // Every ancestor must still list its child; a node removed from its parent but keeping the
        // reference is outside the bank.
        return parent != null && (parent.getIndex(node) >= 0) && isInBank(parent);
    }

    /***
     * Builds the path of a case analysis as the child indices from the root,
     * the root itself giving "".
     *
     * @param ca case analysis to find index
     * @return index of ca with the format "/int" or "/int/int" ...
     */
    public String toXMLPath(CaseAnalysis ca) {
        BankNode[] path = getCAPath(ca);
        StringBuilder sb = new StringBuilder();
        // Each step records where a node sits in its parent: a case that is child 1 of the
        // directory at child 2 of the root gives "/2/1". The path shifts when earlier siblings are
        // removed.
        for (int i = 1; i < path.length; i++) {
            sb.append("/");
            sb.append(path[i-1].getIndex(path[i]));
        }
        return sb.toString();
    }

    /**
     * inverse of {@link ResultBank#toXMLPath(CaseAnalysis)}
     * @param xmlPath path of the ca or "/default"
     */
    public CaseAnalysis fromXMLPath(String xmlPath){
        if (xmlPath == null) {
            return null;
        }
        if (xmlPath.equals("/default")) {
            return getDefaultCaseAnalysis();
        }
        StringTokenizer st = new StringTokenizer(xmlPath, "/");
        BankNode parent = this;
        try {
            while(st.hasMoreTokens()) {
                // A non-numeric token throws NumberFormatException, caught below, giving null.
                int idx = Integer.parseInt(st.nextToken());
                if (idx < 0) {
                    Loggeur.log(Loggeur.WARNING, "ResultBank : invalid xml path : "+xmlPath);
                    return null;
                }
                // An index past the child count is skipped and parent stays put: "/5" on a root
                // with two children stays on the root, which is not a case, so null results.
                if (idx < parent.getChildCount()) {
                    parent =  parent.getChildAt(idx);
                }
            }
            if (parent instanceof CaseAnalysis) {
                return (CaseAnalysis)parent;
            }
            return null;
        } catch (Exception e) {
            Loggeur.log(e);
            return null;
        }
    }

    public CaseAnalysis getCAFromScript(String userPath) {
        if ("/default".equals(userPath)) {
            return getDefaultCaseAnalysis();
        }
        BankNode parent = this;
        StringTokenizer st = new StringTokenizer(userPath, "/");
        try {
            while(st.hasMoreTokens()) {
                // Names compare case-insensitively; a token matching no child is skipped and the
                // walk goes on from the same node, so "/Dir/missing/Run" still reaches Run inside
                // Dir.
                String name = st.nextToken().toLowerCase();
                for(int i = 0; i < parent.getChildCount(); i++) {
                    BankNode child = parent.getChildAt(i);
                    if (child.getName().toLowerCase().equals(name)) {
                        parent = child;
                        break;
                    }
                }
            }
            if (!(parent instanceof CaseAnalysis)) {
                return null;
            }
            return (CaseAnalysis)parent;
        } catch (Exception e) {
            Loggeur.log(Loggeur.FINEST, e.getMessage());
            return null;
        }
    }

    public void addListenner(BankListenner bl) {
        // A listener already present by equals is logged at FINE and not added again, so it is
        // called once per event.
        if (!_listenners.contains(bl)) {
            _listenners.add(bl);
        } else {
            Loggeur.log(Loggeur.FINE, "ResultBank : double addListener()");
        }
    }
    
    public void removeListenner(BankListenner bl) {
        _listenners.remove(bl);
    }
    
    public void fireChangeBankNode(BankNode node) {
        synchronized (_listenners) {
            for (BankListenner listener : _listenners) {
                listener.changeBankNode(node);
            }
        }
    }

    public void fireRemoveBankNode(BankNode node, BankNode parent) {
        synchronized (_listenners) {
            for (BankListenner listener : _listenners) {
                listener.removeBankNode(node, parent);
            }
        }
    }

    public void fireAddBankNode(BankNode node, BankNode parent) {
        synchronized (_listenners) {
            for (BankListenner listener : _listenners) {
                listener.addBankNode(node, parent);
            }
        }
    }

    public void fireChangeDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
        synchronized (_listenners) {
            for (BankListenner listener : _listenners) {
                listener.changeDefaultDisplayedCase(oldDisplayable, newDisplayable);
            }
        }
    }

    public void addUser(String capath, BankUser bl) {
        capath = normalize(capath);
        // "/default" and "/0" share one list; a user already in it is not added twice.
        List<BankUser> userLst = _docOpenningUsers.computeIfAbsent(capath, k -> new ArrayList<>());
        if (!userLst.contains(bl)) {
            userLst.add(bl);
        }
    }

    public void notifyUsers(Document doc, GRIFMessages msgs) {
        // The union removes duplicates, so a user registered under several paths is initialised
        // once.
        Set<BankUser> users = new HashSet<>();
        for (List<BankUser> userLst : _docOpenningUsers.values()) {
            users.addAll(userLst);
        }
        for (BankUser user : users) {
            user.initialiseCaseAfterOpenning(doc, msgs);
        }
    }

    public boolean hasUserNeedLoadCA(String capath) {
        capath = normalize(capath);
        List<BankUser> userLst = _docOpenningUsers.get(capath);
        if (userLst != null) {
            // True if any user of the normalized path needs the case loaded; a path with no users
            // gives false.
            return userLst.stream().anyMatch(BankUser::needLoadCA);
        }
        return false;
    }

    private String normalize(String capath) {
        // Matches fromXMLPath, where "/default" also resolves to the root's first child.
        if ("/default".equals(capath)) {
            return "/0";
        }
        return capath;
    }

    @Override
    public int getObjectType() {
        return 4;
    }
    @Override
    public Icon getDisplayedIcon() {
        return null;
    }
    @Override
    public String getDisplayedName() {
        return ResCvt.getString("DLG_RESULT_BANK_ROOT_TITLE");
    }
    @Override
    public void setName(String name) {
        assert(false); // ne peut etre appele
    }
    @Override
    public String getName() {
        return "bank";
    }
    @Override
    public String getToolTip(MouseEvent e) {
        return getDisplayedName();
    }
    @Override
    public String getPath() {
        // The root has no path of its own; getNodeFromPath(null) returns it.
        return null;
    }
    @Override
    public boolean isLeaf() {
        return false;
    }

    public static final String BANK_CODE_NAME = "bank";
    /**
     * The first character is a letter, digit, underscore or hyphen; later ones may also be '=',
     * ',', ';' or '.'. matches() needs the whole name to fit, so "run_2.a" passes while ".run" and
     * "a b" fail.
     */
    private static final Pattern __bankPattern = Pattern.compile("[A-Za-z0-9_\\-][A-Za-z0-9_=,;\\.\\-]*");
    /**
     * A name counts as taken when getCaseAnalysis finds something under it; isCorrect applies the
     * pattern above.
     */
    private final NameGenerator _bankNameGenerator = new NameGenerator() {
        
        @Override
        public Object findByName(String newName) {
            return getCaseAnalysis(newName);
        }
        
        @Override
        public boolean isCorrect(String name) {
            Matcher matcher = __bankPattern.matcher(name);
            return matcher.matches();
        }
    };

    public NameGenerator getBankNameGenerator(){
        return _bankNameGenerator;
    }

    public static String generateNewName(ResultBank bank, BankNode existingCA, Component compForDisplay) {

        // With no existing case the base is "computation_1"; getNewName turns the base into a
        // proposal that the user confirms or edits in chooseNewName.
        String name = existingCA == null ? "computation_1" : existingCA.getName();
        NameGenerator gen = bank.getBankNameGenerator();
        name = gen.getNewName(name);
        return chooseNewName(bank, name, compForDisplay);

    }

    public static String chooseNewName(ResultBank bank, String oldName, Component compForDisplay) {
        NameGenerator gen = bank.getBankNameGenerator();
        String name = oldName;
        // Loops until cancel, giving null, or a name that fits the pattern and belongs to no case;
        // after an error the dialog reopens with the text just typed.
        while (true) {
            name = CvtOptionPane.showInputDialog(
                    compForDisplay, ResCvt.getString("DLG_COMPUTE_CHOOSE_NAME"), name);
            if (name == null) {
                return null;
            }
            if (!gen.isCorrect(name)) {
                CvtOptionPane.showErrorDialog(compForDisplay,
                        ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
                continue;
            }
            if (gen.findByName(name) == null) {
                return name;
            }
            CvtOptionPane.showErrorDialog(compForDisplay,
                        ResCvt.getString("VERIFY_COMPUTE_NAME_ALREADY_EXISTS"));
        }
    }

    public enum BankVisitResult {
        CONTINUE,
        TERMINATE,
        SKIP_SUBTREE
    }

    public interface BankTreeVisitor {

        BankVisitResult preVisitDirectory(ResultBankDir dir) throws IOException;

        BankVisitResult visitFile(CaseAnalysis ca) throws IOException;

        BankVisitResult postVisitDirectory(ResultBankDir dir) throws IOException;

    }
    /**
     * Visits the children of first, not first itself, depth first in child order; a child that is
     * not a directory is cast to CaseAnalysis.
     */
    public static BankVisitResult walkBankTree(ResultBankDir first, BankTreeVisitor visitor) throws IOException {

        for (int i = 0; i < first.getChildCount(); i++) {
            BankNode child = first.getChildAt(i);
            if (child instanceof ResultBankDir) {
                BankVisitResult res = visitor.preVisitDirectory((ResultBankDir)child);
                // CONTINUE descends. SKIP_SUBTREE skips the descent, but postVisitDirectory still
                // runs. TERMINATE at any point stops the whole walk and is passed up, and the
                // recursion itself only returns CONTINUE or TERMINATE.
                switch (res) {
                    case CONTINUE -> {
                        BankVisitResult res3 = walkBankTree((ResultBankDir)child, visitor);
                        switch (res3) {
                            case TERMINATE -> {
                                return BankVisitResult.TERMINATE;
                            }
                        }
                    }
                    case TERMINATE -> {
                        return BankVisitResult.TERMINATE;
                    }
                }
                BankVisitResult res4 = visitor.postVisitDirectory((ResultBankDir)child);
                switch (res4) {
                    case TERMINATE -> {
                        return BankVisitResult.TERMINATE;
                    }
                }
            } else {
                // For a case, SKIP_SUBTREE has the same effect as CONTINUE.
                BankVisitResult res = visitor.visitFile((CaseAnalysis)child);
                switch (res) {
                    case TERMINATE -> {
                        return BankVisitResult.TERMINATE;
                    }
                }
            }
        }
        return BankVisitResult.CONTINUE;
    }

    public void loadCaseAnalysis(Document doc, CaseAnalysis ca) throws GrifException {
        // A case already loaded is left alone, so repeated calls do nothing; otherwise the
        // importer runs before loadEntity reports into a fresh message list.
        if (!ca.isLoaded()) {
            new DocumentEntityImporter(doc, ca).run();
            GRIFMessages msgs = new GRIFMessages();
            ca.loadEntity(null, doc, msgs);
            if (msgs.containsErrors()) {
                // Any error turns the whole message list into the exception; without errors the
                // messages are only logged.
                throw new GrifException(msgs);
            } else {
                msgs.log(Loggeur::log);
            }
        }
    }
}
