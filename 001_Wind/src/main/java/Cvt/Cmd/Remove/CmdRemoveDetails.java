package Cvt.Cmd.Remove;

import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javax.swing.JOptionPane;

/**
 * Removes logicals from their document: through the command a module gives for some of them,
 * else with their graphs when they are drawn, else as data. With details, the user first sees the
 * logicals removed and those using them, and may give up.
 */
public class CmdRemoveDetails extends CmdWithCmds implements CmdCancelable
{
  private final Logical[] _logs;
  private Function<Logical, Command> _specialRemoverCmd;
  private boolean _withDetails = true;
  private boolean _canceled;

  public CmdRemoveDetails (Document doc, Logical... logs)
  {
    super(doc);
    _logs = logs;
  }

  /** Command removing a logical in a way of its own; null for the usual removal. */
  public void setSpecialRemoverCmd (Function<Logical, Command> specialRemoverCmd)
  {
    _specialRemoverCmd = specialRemoverCmd;
  }

  public void setWithDetails (boolean withDetails)
  {
    _withDetails = withDetails;
  }

  /** The logicals removed, each followed by the logicals using it. */
  private String getDetails ()
  {
    StringBuilder sb = new StringBuilder(ResCvt.getString("DLG_REMOVE_DETAILS")).append('\n');
    for (Logical log : _logs)
    {
      sb.append("\n- ").append(log.getUserUnderstandableName());
      Collection<Logical> users = log.getParentUsers();
      for (Logical user : users)
        sb.append("\n    ").append(ResCvt.getString("DLG_REMOVE_USED_BY")).append(' ').append(user.getDisplayedName());
    }
    return sb.toString();
  }

  @Override
  public void firstdo ()
  {
    if (_logs.length == 0)
    {
      withoutEffect = true;
      return;
    }
    if (_withDetails && CvtOptionPane.showConfirmDialog(getComponent(), getDetails(), ResCvt.getString("GLOBAL_REMOVE"),
                                                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      _canceled = true;
      withoutEffect = true;
      return;
    }
    List<ToolGraph> graphs = new ArrayList<>();
    for (Logical log : _logs)
    {
      Command special = _specialRemoverCmd == null ? null : _specialRemoverCmd.apply(log);
      ToolGraph tg = _doc.getMediator().getGraph(log);
      if (special != null)
        run(special);
      else if (tg != null)
        graphs.add(tg);
      else
        run(new CmdLogDataDel(_doc, _doc.getLogicalManager(), log));
    }
    if (!graphs.isEmpty())
      run(_doc.getDeleteCmd(null, graphs));
    withoutEffect = _cmds.noEffect();
  }

  @Override
  public boolean isCanceled ()
  {
    return _canceled;
  }
}
