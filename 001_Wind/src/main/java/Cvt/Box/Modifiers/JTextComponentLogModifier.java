package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import lombok.Getter;
import lombok.Setter;

/**
 * State and behaviour shared by the text modifiers (text field, text area): shows the property as
 * text and writes the text back through a registered CmdLogChgDataProperty.
 */
public class JTextComponentLogModifier implements ILogModifierBoxOneProp
{
	private final JTextComponent _comp;
	@Getter @Setter private String property;
	@Getter private DataManager logicalManager;
	@Getter @Setter private Logical logical;
	@Getter @Setter private CmdRegister cmdRegister;
	@Setter private boolean saveOnFocusLoss = true;
	@Setter private boolean modifiable = true;
	@Setter private String tooltipKey;
	/** Writes a stored value as the text shown. */
	@Setter private Function<Object, String> logPropValueWriter = value -> value == null ? "" : value.toString();

	public JTextComponentLogModifier(JTextComponent comp)
	{
		_comp = comp;
	}

	@Override
	public void setLogicalManager(DataManager mng)
	{
		logicalManager = mng;
	}

	@Override
	public boolean isModifiable()
	{
		return modifiable && cmdRegister != null && ILogModifierBoxOneProp.super.isModifiable();
	}

	@Override
	public JComponent getJComponent()
	{
		return _comp;
	}

	@Override
	public void doCreate()
	{
		_comp.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Focus gone to another window (the box telling a refusal): the field is saved once left.
				// The setting is read when the field is left: a row of a form gets its form's once made.
				if (e.isTemporary() || !saveOnFocusLoss)
					return;
				try
				{
					// The field's own save, which a number field checks and stores as a number.
					(_comp instanceof ILogModifierBox owner ? owner : JTextComponentLogModifier.this).copyFromCtrl();
				}
				catch (DialogException ex)
				{
					GRIFMessages msgs = new GRIFMessages();
					msgs.addException(ex);
					GRIFMessagesBox.showMessages(_comp, msgs);
				}
			}
		});
		refreshUI();
	}

	@Override
	public void copyToCtrl()
	{
		if (logical != null)
			_comp.setText(logPropValueWriter.apply(logical.getProperty(property)));
		_comp.setEnabled(isModifiable());
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		if (!isModifiable())
			return;
		String text = _comp.getText();
		// The text of the stored value unchanged: nothing to check or record.
		if (text.equals(logPropValueWriter.apply(logical.getProperty(property))))
			return;
		validCheckers(text);
		Document doc = logicalManager == null ? logical.getDoc() : logicalManager.getDoc();
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, logical, property, text);
		cmd.firstdo();
		cmdRegister.addCommandUndo(doc, cmd, property);
	}

	@Override
	public void refreshUI()
	{
		if (tooltipKey != null)
			_comp.setToolTipText(ResCvt.getString(tooltipKey));
	}
}
