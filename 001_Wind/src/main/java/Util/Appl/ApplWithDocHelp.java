package Util.Appl;

/**
 * Marks an application that offers the documentation help system (user manual, contextual help).
 */
public interface ApplWithDocHelp {
}
