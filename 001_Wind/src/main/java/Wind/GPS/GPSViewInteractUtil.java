package Wind.GPS;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Bean.CvtFloat;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;

import Wind.Cmd.CmdModifyGPSLinkPoints;
import Wind.Doc.WDoc;
import Wind.Log.WLogNode;
import Wind.Ui.Forms.WFormLayer;
import Wind.WAppl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import lombok.Setter;

public abstract class GPSViewInteractUtil {

    /**
     * Programmatically simulate a click action at the given (x, y) pixel position of the picker pane.
     *
     * @param x x coordinate in picker pane pixels
     * @param y y coordinate in picker pane pixels
     */
    public static void simulClick(WAppl appl, int x, int y) {
        // Find the picker glass pane, if present. If it's not present we don't need to simulate the click.
        PickerGlassPane pickerGlassPane = getPickerGlassPane(appl.getFrame(), JLayeredPane.FRAME_CONTENT_LAYER + 2);
        // The layer must match pickerLayerIdx in pickLocation. x and y are relative to the picker
        // pane.
        if (pickerGlassPane == null) return;

        // Dispatch synthetic mouse events to the picker pane. Using dispatchEvent directly preserves
        // the behavior of the interactive click as if a user had clicked on the map.
        Runnable r = () -> {
            long now = System.currentTimeMillis();
            pickerGlassPane.dispatchEvent(new MouseEvent(pickerGlassPane, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            // The pane reacts to MOUSE_CLICKED; press and release come first, in the order a real
            // click produces them.
            pickerGlassPane.dispatchEvent(new MouseEvent(pickerGlassPane, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            // simulate click
            pickerGlassPane.dispatchEvent(new MouseEvent(pickerGlassPane, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        };

        // Off the event dispatch thread the click is queued, so the pick happens after this method
        // returns.
        if (SwingUtilities.isEventDispatchThread()) r.run(); else SwingUtilities.invokeLater(r);
    }

    /////////////////////////////////////////
    /// Infrastructure to pick a location //////
    ////////////////////////////////////////

    // Transparent pane placed over the main view; a click on it is converted to view
    // coordinates (or lon/lat in GPS plan) and handed to actionAfterPick. ESC cancels.
    @Setter private static class PickerGlassPane extends CvtJPanel {

        /**
         * Set through the Lombok-generated setter by pickLocation.
         */
        private Consumer<Object> actionAfterPick;
        private CountDownLatch latchAfterPick;

        public PickerGlassPane(Appl appl, WDoc doc, Page page, boolean inGPSPlan) {
            super();
            this.setOpaque(false);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

            // Cancel picking on ESC key
            this.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // ESC passes null through the same cleanup and dialog restore as a pick. Key
                    // events arrive only while the pane has focus.
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        // Cancel: signal null to callers and clean up UI
                        if (actionAfterPick != null) actionAfterPick.accept(null);
                    }
                }
            });

            // Capture clicks over the main view
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Sanity check: only handle clicks that originate from this pane
                    if (e.getSource() != PickerGlassPane.this) return;

                    View view= appl.getView();

                    // Convert click to view coordinates
                    Point relativePosition= SwingUtilities.convertPoint(PickerGlassPane.this, e.getPoint(), view);

                    // Compute result and invoke callback
                    if (actionAfterPick != null) {
                        // relativePosition is in view coordinates. In the GPS plan it becomes
                        // (longitude, latitude) as (x, y), computing the page transform if it is
                        // missing.
                        if (inGPSPlan) {
                            // Convert to lon/lat using the document's GPS converter for GPS-aware views
                            Point2D pickedLocation= doc.getGPSComputer().convertToLonLat(relativePosition.x, relativePosition.y, page);
                            actionAfterPick.accept(pickedLocation);
                        } else {
                            // A Point is a Point2D, so the cast in pickLocation holds.
                            actionAfterPick.accept(relativePosition);
                        }
                    }
                }
            });
        }
    }

    // Transparent glass pane over the whole frame which swallows clicks
    // and briefly shows a border effect on the picker pane.
    private static class FrameGlassPane extends CvtJPanel {

        /**
         * Sits below the picker pane and covers the whole frame, so a click outside the view only
         * flashes the picker.
         */
        public FrameGlassPane(PickerGlassPane pickerGlassPane) {
            super();

            this.setOpaque(false);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Consumed so the click does not reach components underneath.
                    e.consume();
                    WFormLayer.startTemporaryBorderEffect(pickerGlassPane);
                }
            });
        }
    }

    /**
     * Enter a temporary "point choice" mode: clicking on the main view will invoke
     * actionAfterPick with the clicked point.
     * <p>
     * Steps performed when called:
     * <ul>
     * <li>Hide the modal dialog ancestors of the caller and make them non-modal.</li>
     * <li>Install a full-frame glass pane which shows a border effect when the user clicks
     * outside the allowed target.</li>
     * <li>Install a smaller glass pane that covers only the main view; when it receives
     * a click it converts the pixel coordinates to view coordinates (or lon/lat when inGPSPlan)
     * and calls actionAfterPick with that point.</li>
     * </ul>
     * <p>
     * After the user clicks (or presses ESC) the temporary glass panes are removed and the hidden
     * dialogs are shown again as modal.
     *
     * @param caller                component among whose ancestors are dialogs to switch to non-modal
     * @param actionAfterPick callback invoked with the chosen Point2D (or null when cancelled)
     */
    public static void pickLocation(Appl appl, JComponent caller, WDoc doc, Page page, Consumer<Point2D> actionAfterPick, boolean inGPSPlan) {
        // Without an application nothing happens and the callback is never called.
        if (appl == null) return;

        ApplFrame applFrame= appl.getFrame();
        int frameLayerIdx= JLayeredPane.FRAME_CONTENT_LAYER + 1; // above view
        int pickerLayerIdx= JLayeredPane.FRAME_CONTENT_LAYER + 2; // above view

        PickerGlassPane alreadyInUse= getPickerGlassPane(applFrame, pickerLayerIdx);
        if (alreadyInUse != null) return;	// one GPS point can be selected at a time; if the user invoke the one-click twice the second will do nothing

        TgCoordMapper area= doc.getGPSComputer().createArea(page);
        // Checked before any dialog is hidden, so an empty area leaves the UI untouched.
        if (area.isEmpty()) {
            CvtOptionPane.showErrorDialog(caller, ResCvt.getString("GPS_AREA_UNDEFINED"));
            return;
        }

        // hide modal dialog ancestors
        List<Dialog> dialogs= ancestorsModal(applFrame, caller);

        final PickerGlassPane pickerGlassPane= new PickerGlassPane(appl, doc, page, inGPSPlan);

        // Create the full-frame "warning" glass pane and add it below the smaller picker pane.
        // This will catch clicks anywhere in the frame and warn the user.

        FrameGlassPane frameGlassPane= new FrameGlassPane(pickerGlassPane);

        // Action to perform after a pick: restore UI then invoke callback
        pickerGlassPane.setActionAfterPick((pt) -> {
            // remove layered panes
            pickerGlassPane.setVisible(false);
            // Both panes are removed before the callback, and the dialogs are reshown last.
            // setVisible(true) on a modal dialog blocks until it closes, so anything placed after
            // it would wait.
            applFrame.getRootPane().getLayeredPane().remove(pickerGlassPane);
            frameGlassPane.setVisible(false);
            applFrame.getRootPane().getLayeredPane().remove(frameGlassPane);
            applFrame.revalidate();

            // invoke user callback
            if (actionAfterPick != null) {
                // A null on ESC passes through to the callback.
                actionAfterPick.accept((Point2D)pt);
            }
            // Restored outermost first, each queued so an outer modal loop can show the inner one.
            for (int i= dialogs.size() - 1; i >= 0; i--) {
                Dialog dlg= dialogs.get(i);
                SwingUtilities.invokeLater(() -> {
                    dlg.setModal(true);
                    dlg.setVisible(true);
                });
            }
        });

        // Sized once; it does not follow a later frame resize.
        frameGlassPane.setSize(applFrame.getSize());
        applFrame.getRootPane().getLayeredPane().add(frameGlassPane, Integer.valueOf(frameLayerIdx));

        // Make a smaller glass pane that sits over the target component and captures the click coordinates.
        // We compute the target's bounds in the frame's layered pane coordinate system so the glass pane
        // is positioned and sized correctly.

        JComponent toGlassComp= applFrame.getPanel("viewScroll");
        // The picker covers the "viewScroll" panel, sized and placed once at pick start.
        pickerGlassPane.setSize(toGlassComp.getSize());
        Point relativePosition= SwingUtilities.convertPoint(toGlassComp, new Point(0, 0), applFrame.getRootPane().getLayeredPane());
        pickerGlassPane.setLocation(relativePosition);
        // Layer +2 lies above the frame pane's +1, so clicks over the view reach the picker first.
        applFrame.getRootPane().getLayeredPane().add(pickerGlassPane, Integer.valueOf(pickerLayerIdx)); // above frameGlassPane
        applFrame.revalidate();

        // Move keyboard focus to the picker so it can receive key events (e.g. ESC)
        pickerGlassPane.requestFocusInWindow();
    }

    /**
     * Walks the windows from the caller up to the main frame, excluding it. Each modal dialog is
     * made non-modal and hidden so the frame can be clicked; non-modal dialogs are left as they
     * are. The list is innermost first.
     */
    private static List<Dialog> ancestorsModal(ApplFrame applFrame, JComponent caller) {
        List<Dialog> dialogs= new ArrayList<>();
        Window parentWin= SwingUtilities.getWindowAncestor(caller);
        while (parentWin != null && parentWin != applFrame) {
            if(parentWin instanceof Dialog dlg && dlg.isModal()) {
                // switch to non-modal and hide so the frame can be clicked
                dlg.setModal(false);
                dlg.setVisible(false);
                dialogs.add(dlg);
            }
            parentWin= SwingUtilities.getWindowAncestor(parentWin);
        }
        return dialogs;
    }

    private static PickerGlassPane getPickerGlassPane(ApplFrame applFrame, int pickerLayerIdx) {
        Component[] comps= applFrame.getRootPane().getLayeredPane().getComponentsInLayer(pickerLayerIdx);
        if (comps != null) {
            for (Component comp : comps) {
                if (comp instanceof PickerGlassPane ) {
                    return (PickerGlassPane)comp;
                }
            }
        }
        return null;
    }

    /**
     * Each command is applied at once with firstdo and collected in the returned CmdArray; pt must
     * not be null. The X value goes to propX and the Y value to propY.
     */
    public static CmdArray saveOnLogical(Document doc, Logical log, Point2D pt, String propX, String propY) {
        // First update logical properties and perform immediate visual refresh; register both property-change commands.
        CmdArray cmds= new CmdArray(doc);

        final CmdLogChgDataProperty cmdLongitude= new CmdLogChgDataProperty(doc, log, propX, new CvtFloat(pt.getX())) {
            @Override
            protected void refresh() {
                // recompute positions of the page
                WDoc doc= (WDoc)this.getDoc();
                // Refresh refits the whole GPS layout of the command's page.
                doc.getGPSComputer().reComputeAll(this._page, true, true);
            }
        };
        cmdLongitude.firstdo();
        cmds.add(cmdLongitude);

        final CmdLogChgDataProperty cmdLatitude= new CmdLogChgDataProperty(doc, log, propY, new CvtFloat(pt.getY())) {
            @Override
            protected void refresh() {
                // recompute positions of the page
                WDoc doc= (WDoc)this.getDoc();
                doc.getGPSComputer().reComputeAll(this._page, true, true);
            }
        };
        cmdLatitude.firstdo();
        cmds.add(cmdLatitude);

        // Runs only after both coordinate properties hold their new values.
        if(log instanceof WLogNode node) {
            final CmdModifyGPSLinkPoints cmdModifyGPSLinkPoints= new CmdModifyGPSLinkPoints(doc, node);
            cmdModifyGPSLinkPoints.firstdo();
            cmds.add(cmdModifyGPSLinkPoints);
        }

        return cmds;
    }

}
