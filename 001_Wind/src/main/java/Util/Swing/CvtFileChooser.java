package Util.Swing;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileSystemView;

/**
 * A file chooser that builds its UI with the system look and feel while the rest of the
 * application keeps its own.
 */
public class CvtFileChooser extends JFileChooser
{

   public CvtFileChooser()
   {
      super();
      init();
   }

   public CvtFileChooser(String currentDirectoryPath)
   {
      super(currentDirectoryPath);
      init();
   }

   public CvtFileChooser(File currentDirectory)
   {
      super(currentDirectory);
      init();
   }

   public CvtFileChooser(FileSystemView fsv)
   {
      super(fsv);
      init();
   }

   public CvtFileChooser(File currentDirectory, FileSystemView fsv)
   {
      super(currentDirectory, fsv);
      init();
   }

   public CvtFileChooser(String currentDirectoryPath, FileSystemView fsv)
   {
      super(currentDirectoryPath, fsv);
      init();
   }

   /**
    * Modifie la création de la Dialog pour pouvoir la positionner relativement à la fenêtre parent
    */
   @Override
   protected JDialog createDialog(Component parent) throws HeadlessException
   {
      JDialog dlg = super.createDialog(parent);
      // Positions the dialog relative to the parent after the standard creation.
      CvtDesktop.setLocationRelativeTo(dlg, parent);
      
      return dlg;
   }
   
   /**
    * Initialise le l&amp;f pour que le FileChooser ressemble au look&amp;feel du système
    */
   private void init()
   {
      // The system look and feel is set globally only while this chooser's component tree is
      // rebuilt. The previous one is then restored, even on failure.
      LookAndFeel previousLF = UIManager.getLookAndFeel();
      try
      {
         // Set native L&F.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         // This makes the components within this application render properly.
         SwingUtilities.updateComponentTreeUI(this);
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
      finally
      {
         // Restore the previous L&F.
         try
         {
            UIManager.setLookAndFeel(previousLF);
         }
         catch (UnsupportedLookAndFeelException e)
         {
            Loggeur.log(e);
         }
      }
   }

   /**
    * Met à jour l'UI avec le look&amp;feel du système, puis restaure le look&amp;feel précédent.
    * Les exceptions levées pendant la mise à jour sont tracées sans être propagées.
    */
   @Override
   public void updateUI()
   {
      // The JFileChooser constructors call updateUI, so this override gives the chooser its system
      // UI delegate from the start; init then refreshes the child components too.
      LookAndFeel previousLF = UIManager.getLookAndFeel();

      try
      {
         // Set native L&F.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         super.updateUI();
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
      finally
      {
         // Restore the previous L&F.
         try
         {
            // Restoring happens even when the switch or super.updateUI fails; a failed restore is
            // only logged.
            UIManager.setLookAndFeel(previousLF);
         }
         catch (UnsupportedLookAndFeelException e)
         {
            Loggeur.log(e);
         }
      }
   }

   /**
    * Change le répertoire courant en ignorant les exceptions levées ; dans ce cas,
    * tente un rafraîchissement du répertoire courant.
    */
   @Override
   public void setCurrentDirectory(File dir)
   {
      try
      {
         // Exceptions are not propagated. On failure the current directory is rescanned instead,
         // and a failing rescan is ignored too, so this method never throws.
         super.setCurrentDirectory(dir);
      }
      catch (Exception e)
      {
         // Repli : rafraîchir le répertoire courant, en ignorant tout échec
         try
         {
            rescanCurrentDirectory();
         }
         catch (Exception e2)
         {
         }
      }
   }

}
