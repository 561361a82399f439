/*
 * Link tool whose clone keeps the QToolLink type and whose property editing runs a
 * QCmdPropertyLink once and then stores it in the undo history.
 */
package Petri12.Doc;

import Petri.Doc.PToolLink;

import Petri12.Cmd.QCmdPropertyLink;

public class QToolLink extends PToolLink
{
    /**
     * Clone l'objet.
     *
     * @return clone de l'objet.
     */
    public Object clone()
    {
        QToolLink clone = new QToolLink();

        clone.copy(this);

        return (clone);
    }


    public void setProperties()
    {
        QCmdPropertyLink cmd =
            new QCmdPropertyLink(getParentDoc(), this);
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }
}
