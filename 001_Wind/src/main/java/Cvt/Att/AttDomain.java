package Cvt.Att;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.EnumWithDesc;

/**
 * Domain of the values of an attribute.
 */
public enum AttDomain implements EnumWithDesc {
	BOOL("GLOBAL_DOMAIN_BOOL", CvtBool.class),
	INT("GLOBAL_DOMAIN_INT", CvtLong.class),
	FLOAT("GLOBAL_DOMAIN_FLOAT", CvtFloat.class),
	STRING("GLOBAL_DOMAIN_STRING", String.class),
	LOGICAL("GLOBAL_DOMAIN_LOGICAL", null);

	private final String _descKey;
	private final Class<?> _valueClass;

	AttDomain(String descKey, Class<?> valueClass) {
		_descKey = descKey;
		_valueClass = valueClass;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_descKey);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	/** Text of a value of the domain: true/false, an integer, a number, any text, a name. */
	public boolean isValidText(String text) {
		switch (this) {
		case BOOL:
			return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text) || "0".equals(text) || "1".equals(text);
		case INT:
			try {
				Long.parseLong(text.trim());
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		case FLOAT:
			return EvaluateHelper.DOUBLE_PATTERN.matcher(text.trim()).matches();
		default:
			return true;
		}
	}

	/**
	 * Checker of the texts of values of the domain: a value that does not fit the domain (or, for
	 * LOGICAL, names no logical of the constraint type) is a syntax error.
	 */
	public EvaluateHelper getEvaluateHelper(final AttConstraint constraint) {
		return new EvaluateHelper() {
			@Override
			public boolean verifySyntax(DataManager mng, Cvt.Cmd.CmdArray cmds, boolean cst, String text) throws Util.Exception.GrifException {
				if (text == null || text.isEmpty()) {
					return true;
				}
				if (AttDomain.this == LOGICAL) {
					if (constraint instanceof AttConstraintDataType && mng != null
							&& mng.findByName(((AttConstraintDataType) constraint).getDataType(), text) == null) {
						throw new Util.Exception.GrifException(ResCvt.msgFormat("VERIFY_UNKNOWN_NAMES_MF", text));
					}
					return true;
				}
				if (!isValidText(text)) {
					throw new Util.Exception.GrifException(ResCvt.getString("DLG_VALUE_ERROR") + " (" + getDesc() + ") : " + text);
				}
				return true;
			}
		};
	}
}
