/*
 * Contract for text components that take a tooltip provider, a completion manager and a list of
 * decorators, with default methods that keep that list in step with each decorator's install state
 * and that append text. The default append casts this to JTextComponent, so implementers must be
 * JTextComponent subclasses.
 */
package Util.Swing.textComponent;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public interface CvtTextComponent {
	
	/**
	 * Pour definir un gestionnaire de Tooltip. 
	 */
	void setToolTipManager(ToolTipTextProvider mng);
	
	/** 
	 * Definir un gestionnaire pour l'auto completion. 
	 */
	void setAutoCompletionManager(AbstractTextCompletion comp);
	
	/**
	 * Supprimer l'attache avec le gestionnaire de l'auto completion.
	 */
	void removeAutoCompletionMng();
	
	List<JTextComponentDecorator> getDecorators();

	
	/**
	 * Adds to the list before installing; removal runs the same two steps in reverse order.
	 */
	default void installDecorator(JTextComponentDecorator deco) {
		getDecorators().add(deco);
		deco.installDecorator();
	}
	
	default void removeDecorator(JTextComponentDecorator deco) {
		deco.removeDecorator();
		getDecorators().remove(deco);
	}
	
	@SuppressWarnings("unchecked")
	default <T extends JTextComponentDecorator> T getDecorator(Class<T> cl) {
		if (getDecorators() == null) {
			return null;
		}
		
		// Matches the exact runtime class, so a subclass of cl is not found; with assertions
		// enabled, no match fails the assertion.
		for (JTextComponentDecorator deco : getDecorators()) {
			if (deco.getClass().equals(cl)) {
				return (T)deco;
			}
		}
		
		assert false;
		return null;
	}
	
	default void append(String str) {
		Document doc = ((JTextComponent)this).getDocument();
        if (doc != null) {
            // Inserts at the document end with no attributes; a failed insertion is silently
            // ignored.
            try {
                doc.insertString(doc.getLength(), str, null);
            }
            catch(BadLocationException exc) {
            }
        }		
	}

}
