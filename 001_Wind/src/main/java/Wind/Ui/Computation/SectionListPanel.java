/*
 * A Swing list showing section headers, each followed by its items, in one flat model kept
 * alongside an ordered map from section to items. addItem and removeItem update both structures
 * directly; drag and drop edits only the flat model and then rebuilds the map from it, so a
 * header's position in the list defines what it contains. The contents round-trip through JSON
 * holding a "RESULTS" array of objects with "metadata" and "items". When empty sections are not
 * allowed, sections left without items are dropped on removal and after import. Drag mode also
 * adds a delete popup; without it the list is painted dimmed.
 */
package Wind.Ui.Computation;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Logging.Loggeur;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.plaf.LayerUI;

import lombok.Getter;

public class SectionListPanel<S extends SectionListPanel.Section, T extends SectionListPanel.Item> extends JPanel {
  @Getter
  private final LinkedHashMap<S, LinkedList<T>> data = new LinkedHashMap<>();
  /**
   * Holds headers and items mixed; most code recognises a header by it being a key of data, while
   * reorderDataModel treats anything that is not an Item as a header.
   */
  private final DefaultListModel<Object> model = new DefaultListModel<>();
  private final JList<Object> list = new JList<>(model);
  private final boolean enableEmptySection;
  private final SectionFactory<S> sectionFactory;
  private final ItemFactory<S, T> itemFactory;
  
  private static final ObjectMapper MAPPER = new ObjectMapper();
  
  public interface Section {
    String getDisplayName();
    
    JsonNode getExportMetadata(ObjectMapper mapper);
    
  }
  
  public interface Item {
    String getDisplayName();
    
    JsonNode getExportMetadata(ObjectMapper mapper);
  }
  
  public SectionListPanel(boolean dragEnabled,
                          boolean enableEmptySection,
                          SectionFactory<S> sectionFactory,
                          ItemFactory<S, T> itemFactory) {
    this.enableEmptySection = enableEmptySection;
    this.sectionFactory = sectionFactory;
    this.itemFactory = itemFactory;
    setLayout(new BorderLayout());
    
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new SectionRenderer());
    
    // The popup is only wired in drag mode; both press and release are checked because Swing
    // reports the popup trigger on either, depending on the platform.
    if (dragEnabled) {
      list.setDragEnabled(true);
      list.setDropMode(DropMode.INSERT);
      list.setTransferHandler(new SectionTransferHandler());
      
      list.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger())
            showMenu(e);
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger())
            showMenu(e);
        }
      });
    }
    
    

    // Crée un composant de scroll
    JScrollPane scrollPane = new JScrollPane(list);

    // Panneau supérieur "glass" semi-transparent
    JPanel glass = new JPanel();
    glass.setOpaque(false);
    glass.setBackground(new Color(0, 0, 0, 20));
    glass.setLayout(null); // permet un positionnement absolu si besoin

    JLayer<JScrollPane> layer = new JLayer<>(scrollPane, new LayerUI<JScrollPane>() {
      @Override
      public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // Without drag, a black fill at alpha 20 of 255 is painted over the whole scroll pane,
        // dimming it.
        if (!dragEnabled) {
          Graphics2D g2 = (Graphics2D) g.create();
          g2.setColor(new Color(0, 0, 0, 20)); // 20/255 = opacité faible
          g2.fillRect(0, 0, c.getWidth(), c.getHeight());
          g2.dispose();
        }
      }
    });

    add(layer, BorderLayout.CENTER);
  }
  
  public void addItem(T item, S section) {
    // A new section's header is appended at the end of the model, also when the item is null.
    data.computeIfAbsent(section, s -> {
      model.addElement(s);
      return new LinkedList<>();
    });
    
    if (item == null) {
      if (!enableEmptySection)
        throw new IllegalArgumentException("Null item is only allowed when enableEmptySection is true");
      return;
    }
    
    data.get(section).add(item);
    
    // Puts the item right after the section's last item: header at 3 with items at 4 and 5 gives
    // size 3 after the add, so index 6.
    int index = model.lastIndexOf(section) + data.get(section).size();
    model.add(index, item);
  }
  
  /**
   * Stops at the first section in map order that held the item; model.removeElement drops the
   * first equal element in the list. A section emptied this way loses its header unless empty
   * sections are allowed.
   */
  public void removeItem(T item) {
    S emptySection = null;
    
    for (Map.Entry<S, LinkedList<T>> entry : data.entrySet()) {
      if (!entry.getValue().remove(item)) {
        continue;
      }
      
      model.removeElement(item);
      if (entry.getValue().isEmpty()) {
        emptySection = entry.getKey();
      }
      break;
    }
    
    if (emptySection != null && !enableEmptySection) {
      model.removeElement(emptySection);
      data.remove(emptySection);
    }
  }
  
  /**
   * Gathers the header at start plus every following element up to the next header or the end of
   * the list.
   */
  private List<Object> extractSectionBlock(int start) {
    List<Object> block = new ArrayList<>();
    block.add(model.get(start));
    
    for (int i = start + 1; i < model.size(); i++) {
      Object o = model.get(i);
      if (data.containsKey(o))
        break;
      block.add(o);
    }
    return block;
  }
  
  private boolean sameSection(int from, int to) {
    // Insert-mode drop indexes run from 0 to size inclusive, so size itself is valid. Example:
    // item at 2 under header 0, next header at 4; a drop at 4 checks the section of row 3, which
    // is the same.
    if (to < 0 || to > model.getSize()) return false;
    
    // 1. Dropping before a header or at the end places the item after the element just above
    if (to == model.getSize() || data.containsKey(model.get(to))) {
      return getSection(from) == getSection(to - 1);
    }
    
    // 2. Sections are identified by the nearest header above
    return getSection(from) == getSection(to);
  }

  
  /**
   * Walks upward to the nearest header; returns null when no header lies at or above index, e.g.
   * index -1.
   */
  private S getSection(int index) {
    for (int i = index; i >= 0; i--) {
      Object o = model.get(i);
      if (data.containsKey(o)) {
        return (S) o;
      }
    }
    return null;
  }
  
  /**
   * Rebuilds the map purely from list order after a drop; items that end up before any header are
   * left out of the map.
   */
  private void reorderDataModel() {
    data.clear();
    
    S currentSection = null;
    
    for (int i = 0; i < model.size(); i++) {
      Object o = model.get(i);
      if (!(o instanceof Item)) {
        // C'est un header de section
        currentSection = (S) o;
        data.put(currentSection, new LinkedList<>());
      }
      else if (currentSection != null) {
        // C'est un item rattaché à la dernière section vue
        data.get(currentSection).add((T) o);
      }
    }
  }
  
  public void clear() {
    data.clear();
    model.clear();
  }
  
  /**
   * Both factories are only called by initDataFromString, the section first and then each item
   * with its section.
   */
  public interface SectionFactory<S> {
    S create(JsonNode sectionMetadata);
  }
  
  public interface ItemFactory<S, T> {
    T create(S section, JsonNode itemMetadata);
  }
  public void initDataFromString(String json) {
    
    // Clears first, so a failure leaves whatever was imported before it. Errors are caught at
    // three levels: one bad item ends that section's remaining items, one bad section is skipped,
    // and a parse error ends the import.
    try {
      this.clear();
      JsonNode root = MAPPER.readTree(json);
      JsonNode sections = root.get("RESULTS");
      if (sections == null || !sections.isArray()) {
        return;
      }
      
      for (JsonNode sNode : sections) {
        try {
          
          JsonNode sMeta = sNode.path("metadata");
          
          S section = sectionFactory.create(sMeta);
          
          JsonNode itemsNode = sNode.path("items");
          
          if (itemsNode.isArray() && !itemsNode.isEmpty()) {
            
            try {
              
              for (JsonNode iNode : itemsNode) {
                JsonNode iMeta = iNode.path("metadata");
                T item = itemFactory.create(section, iMeta);
                this.addItem(item, section);
              }
            }
            catch (Exception e) {
              Loggeur.log(Level.SEVERE, "Unable to import word export Section item data " + itemsNode.asText() + e);
            }
          }
          else {
            // A missing or empty items array registers the section alone; when empty sections are
            // not allowed, addItem throws after adding the header, and the outer catch logs it.
            this.addItem(null, section);
          }
        }
        catch (Exception e) {
          Loggeur.log(Level.SEVERE, "Unable to import word export Section data " + sNode.asText() + e);
        }
        
      }
    }
    catch (Exception e) {
      Loggeur.log(Level.SEVERE, "Unable to import word export data " + json + e);
    }
    
    // Final sweep removes headers that ended up with no items, including those added just before
    // addItem threw.
    if (!enableEmptySection && data != null) {
      // Iterate over a copy since removeSection modifies the map
      for (S s : new ArrayList<>(data.keySet())) {
        if (data.get(s) == null || data.get(s).isEmpty()) {
          removeSection(s);
        }
      }
    }
    
  }
  
  /**
   * Writes sections in map order; an empty section gets an empty items array. Any failure is
   * rethrown unchecked rather than returned as a partial string.
   */
  public String getStringFromData() {
    try {
      
      ObjectNode root = MAPPER.createObjectNode();
      ArrayNode results = MAPPER.createArrayNode();
      
      for (Map.Entry<S, LinkedList<T>> entry : data.entrySet()) {
        
        // --- Section Export ---
        ObjectNode sNode = MAPPER.createObjectNode();
        sNode.set("metadata", entry.getKey().getExportMetadata(MAPPER));
        
        // --- Items Export ---
        ArrayNode itemsArray = MAPPER.createArrayNode();
        for (T item : entry.getValue()) {
          ObjectNode iNode = MAPPER.createObjectNode();
          iNode.set("metadata", item.getExportMetadata(MAPPER));
          itemsArray.add(iNode);
        }
        sNode.set("items", itemsArray);
        
        results.add(sNode);
      }
      
      root.set("RESULTS", results);
      return MAPPER.writeValueAsString(root);
      
    }
    catch (Exception e) {
      throw new RuntimeException("Unable to export SectionListPanel data", e);
    }
  }
  
  private void showMenu(MouseEvent e) {
    int index = list.locationToIndex(e.getPoint());
    // locationToIndex gives -1 for an empty list, so no menu is shown then.
    if (index < 0) return;
    
    Object value = model.get(index);
    
    JPopupMenu menu = new JPopupMenu();
    JMenuItem delete = new JMenuItem(ResCvt.getString("GLOBAL_REMOVE"), ResIcon.getIcon("REMOVE"));
    // Deleting a header removes the section and all of its items whatever enableEmptySection says;
    // deleting an item can also drop its emptied section through removeItem.
    if (data.containsKey(value)) {
      // 🔴 Section
      delete.addActionListener(ev -> removeSection((S) value));
    }
    else if (value instanceof Item item) {
      // 🔵 Item
      delete.addActionListener(ev -> removeItem((T) item));
    }
    
    menu.add(delete);
    menu.show(list, e.getX(), e.getY());
  }
  
  /**
   * Drag state lives in the fields between createTransferable and importData; importData works
   * from the remembered block and never reads the transferred string.
   */
  private class SectionTransferHandler extends TransferHandler {
    
    private int fromIndex;
    private Object dragged;
    private List<Object> draggedBlock;
    
    @Override
    protected Transferable createTransferable(JComponent c) {
      fromIndex = list.getSelectedIndex();
      dragged = model.get(fromIndex);
      if (dragged == null) return null;
      
      // A dragged header carries its whole block, so its items move with it.
      if (data.containsKey(dragged)) {
        // Section header → extract whole block
        draggedBlock = extractSectionBlock(fromIndex);
      }
      else {
        // Item
        draggedBlock = List.of(dragged);
      }
      return new StringSelection("x");
    }
    
    @Override
    public int getSourceActions(JComponent c) {
      return MOVE;
    }
    
    @Override
    protected void exportDone(JComponent source, Transferable t, int action) {
      // Cleared after every drag so that canImport rejects drops not started from this list.
      dragged = null;
      draggedBlock = null;
    }
    
    @Override
    public boolean canImport(TransferSupport support) {
      if (!support.isDrop() || dragged == null) return false;
      
      int to = ((JList.DropLocation) support.getDropLocation()).getIndex();
      
      if (dragged instanceof Item) {
        // Items → same section only
        return sameSection(fromIndex, to);
      }
      
      if (data.containsKey(dragged)) {
        // Sections → allowed only if the drop is at a section header position or at the end
        
        return to >= model.getSize() || data.containsKey(model.get(to));
      }
      
      return false;
    }
    
    @Override
    public boolean importData(TransferSupport support) {
      if (!canImport(support)) return false;
      
      int to = ((JList.DropLocation) support.getDropLocation()).getIndex();
      // Clamps the index to the list size so the insert stays in range.
      if (to > model.getSize()) to = model.getSize();
      
      // Remove block from list
      for (Object o : draggedBlock) {
        model.removeElement(o);
      }
      // The removed rows sat before the target, so the target shifts back by the block size: a
      // block of 3 taken from index 1 and dropped at 7 is inserted at 4.
      if (to > fromIndex) to -= draggedBlock.size();
      
      // Reinsert block
      for (int i = 0; i < draggedBlock.size(); i++) {
        model.add(to + i, draggedBlock.get(i));
      }
      
      // Rebuild Map<S, List<T>> semantically
      reorderDataModel();
      
      return true;
    }
  }
  
  private void removeSection(S section) {
    // Removes the header and each of its items from the model; a section unknown to the map only
    // loses its header row.
    LinkedList<T> items = data.remove(section);
    
    model.removeElement(section);
    if (items != null) {
      for (T item : items) {
        model.removeElement(item);
      }
    }
  }
  
  private class SectionRenderer extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(JList<?> list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      // Passes false for selection and focus, so rows never show the selection highlight.
      super.getListCellRendererComponent(list, value, index, false, false);
      
      // Headers get their display name in bold on a grey background; values that are neither
      // headers nor items show no text.
      if (data.containsKey(value)) {
        setText(((Section) value).getDisplayName());
        setFont(getFont().deriveFont(Font.BOLD));
        setBackground(new Color(230, 230, 230)); // section grise
      }
      else if (value instanceof Item item) {
        setText(item.getDisplayName());
      }
      else {
        setText("");
      }
      return this;
    }
  }
}
