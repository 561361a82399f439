/*
 * Shows chart configs in a Swing list grouped under WResultHelper header rows, and lets the user
 * drag one config within its section or a whole section. Two structures are kept in step: data
 * maps each helper to its configs, and model holds the flat rows, each header followed by its
 * configs. add and remove update both directly. A drop edits only model, then reorderDataModel
 * rebuilds data from the new row order. The transfer handler records the dragged row and block in
 * createTransferable, and canImport and importData use that record.
 */
package Wind.Ui.Computation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

import lombok.Getter;

@Deprecated
public class ChartConfigListPanel extends JPanel {
    /**
     * A LinkedHashMap, so the section order follows the order of the headers in model.
     */
    @Getter
    private final LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> data = new LinkedHashMap<>();
    private final DefaultListModel<Object> model = new DefaultListModel<>();
    private final JList<Object> list = new JList<>(model);

    public ChartConfigListPanel() {
        setLayout(new BorderLayout());

        // Single selection matters because createTransferable drags only the one selected row.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new SectionRenderer());
        list.setDragEnabled(true);
        // In insert mode the drop index is a gap between rows, so an index equal to the size means
        // after the last row.
        list.setDropMode(DropMode.INSERT);
        list.setTransferHandler(new SectionTransferHandler());

        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /* ===================== PUBLIC API ===================== */

    public void add(ChartConfig config, WResultHelper helper) {
        // A header row is appended only for a new helper, so a new section appears at the end of
        // the list.
        data.computeIfAbsent(helper, h -> {
            model.addElement(h);
            return new LinkedList<>();
        });

        data.get(helper).add(config);

        // lastIndexOf gives the header row, and the section's new size places the config after its
        // existing ones: with the header at 3 and configs at 4 and 5, the size is now 3 and the
        // config goes to row 6.
        int index = model.lastIndexOf(helper) + data.get(helper).size();
        model.add(index, config);
    }

    /**
     * Only the first section holding an equal config is changed, and the early return leaves the
     * loop before the map it iterates over can be used again after data.remove.
     */
    public void remove(ChartConfig config) {
        for (Map.Entry<WResultHelper, LinkedList<ChartConfig>> entry : data.entrySet()) {
            if (entry.getValue().remove(config)) {
                model.removeElement(config);

                if (entry.getValue().isEmpty()) {
                    model.removeElement(entry.getKey());
                    data.remove(entry.getKey());
                }
                return;
            }
        }
    }

    /* ===================== CELL RENDERER ===================== */

    private static class SectionRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(
                JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {

            // Passing false for selection and focus removes the default highlight, so the colours
            // set below are the ones shown.
            super.getListCellRendererComponent(list, value, index, false, false);

            if (value instanceof WResultHelper helper) {
                setText(helper.getCA().getName());
                setFont(getFont().deriveFont(Font.BOLD));
                setBackground(new Color(230, 230, 230));
            } else {
                setText(value.toString());
            }
            return this;
        }
    }

    /* ===================== TRANSFER HANDLER ===================== */

    private class SectionTransferHandler extends TransferHandler {

        /**
         * Drag state set in createTransferable and read by canImport and importData during the
         * same drag.
         */
        private int fromIndex;
        private Object dragged;
        private List<Object> draggedBlock;

        @Override
        protected Transferable createTransferable(JComponent c) {
            fromIndex = list.getSelectedIndex();
            dragged = model.get(fromIndex);

            // Dragging a header moves its whole section, header and configs together.
            if (dragged instanceof WResultHelper) {
                draggedBlock = extractSectionBlock(fromIndex);
            } else {
                draggedBlock = List.of(dragged);
            }

            return new StringSelection("x"); // dummy data
        }

        @Override
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        @Override
        public boolean canImport(TransferSupport support) {
            // Only drag-and-drop is accepted, not a paste.
            if (!support.isDrop()) return false;

            int toIndex = ((JList.DropLocation) support.getDropLocation()).getIndex();

            // A config may only be inserted below a row of its own section (its header or a config).
            if (dragged instanceof ChartConfig) {
                // Gap 0 has no row above it; otherwise the row above must belong to the same
                // header as the dragged config.
                return toIndex > 0 && getSection(toIndex - 1) == getSection(fromIndex);
            }

            if (dragged instanceof WResultHelper) {
                // forbid dropping inside another section
                if (toIndex >= model.getSize()) return true;
                return model.get(toIndex) instanceof WResultHelper;
            }

            return false;
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support)) return false;

            int toIndex = ((JList.DropLocation) support.getDropLocation()).getIndex();
            // Keeps the index within the rows that model holds.
            if (toIndex > model.getSize()) {
                toIndex = model.getSize();
            }

            // remove entire block
            for (Object o : draggedBlock) {
                model.removeElement(o);
            }

            // adjust index if needed
            if (toIndex > fromIndex) {
                // Rows after the removed block moved up: a 3-row block taken from rows 2 to 4 and
                // dropped at gap 8 is reinserted at 5.
                toIndex -= draggedBlock.size();
            }

            // reinsert block in order
            for (int i = 0; i < draggedBlock.size(); i++) {
                model.add(toIndex + i, draggedBlock.get(i));
            }
            // The drop changed only the row order, so data is rebuilt to match it.
            reorderDataModel();
            return true;
        }
    }

    /* ===================== DROP LOGIC ===================== */

    private List<Object> extractSectionBlock(int headerIndex) {
        List<Object> block = new ArrayList<>();
        block.add(model.get(headerIndex)); // header

        for (int i = headerIndex + 1; i < model.size(); i++) {
            Object o = model.get(i);
            if (o instanceof WResultHelper) {
                break; // next section
            }
            block.add(o);
        }
        return block;
    }

    private boolean sameSection(int from, int to) {
        if (to < 0 || to >= model.getSize()) return false;
        Object target = model.get(to);

        if (!(target instanceof ChartConfig)) return false;

        return getSection(from) == getSection(to);
    }

    /**
     * Scans upward to the nearest header, so a header's own index returns that header; returns
     * null when no header lies above.
     */
    private WResultHelper getSection(int index) {
        for (int i = index; i >= 0; i--) {
            Object o = model.get(i);
            if (o instanceof WResultHelper) {
                return (WResultHelper) o;
            }
        }
        return null;
    }

    /* ===================== DATA MODEL REBUILD ===================== */

    private void reorderDataModel() {

        // Configs that come before the first header are not added to any section.
        data.clear();
        WResultHelper current = null;
        for (int i = 0; i < model.size(); i++) {
            Object o = model.get(i);

            if (o instanceof WResultHelper helper) {
                current = helper;
                data.put(helper, new LinkedList<>());
            } else if (o instanceof ChartConfig config) {
                if (current != null) {
                    data.get(current).add(config);
                }
            }
        }
    }
}
