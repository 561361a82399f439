package Petri12.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.TableLog.ModelTableLog;

import Petri12.Tables.QModelTableVar;

import javax.swing.JFrame;

/**
 * boite d'edition des variables.
 *
 */
public class QBoxEditOneVar extends BoxEditOneLog
{
  /**
   * creation de la boite d'edition.
   *
   * @param parent le composant parent
   * @param appl   l'application
   */
  public QBoxEditOneVar(JFrame parent, Appl appl)
  {
    super(parent, appl);
  }

  /**
   * creation du modele a manipuler.
   *
   * @return le modele
   */
  @Override
  protected ModelTableLog createModelTableLog()
  {
    // The table model for variables, built on the current application.
    return new QModelTableVar(_appl);
  }

  /**
   * reference sur le fichier d'aide.
   *
   * @return le nom du topic
   */
  @Override
  public String getJavaHelpID()
  {
    return "Reseau.Saisie.VarLocales";
  }
}
