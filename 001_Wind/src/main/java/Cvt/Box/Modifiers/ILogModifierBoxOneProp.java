/*
 * Modifier bound to one named property of a logical object. Its defaults look up that property's
 * definition in the document's logical manager.
 */
package Cvt.Box.Modifiers;

import Cvt.Check.ValueChecker;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;

import java.util.List;

public interface ILogModifierBoxOneProp extends ILogModifierBox
{
	public String getProperty();

	public void setProperty(String property);

	public Logical getLogical();

	/**
	 * Returns false when there is no logical or no document. A property with no type or no
	 * definition counts as modifiable; otherwise it must be both visible and editable.
	 */
	public default boolean isModifiable()
	{
		Logical log = getLogical();
		if (log == null)
			return false;
		Document doc = log.getDoc();
		if (doc == null)
			return false;
		LogTypeDefine typeDefine = doc.getLogicalManager().getLogTypeDefine(log.getDataType());
		LogPropDefine define = typeDefine == null ? null : typeDefine.getProperty(getProperty());
		if (define == null || (define.isVisible() && define.isEditable()))
			return true;
		return false;
	}

	/**
	 * Passes the value to every checker of the property's definition, along with the editor
	 * component and the manager's evaluate helper. Checking is skipped when the logical, document,
	 * type, definition or checker list is missing.
	 */
	public default void validCheckers(Object value) throws DialogException
	{
		Logical log = getLogical();
		if (log == null)
			return;
		Document doc = log.getDoc();
		if (doc == null)
			return;
		DataManager mng = doc.getLogicalManager();

		LogTypeDefine typeDefine = mng.getLogTypeDefine(log.getDataType());
		if (typeDefine == null)
			return;

		LogPropDefine define = typeDefine.getProperty(getProperty());

		if (define == null)
			return;

		List<ValueChecker> checkers = define.getValueCheckers();
		if (checkers == null)
			return;

		for (ValueChecker valueChecker : checkers)
		{
			valueChecker.check(this.getJComponent(), mng.getEvaluateHelper(), log, value,
			                   define.getDescKey());
		}

	}

}
