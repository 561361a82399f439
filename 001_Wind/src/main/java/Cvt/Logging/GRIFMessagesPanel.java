/*
 * Shows a set of GRIF messages in a sortable table with an HTML detail pane below it, and moves
 * the editor to whatever element each message came from. Callers hand in data through setMessages
 * and setIntro, and doCreate builds the components. It must run before copyToCtrl, which reads the
 * table model, the intro pane and the detail pane. copyToCtrl records the current page and
 * selection, then sorts a copy of the messages into MessageTableModel and selects the first row.
 * Each row selection renders the detail through getMessageEx and navigates through
 * localiseMessage. copyFromCtrl later restores the recorded selection or page.
 */
package Cvt.Logging;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.renderer.MultiLineRowTableRenderer;

import Util.Appl.Application;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;
import Util.Logging.Loggeur;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.Table.Editor.ButtonEditor;
import Util.Swing.Table.Renderer.ButtonRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Txt.TextWrapper;
import Util.Xml.XMLEscape;

import com.draririo.grif.messages.GRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GRIFMessagesPanel extends BoxDialogEXPanel {

    //component
    private JTable _messagesTable;
    /**
     * Holds the panel's own copy of the messages; the selection listener reads its _msgsList
     * directly by model row index.
     */
    private MessageTableModel _messagesModel;
    /**
     * Shown by copyToCtrl only when it is neither null nor empty; otherwise the intro pane is
     * hidden.
     */
    private String _introMessage;
    private JEditorPane _introLabel;
    private JTextPane _detailedMessage;

    /**
     * Captured in copyToCtrl and restored in copyFromCtrl; a recorded selection takes priority
     * over the recorded page.
     */
    private Page _oldPage;
    private ToolGraph _oldSelection;

    /**
     * Stays null until setMessages is called, in which case copyToCtrl leaves the table as it was.
     */
    private GRIFMessages _messages = null;

    /** Permet de donner les messages à afficher.
     */
    public void setMessages(GRIFMessages mess) {
        // Only stored here; the table is refilled the next time copyToCtrl runs.
        _messages = mess;
    }

    /** Permet d'accéder aux messages positionnés.
     */
    public GRIFMessages getMEssages() {
        return _messages;
    }

    /** Permet de positionner le texte d'introduction  du panneau.
     *
     * @param intro Le texte dans la langue courant de cette locale. Il peut contenir du 'code' html.
     */
    public void setIntro(String intro) {
        _introMessage = intro;
    }

    @Override
    public void doCreate() {
        // An HTML pane, so the intro can carry links; activated links open in the desktop browser,
        // and any failure is logged instead of propagating to Swing.
        _introLabel = new JEditorPane("text/html", "");
        _introLabel.setEditable(false);
        _introLabel.setOpaque(false);
        _introLabel.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    CvtDesktop.browse(String.valueOf(e.getURL()));
                } catch (Exception ex) {
                    Loggeur.log(ex);
                }
            }
        });

        _messagesModel = new MessageTableModel();
        _messagesTable = new CvtJXTable(_messagesModel);

        ListSelectionModel selectionModel = _messagesTable.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Reads _detailedMessage when an event fires, which works because selection events only
        // arrive after doCreate has assigned it below. A cleared selection (row -1) empties the
        // detail pane; otherwise the pane shows the message and the editor jumps to its origin.
        selectionModel.addListSelectionListener((ListSelectionEvent e) -> {
            int selectedIdx = _messagesTable.getSelectedRow();
            StringBuilder msgBuffer = new StringBuilder();
            if (selectedIdx != -1) {
                // The view row must be mapped to the model row because the table can be sorted, so
                // view row 0 is not necessarily the first message.
                int modelIdx = _messagesTable.convertRowIndexToModel(selectedIdx);
                GRIFMessage message = _messagesModel._msgsList.get(modelIdx);
                msgBuffer.append(getMessageEx(message, true));
                localiseMessage(message);
            }
            
            _detailedMessage.setText(msgBuffer.toString());
            _detailedMessage.repaint();
        });
        
        _messagesTable.setRowSelectionAllowed(true);
        _messagesTable.setColumnSelectionAllowed(true);
        _messagesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Table viewport 600x120 and detail scroll 600x150 give the default split before the
        // dialog is packed.
        _messagesTable.setPreferredScrollableViewportSize(new Dimension(600, 120));

        _detailedMessage = new javax.swing.JTextPane();
        _detailedMessage.setContentType("text/html");
        _detailedMessage.setEditable(false);
        _detailedMessage.setOpaque(false);
        // Detail links are logged at INFO and then opened; toURI can throw on a malformed URL,
        // which is caught and logged like any browse failure.
        _detailedMessage.addHyperlinkListener(hle -> {
            if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                Loggeur.log(Level.INFO, hle.getURL());
                try {
                    CvtDesktop.browse(hle.getURL().toURI().toString());
                } catch (Exception ex) {
                    Loggeur.log(ex);
                }
            }
        });

        JScrollPane messageScroll = new JScrollPane(_detailedMessage);
        messageScroll.setPreferredSize(new Dimension(600, 150));
        messageScroll.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_MESSAGE")));

        // Vertical split with the message table on top and the detail pane underneath, so the user
        // can resize the two.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.add(new CvtJScrollPane(_messagesTable));
        splitPane.add(messageScroll);

        // Row 0 (intro) only stretches horizontally, while row 1 (split) takes all vertical
        // weight, so extra height goes to the table and detail.
        add(_introLabel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        add(splitPane, new GBC(0, 1).setFill(GBC.BOTH).setInsets(5).setWeight(100, 100));
    }

    /**
     * Dispatches on the origin's type: a Logical goes to displayLogical, a ToolGraph to
     * displayGraphical, and a Page becomes the current page of its own document. Any other origin
     * type is ignored, and exceptions are logged so a failed jump does not break row selection.
     */
    private void localiseMessage(GRIFMessage message) {
        Object origin = message.getOrigin();
        if (origin == null) {
            return;
        }
        
        try{
            if (origin instanceof Logical log) {                
                Appl.getAppl().displayLogical(log);
            } else if (origin instanceof ToolGraph tg) {
                Appl.getAppl().displayGraphical(tg);
            } else if (origin instanceof Page pg) {
                pg.getParentDoc().setCurrentPage(pg);
            }
        }
        catch(Exception e){
            Loggeur.log(e);
        }
    }
    
    /**
     * Recognises the same three origin types as localiseMessage and returns null for a missing or
     * unrecognised origin, which suppresses the file path in getMessageEx.
     */
    private Document getOriginDoc(GRIFMessage message){
        Object origin = message.getOrigin();
        
        if (origin == null) {
            return null;
        }
        
        if (origin instanceof Logical) {
            return ((Logical) origin).getDoc();
        } else if (origin instanceof ToolGraph) {
            return ((ToolGraph) origin).getParentDoc();
        } else if (origin instanceof Page pg) {
            return pg.getParentDoc();
        }
        
        return null;
    }

    /**
     * In HTML mode the text is wrapped in one html element. A message that already starts with
     * <html> has its own header and footer stripped to avoid nesting, and plain text is converted
     * instead. In text mode tags are removed with newlines as separators and entities are
     * unescaped. Example: plain "Value missing" from a saved document that is not the current one
     * yields html, converted text, a br, the file path, then the closing tag.
     */
    private String getMessageEx(GRIFMessage msg, boolean toHTML) {
        String msgTxt = msg.getMessage();
        StringBuilder sb = new StringBuilder();

        if (toHTML) {
            sb.append("<html>");
            boolean msgInHTML = msgTxt.startsWith("<html>");
            if (msgInHTML) {
                sb.append(TextWrapper.removeHtmlHeaderFooter(msgTxt));
            } else {
                sb.append(TextWrapper.replaceToHtml(msgTxt));
            }

            sb.append("<br/>");
        } else {
            sb.append(XMLEscape.fromXML(TextWrapper.unHtml(msgTxt, "\n")));
            sb.append("\n");
        }

        Application application = Application.getApplication();
        Document docOfMessage = getOriginDoc(msg);

        // The file path is appended only inside the full application, only when the origin belongs
        // to another document than the one being edited, and only when that document has a file.
        if (((application instanceof Appl )) && (docOfMessage != null)) {
            Appl appl = (Appl) application;
            if (appl.getDocument() != docOfMessage && docOfMessage.isFileAlreadySaved() == true) {
                if (toHTML) {
                    sb.append(TextWrapper.toHtml(docOfMessage.getFile().toString()));
                } else {
                    sb.append(docOfMessage.getFile());
                }
            }
        }

        if (toHTML) {
            sb.append("</html>");
        }

        return sb.toString();
    }

    /**
     * The current page and selection are recorded before anything else, so copyFromCtrl can
     * restore them even when no messages were set.
     */
    @Override
    public void copyToCtrl() {
        Application application = Application.getApplication();
        if (application instanceof Appl) {
            Appl appl = (Appl) application;
            Document doc = appl.getDocument();
            if (doc != null) {
                _oldPage = doc.getCurrentPage();
                _oldSelection = doc.getGraphicManager().getSelectedGraph();
            }
        }

        if (_messages == null) {
            return;
        }


        List<GRIFMessage> msgsList = new ArrayList<>();
        
        int _errorCount = 0;
        int _warnCount = 0;

        for (GRIFMessage grifMessage : _messages) {
            msgsList.add(grifMessage);
            _errorCount += (grifMessage.getLevel() == Level.SEVERE) ? 1 : 0;
            _warnCount += (grifMessage.getLevel() == Level.WARNING) ? 1 : 0;
        }
        
        // Sorts by GRIFMessage's natural ordering, so the table's first row, selected below, is
        // the first message in that order.
        Collections.sort(msgsList);
        
        // The extra action column appears only if at least one origin implements
        // WithLocaliserAction and returns a non-null action.
        boolean withGotoColumn = msgsList.stream().anyMatch(msg -> {
            Object origin = msg.getOrigin();
            if(origin instanceof WithLocaliserAction withAction){
                return withAction.getLocaliserAction() != null;
            }
            return false;        
        });
        
        // The model fires a structure change, so the table re-reads the column count, 4 or 5
        // depending on the flag.
        _messagesModel.setMessages(msgsList,withGotoColumn);

        if ((_introMessage != null) && (_introMessage.isEmpty() == false)) {
            _introLabel.setText(_introMessage);
            _introLabel.setVisible(true);
        } else {
            _introLabel.setVisible(false);
        }

        // Cleared first because selecting row 0 below fires the listener, which fills the detail
        // pane and navigates to the first message's origin.
        _detailedMessage.setText("");

        if (_messagesModel.getRowCount() > 0) {
            _messagesTable.setRowSelectionInterval(0, 0);
        }
        
        if(withGotoColumn){
            // Taller rows leave room for the button drawn in the action column.
            _messagesTable.setRowHeight(32);
        }
        // Resizes the enclosing box to fit the new content and intro visibility.
        packParentBox();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        Application application = Application.getApplication();
        if (application instanceof Appl) {
            Appl appl = (Appl) application;
            Document doc = appl.getDocument();

            if (_oldSelection != null) {
                doc.getGraphicManager().setSelected(_oldSelection, true, true);
                appl.displayGraphical(_oldSelection);
            } else if (_oldPage != null) {
                doc.setCurrentPage(_oldPage);
            }
        }
    }

    /**
     * Columns are fixed by the IDX constants; IDX_GOTO exists only while withGotoColumn is true,
     * because getColumnCount then returns 5.
     */
    private class MessageTableModel extends AbstractTableModel implements TableModelWithColumnDefines {
        private static final int IDX_LEVEL = 0;
        private static final int IDX_LOCALISATION = 1;
        private static final int IDX_ORIGINE = 2;
        private static final int IDX_MESSAGE = 3;
        private static final int IDX_GOTO = 4;
        
        private final List<GRIFMessage> _msgsList = new ArrayList<>();
        private boolean withGotoColumn = false;

        @Override
        public int getRowCount() {
            return _msgsList.size();
        }
        
        /**
         * Copies the entries into the model's own list, so later changes to the caller's list do
         * not reach the table.
         */
        public void setMessages(List<GRIFMessage> msgs, boolean withGotoColumn){
            _msgsList.clear();
            _msgsList.addAll(msgs);
            this.withGotoColumn = withGotoColumn;
            fireTableStructureChanged();
        }
        
        public GRIFMessage getMessageAt(int rowIdx) {
            return _msgsList.get(rowIdx);
        }

        @Override
        public int getColumnCount() {
            return withGotoColumn ? 5 : 4;
        }

        @Override
        public String getColumnName(int column) {
            // The action column falls through to the default and gets an empty header.
            switch (column) {
                case IDX_LEVEL:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_LEVEL");
                case IDX_LOCALISATION:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_LOCALISATION");
                case IDX_ORIGINE:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_SOURCE");
                case IDX_MESSAGE:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_MESSAGE");
                default:
                    // do nothing;
            }
            return "";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Typing the action column as GrifAbstractAction pairs it with the button renderer and
            // editor supplied below.
            if(columnIndex == IDX_LEVEL) {
                return Level.class;
            }
            if(columnIndex == IDX_GOTO) {
                return GrifAbstractAction.class;
            }
            return super.getColumnClass(columnIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            GRIFMessage msg = _msgsList.get(rowIndex);
            switch (columnIndex) {
            case IDX_LEVEL:
                return msg.getLevel();
            case IDX_LOCALISATION: {
                Object loc = msg.getLocalisation();
                return (loc == null) ? "" : loc.toString();
            }
            case IDX_ORIGINE: {
                Object origine = msg.getOrigin();
                return (origine == null) ? "" : origine.toString();
            }
            case IDX_MESSAGE:
                return msg.getMessage();
            // Clears the action's title before returning it for the button cell; origins without
            // WithLocaliserAction give an empty cell.
            case IDX_GOTO: {
                if(msg.getOrigin() instanceof WithLocaliserAction withAction){
                    GrifAbstractAction action = withAction.getLocaliserAction();
                    if(action != null){
                        action.setTitle(null);
                    }
                    return action;
                }
                return null;
            }
            default:
                return null;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // la gestion des actions est delegue a l editeur de cellule
            return columnIndex == IDX_GOTO;
        }

        @Override
        public int getColPreferedSize(int col) {
            switch (col) {
                case IDX_LEVEL:
                case IDX_LOCALISATION:
                case IDX_ORIGINE:
                    return 80;
                case IDX_MESSAGE:
                    return 360;
                case IDX_GOTO:
                    return 40;
                default:
                    return 0;
            }
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col) {
            if(col == IDX_GOTO){
                return new ButtonRenderer();
            }
            return new MessageTableCellRenderer(this);
        }

        @Override
        public TableCellEditor getColumnCellEditor(int i) {
            if(i == IDX_GOTO){
                return new  ButtonEditor();
            }
            return null;
        }
    }

    /**
     * Turns the level into its localized name and cuts the message down to plain text. Each row is
     * coloured by its level, and the message column's tooltip shows the full HTML detail.
     */
    private class MessageTableCellRenderer extends MultiLineRowTableRenderer {
        private MessageTableModel _model;
        /**
         * 200 * 1000 = 200,000 characters; longer messages are cut before tag stripping in the
         * cell text only.
         */
        private static final int MAX_MSG_SIZE = 200 * 1000;

        public MessageTableCellRenderer(MessageTableModel model) {
            super();
            _model = model;
        }

        private String getMessage(String message) {
            if (message.length() > MAX_MSG_SIZE) {
                message = message.substring(0, MAX_MSG_SIZE);
            }
            return message;
        }
        
        @Override
        protected String getText(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column){
            
            // Compares against model column indexes, since the user may reorder columns and the
            // view index would then differ.
            int colModel = table.convertColumnIndexToModel(column);
            if (colModel == MessageTableModel.IDX_LEVEL) {
                Level level = (Level) value;
                return level.getLocalizedName();
            } else if (colModel == MessageTableModel.IDX_MESSAGE) {
                if (value != null) {
                    String message = (String) value;                    
                    // Tags are replaced by spaces so the cell shows one flowing line of text, with
                    // entities unescaped.
                    return XMLEscape.fromXML(TextWrapper.unHtml(getMessage(message), " "));                    
                }
            }
            return super.getText(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);

            // The level is read from the same row through its current view column, so colouring
            // survives column moves. SEVERE rows become red, WARNING rows orange (FF9300), and all
            // others black.
            int levelColInTable = table.convertColumnIndexToView(MessageTableModel.IDX_LEVEL);
            Level level = (Level) table.getValueAt(row, levelColInTable);
            Color color = Color.BLACK;

            if(level == Level.SEVERE) {
                color = Color.RED;
            } else if(level == Level.WARNING) {
                color = ColorConvert.getColorFromHtml("FF9300");
            }
            
            comp.setForeground(color);
        }

        @Override
        protected String getToolTipText(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
            // Only the message column gets the rich tooltip, built from the model message, so it
            // is not truncated and includes the origin's file path.
            int colModel = table.convertColumnIndexToModel(tableColumn);
            if (colModel == MessageTableModel.IDX_MESSAGE) {
                int rowModel = table.convertRowIndexToModel(tableRow);
                // A model row of -1 gives an empty tooltip instead of a failed list lookup.
                if (rowModel == -1) {
                    return "";
                }
                GRIFMessage msg = _model.getMessageAt(rowModel);
                return getMessageEx(msg, true);
            }
            return super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
        }
    }
}
