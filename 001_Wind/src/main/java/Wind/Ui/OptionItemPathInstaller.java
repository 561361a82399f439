/*
 * Path option whose reset button launches an installer. Clicking the button opens a log dialog and
 * runs installerFile through cmd.exe, with the path typed in the field as the target, and streams
 * the process output into the dialog. installerFile must be set through its Lombok setter before
 * the button is used, because new File rejects null.
 */
package Wind.Ui;

import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Option.OptionItemPath;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Action.ProcessLauncher;
import Util.CvtDesktop;
import Util.CvtEventQueue;
import Util.Exception.GrifException;
import Util.IO.StringBuilderOutputStream;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;
import java.nio.charset.Charset;
import java.util.function.Consumer;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.Setter;

public class OptionItemPathInstaller extends OptionItemPath {

    @Setter
    private String installerFile;

    public OptionItemPathInstaller(String ongletName, int optionType, String labelName, String key, String id) {
        // A file filter is used only when the platform has a non-empty binary suffix. The
        // extension is that suffix with its first character dropped.
        super(ongletName, optionType, labelName, key, id,
            CvtDesktop.getBinarySuffix().isEmpty() ? null : new FileNameExtensionFilter("Executable", CvtDesktop.getBinarySuffix().substring(1)));
    }

    @Override
    public void initPanel() {
        super.initPanel();
        // Reuses the inherited reset-to-default button with a download icon and the installer
        // tooltip.
        this._resetToDefault.setIcon(ResIcon.getIcon("DOWNLOAD"));
        this._resetToDefault.setToolTipText(ResCvt.getString("OPTION_PATH_PYTHON_INSTALLER"));
    }

    @Override
    protected void setListenerOnResetButton() {
        this._resetToDefault.addActionListener(e -> {
            String installDirTxt = ((JTextField) this._optionComponent).getText();
            File pythonExeFile = new File(installDirTxt);
            // When the target does not exist yet, its parent directories are created first. A path
            // with no parent skips this, and a failed mkdirs is not checked.
            if(!pythonExeFile.exists()) {
                File parentDir = pythonExeFile.getParentFile();
                if (parentDir != null) {
                    parentDir.mkdirs();
                }
            }
            final DefaultBoxDialogEXPanel panel = new DefaultBoxDialogEXPanel();
            final JTextArea area = new JTextArea();
            panel.add(new CvtJScrollPane(area), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
            final DefaultBoxDialogEx box = new DefaultBoxDialogEx(this._optionComponent, panel) {
                @Override
                protected void startThread() {
                    try {
                        // Each output chunk is appended to the text area through invokeLater, so
                        // the area is updated on the event queue.
                        installer(s -> CvtEventQueue.invokeLater(() -> {
                            area.append(s);
                            area.repaint();
                        }), "cmd.exe", "/C", new File(installerFile).getAbsolutePath(), pythonExeFile.getAbsolutePath());
                    } catch (GrifException ex) {
                        area.append(ex.getMessage());
                    }
                }
            };
            box.setPreferredSize(new Dimension(400, 300));
            box.setTitle("Logs");
            box.DoModal();

        });
    }

    /**
     * Passes the process's standard output to outputConsumer chunk by chunk, decoded as
     * windows-1252. Any failure while creating or starting the ProcessLauncher is wrapped in a
     * GrifException, which the dialog writes into its log area.
     */
    public static void installer(Consumer<String> outputConsumer, String... params) throws GrifException {
        var stdOut = new StringBuilderOutputStream(Charset.forName("windows-1252")) {
            @Override
            protected void consume(String s) {
                outputConsumer.accept(s);
            }
        };
        try {
            ProcessLauncher installThread = new ProcessLauncher(params, stdOut, null,"installer");
            if(CvtDesktop.isWindows()) {
                // On Windows, System32 and its PowerShell folder are appended to the child
                // process's PATH, after the current PATH.
                installThread.addEnv("PATH", System.getenv("PATH") + ";C:\\Windows\\System32;C:\\Windows\\System32\\WindowsPowerShell\\v1.0");
            }
            installThread.start();
        } catch (Exception e) {
            throw new GrifException(e);
        }
    }

}
