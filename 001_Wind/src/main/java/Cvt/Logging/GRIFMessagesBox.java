package Cvt.Logging;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.CvtDesktop;
import Util.CvtEventQueue;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessage;
import com.draririo.grif.messages.GRIFMessageException;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** dlg qui affiche les messages (erreur, warning, etc.) */
public class GRIFMessagesBox extends BoxDialogEX
{
	private final GRIFMessagesPanel _msgPanel = new GRIFMessagesPanel();
	
	/**
	 * Return codes of showBox: CONTINUE when DoModal/DoVisible returns true, CANCEL otherwise. The
	 * early returns of showMessages give 0, i.e. CONTINUE.
	 */
	public static final int CANCEL = -1;
	public static final int CONTINUE = 0;

	public GRIFMessagesBox(JDialog parent)
	{
		super(parent);
	}
	public GRIFMessagesBox(JFrame parent) { super(parent); }
	public GRIFMessagesBox(Window parent) { super(parent); }

	/** appelée par les méthodes showMessage(...), crée la dialog sous un parent. */
	private static GRIFMessagesBox createBox(Component parent)
	{
		// Owner resolution order: a null parent uses the application frame, or no owner without an
		// application. A JFrame, JDialog or other Window is used directly. Other components go through their
		// nearest JDialog, then JFrame ancestor, then the current modal window, and finally no
		// owner.
		if (parent == null)	// pas de parent : frame de l'application
			return new GRIFMessagesBox(Appl.getAppl() != null ? Appl.getAppl().getFrame() : null);
		else if (parent instanceof JFrame) return new GRIFMessagesBox((JFrame) parent);
		else if (parent instanceof JDialog) return new GRIFMessagesBox((JDialog) parent);
		else if (parent instanceof Window) return new GRIFMessagesBox((Window) parent);
		else
		{
			JDialog dialog = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, parent);
			if (dialog != null) return new GRIFMessagesBox(dialog);
			JFrame frame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, parent);
			if (frame != null) return new GRIFMessagesBox(frame);
			Window currentModal = Appl.getAppl() != null ? Appl.getAppl().getCurrentModal() : null;
			// The current modal window goes through the same resolution again.
			if (currentModal != null) return createBox(currentModal);
			return new GRIFMessagesBox((JFrame) null);
		}
	}

	@Override
	protected void doCreate()
	{
		if (_parentFrame != null) setIconImage(_parentFrame.getIconImage());
		_msgPanel.doCreate();
		_root.add(_msgPanel, BorderLayout.CENTER);
		getContentPane().add(_root);
		// configureButtons reads the panel's messages, so they have to be set before creation, as
		// showBox does.
		configureButtons();
		pack();
		centerBox();
	}

	protected void configureButtons()	// méthode redéfinissable
	{
		// With errors, the first addButtons flag is false and no Continue button is offered.
		// Otherwise the OK button is relabelled Continue.
		if (_msgPanel.getMEssages().containsErrors())
		{
			addButtons(false, true, false);
		}
		else
		{
			addButtons(true, true, false);
			_buttonOK.setText(ResCvt.getString("GLOBAL_CONTINUE"));
		}
	}

	/** appelée juste avant l'affichage de la dlg. Fixe le Texte d'introduction. */
	public void setIntro(String intro) { _msgPanel.setIntro(intro); }

	/** appelée par les méthodes showMessage(...) */
	public void setMessages(GRIFMessages mess) { _msgPanel.setMessages(mess); }
	public GRIFMessages getMessages() { return _msgPanel.getMEssages(); }
	
	// -- Surcharge de BoxDialogEX --
	@Override	
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		_msgPanel.copyToCtrl();
	}

	@Override	
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		_msgPanel.copyFromCtrl();
	}
	
	@Override	
	protected void onCancel()
	{
		super.onCancel();
		_msgPanel.onCancel();
	}


	// --- Méthodes de classe -----------------------------------------------

	/** appelé par les méthodes showMessages. constructor=fabrique de la dlg =>{return new GRIFMessagesBox(parent);} */
	protected static int showBox(Supplier<GRIFMessagesBox> constructor, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal)
	{   GRIFMessagesBox box = constructor.get();
		// Message texts are replaced in place on the caller's objects by HTML wrapped at 1000.
		// Only DefaultGRIFMessage has a setter, so other messages keep their text.
		if (msgs != null)
			for (GRIFMessage msg : msgs)
			{	if (!(msg instanceof DefaultGRIFMessage)) continue;
				String msgStr = msg.getMessage();
				String htmlMsgStr = TextWrapper.wrapToHtml(msgStr, 1000);
				((DefaultGRIFMessage) msg).setMessage(htmlMsgStr);
			}
		box.setMessages(msgs);
		box.setTitle(specificDialogTitle);
		box.setIntro(intro);
		if (modal)
		{	if (box.DoModal())
				return CONTINUE;
			return CANCEL;
		}
		if (box.DoVisible())
			return CONTINUE;
		return CANCEL;
	}

	/** affiche dans un panel (JEditorPane) les messages enregistrés dans une GRIFMessages.
	 * @return {CONTINUE/CANCEL}. */
	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal, Level level)
	{   
		return showMessages(() -> createBox(parent), msgs, specificDialogTitle, intro, modal, level);
	}
	    
    /** @param constructor instanciateur de la GRIFMessagesBox à afficher. */      
    public static int showMessages(Supplier<GRIFMessagesBox> constructor, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal, Level level)
    {
        if (msgs == null) return CONTINUE;
        
        // filtre selon le niveau
        GRIFMessages grifMessages = new GRIFMessages();
        // Keeps messages at or above "level". For example, WARNING (900) keeps WARNING and SEVERE
        // (1000) but drops INFO (800). FINEST (300) keeps every standard level.
        for (GRIFMessage grifMessage : msgs) if (level.intValue() <= grifMessage.getLevel().intValue()) grifMessages.addMessage(grifMessage);
        // Nothing left after filtering: no dialog, and CONTINUE is returned.
        if (grifMessages.isEmpty()) return CONTINUE; // pas de dlg vide
        
        final StringBuilder title = new StringBuilder();
        // Default title: the application title, when there is one, followed by the worst category
        // present.
        if (specificDialogTitle == null)
        {	if (Appl.getAppl() != null) title.append(Appl.getAppl().getApplTitle()).append(" ");
            if (grifMessages.containsErrors()) title.append(ResCvt.getString("GLOBAL_ERRORS"));
            else if (grifMessages.containsWarnings()) title.append(ResCvt.getString("GLOBAL_WARNING"));
            else title.append(ResCvt.getString("GLOBAL_INFORMATION"));
        }
        else title.append(specificDialogTitle);
        
        // écrit les messages, et la pile des exceptions, dans le gestionnaire de log
        for (GRIFMessage grifMessage : grifMessages)
        {
            Loggeur.log(grifMessage.getLevel(), grifMessage.getMessage());
            // The stack is logged only for SEVERE exception messages. In TU mode with assertions
            // enabled, such a message fails the run.
            if (grifMessage.getLevel() == Level.SEVERE && grifMessage instanceof GRIFMessageException)
            {	
            	GRIFMessageException ex = (GRIFMessageException) grifMessage;
                Loggeur.log(grifMessage.getLevel(), ex.getStack());
                if (CvtDesktop.isTUMode()) assert false : (ex == null ? "" : ex.getMessage());
            }
        }
       // sans interface graphique : pas de dlg
       if (CvtDesktop.isConsoleMode() || CvtDesktop.isTUMode())
       {
    	   // TUMODE : retourne un resultat pour poursuite du traitement
    	   if(CvtDesktop.isTUMode())
    	   {
    		   String prop = System.getProperty("OptionPane.RESULT_OPTION");
    		   try { return Integer.parseInt(prop); }
    		   catch (Exception err) {}
    	   }          
    	   return CONTINUE;
       }
        
        /* run la vue Swing */
        try
        {	ShowBox r = new ShowBox(constructor, grifMessages, title.toString(), intro, modal);
            // The dialog is built and shown on the event thread. invokeAndWait blocks until run
            // ends, so res is readable afterwards. If it fails, the error is logged and 0 is
            // returned.
            CvtEventQueue.invokeAndWait(r);
            return r.res;
        }
        catch(InvocationTargetException | InterruptedException e)
        {
        	Loggeur.log(e);
        }
        return CONTINUE;
    }
	
	/** @param modal true pour afficher une dlg modale (plus sûr)
	 *  @return {CONTINUE/CANCEL}. */
	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal)
	{
		// FINEST as filter level shows every standard level.
		return showMessages(parent, msgs, specificDialogTitle, intro, modal, Level.FINEST);
	}

	/** affiche une dlg modale avec les messages du niveau donné
	 * @return {CONTINUE/CANCEL}. */
	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, Level level)
	{
		return showMessages(parent, msgs, specificDialogTitle, intro, true, level);
	}
	/** @return {CONTINUE/CANCEL}. */
	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro)
	{
		return showMessages(parent, msgs, specificDialogTitle, intro, Level.FINEST);
	}

	/** méthodes "raccourcies"
	 * @return {CONTINUE/CANCEL}. */
	public static int showMessages(Component parent, GRIFMessages msgs)
	{
		return showMessages(parent, msgs, null, null);
	}
	public static int showMessages(Component parent, GRIFMessage msg)
	{
		GRIFMessages msgs = new GRIFMessages();
		msgs.addMessage(msg);
		return showMessages(parent, msgs, null, null);
	}
	public static int showMessages(Component parent, Throwable e)
	{
		GRIFMessages msgs = new GRIFMessages();
		msgs.addException(e);
		return showMessages(parent, msgs);
	}
	public static int showMessages(Component parent, String specificDialogTitle, Throwable e)
	{
		GRIFMessages msgs = new GRIFMessages();
		msgs.addException(e);
		return showMessages(parent, msgs, specificDialogTitle);
	}
	public static int showMessages(Component parent, GRIFMessages mess, String specificDialogTitle)
	{
		return showMessages(parent, mess, specificDialogTitle, null);
	}
	private static class ShowBox implements Runnable
	{
		private final Supplier<GRIFMessagesBox> constructor;
		private final GRIFMessages msgs;
		private final String specificDialogTitle;
		private final String intro;
		private final boolean modal;
		/**
		 * Written on the event thread and read by the caller once invokeAndWait returns.
		 */
		public int res;	// résultat à la fin du run

		public ShowBox(Supplier<GRIFMessagesBox> constructor, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal)
        {
            this.constructor = constructor;
            this.msgs = msgs;
            this.specificDialogTitle = specificDialogTitle;
            this.intro = intro;
            this.modal = modal;
        }

		@Override
		public void run() { res = showBox(constructor, msgs, specificDialogTitle, intro, modal); }
	}
}
