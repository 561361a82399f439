package Cvt.Box;

import Util.Exception.DialogException;

import javax.swing.JComponent;

/**
 * Content of a dialog box (DefaultBoxDialogEx): the box builds it once (doCreate), fills it from
 * the model each time it is shown (copyToCtrl) and, on OK, writes it back to the model
 * (copyFromCtrl), a DialogException keeping the box open.
 */
public interface IBoxDialogEXPanel
{
	void doCreate();

	void copyToCtrl();

	void copyFromCtrl() throws DialogException;

	/** Title of the box, null to keep the default one. */
	default String getTitle()
	{
		return null;
	}

	/** Tooltip key of the title, null for none. */
	default String getTitleTips()
	{
		return null;
	}

	/** Called when the box is cancelled. */
	default void onCancel()
	{
	}

	/** Called when the box closes, whatever the answer. */
	default void onClosing()
	{
	}

	/** Help page of the box, null for the default one. */
	default String getJavaHelpID()
	{
		return null;
	}

	default JComponent getJComponent()
	{
		return (JComponent) this;
	}
}
