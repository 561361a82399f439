package Cvt.Cmd;

import Cvt.Logical.Logical;

/**
 * A command giving a new value to one property of a logical. Tables and boxes create it from the
 * property's define (a class with a constructor taking the document), then set the logical, the
 * property key and the value before running it.
 */
public interface CmdLogModifier
{
  void setLogical (Logical log);

  Logical getLogical ();

  void setPropertyKey (String key);

  void setNewProperty (Object value);

  /** The value given by the change. */
  Object getNewProperty ();

  void firstdo ();

  /** The same change, to be applied again (for instance to another logical). */
  CmdLogModifier clone ();

  /** Identifier of the kind of change (the class name of the command). */
  String getXMLID ();
}
