/*
 * Shows a small borderless notice near the bottom-right corner of the application frame saying
 * updates are available. The constructor builds the content, sizes and places the window, and
 * starts a timer thread that disposes it after five seconds. Its close button disposes it at once,
 * and its update link disposes it and hands control to GRIFUpdateManager to ask the user about
 * updating.
 */
package Cvt.Box.Update;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Res.ResCvt;
import Cvt.Update.GRIFUpdateManager;

import Util.CvtEventQueue;
import Util.Logging.Loggeur;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdateToast extends JDialog
{
    /**
     * Kept so the update link can pass the application to the update manager later.
     */
    private final Appl _appl;
    public UpdateToast(Appl appl)
    {      
        super(appl.getFrame());
        _appl = appl;
        setUndecorated(true);
        getContentPane().setLayout(new BorderLayout(0, 0));
        // Non-modal so the user can keep working while the notice is shown.
        setModal(false);
        doCreate();
        
        setAlwaysOnTop(true);
        
        ApplFrame frame = appl.getFrame();
        int xApplFrame = frame.getX();
        int yApplFrame = frame.getY();
        Dimension dim = frame.getSize();
                
        // Must run before the position is computed, otherwise getWidth and getHeight below are
        // still zero.
        pack();
        // Example: frame at x=100 with width 800 and a toast 250 wide gives 100+800-250-10 = 640,
        // a 10-pixel margin from the frame's right edge.
        int applWidth = xApplFrame+(int)dim.getWidth()-getWidth()-10;
        int applHeight = yApplFrame+(int)dim.getHeight()-getHeight()-10;
        setLocation(applWidth, applHeight);

        // The constructor leaves the toast hidden; showing it is up to the caller, while the timer
        // below already counts from construction.
        setVisible(false); 
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The five seconds run whether the toast was shown, closed or clicked
                    // meanwhile.
                    Thread.sleep(5000);
                    dispose();

                }
                catch (InterruptedException e)
                {
                    // If the wait is interrupted, the timer does not dispose the toast; it stays
                    // until closed or the update link is used.
                    Loggeur.log(e);
                }
            }
        }.start();      
    }
    
    private void doCreate()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.black,1));
        panel.setBackground(new Color(217,227,243));
        
        int y = 0;
        JLabel title = new JLabel(ResCvt.getString("DLG_TOAST_UPDATE"));
        title.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
        title.setForeground(Color.BLACK);
        
        //title
        panel.add(title,  new GBC(0, y).setWeight(100, 0.0).setInsets(2).setAnchor(GBC.NORTHWEST));
                
        //close button
        JButton quit = new JButton("X");
        quit.setPreferredSize(new Dimension(12,12));
        quit.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
        quit.setBackground(Color.RED);
        quit.setBorder(null);
        // Closes the toast immediately without asking about updates.
        quit.addActionListener(e -> dispose());
        panel.add(quit,  new GBC(1, y++).setWeight(0, 0.0).setInsets(2).setAnchor(GBC.NORTHEAST));
        
        JPanel linePanel = new JPanel()
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Color c = g.getColor();
                g.setColor(Color.BLACK);
                // Draws a one-pixel black line along the panel's top edge across its full width.
                g.drawLine(0, 0, getWidth(), 0);
                // Restores the previous colour so the shared Graphics is left as it was found.
                g.setColor(c);
            }
        };
        
        linePanel.setBackground(panel.getBackground());
        
        // Spans both columns and fills horizontally so the separator runs under the title and the
        // close button.
        panel.add(linePanel, new GBC(0, y++, 2,1).setWeight(100, 0).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL));
        
        JLabel toastLabel = new JLabel(ResCvt.getString("DLG_TOAST_UPDATES_AVAILABLE"));
        toastLabel.setForeground(Color.BLACK);
        panel.add(toastLabel,  new GBC(0, y++, 2, 1).setWeight(100, 0.0).setInsets(0,5,0,5).setAnchor(GBC.WEST));
        
        //Launch update
        JButton updateBtn = new JButton(ResCvt.getString("DLG_TOAST_LAUNCH_UPDATE"));
        updateBtn.setBorder(null);
        updateBtn.setBackground(null);
        updateBtn.setForeground(Color.BLUE);
        // Both the text link and the timer end by disposing the toast.
        updateBtn.addActionListener(e -> createAndDisplayUpdatePanel());
        panel.add(updateBtn, new GBC(0, y++, 2, 1).setWeight(0.0, 0.0).setInsets(5).setAnchor(GBC.WEST));
        
        //generate the main panel
        this.getContentPane().setLayout(new GridBagLayout());
        // Replaces the BorderLayout set in the constructor, so the bordered panel fills the whole
        // window.
        this.getContentPane().add(panel, new GBC(0, 0).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER));        
    }
    
    private final void createAndDisplayUpdatePanel()
    {
        // Deferred to the event queue so disposal and the update question run after the click
        // event finishes.
        CvtEventQueue.invokeLater(() -> 
        {
            dispose();
            GRIFUpdateManager mng = GRIFUpdateManager.getInstance();
            mng.askForUpdate(_appl);
        });
    }
}
