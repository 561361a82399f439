/*
 * Cell renderer that writes `Law` values as user text through `writeForUser`, using the
 * `DataManager` of the table model. The cell text is not evaluated, while the tooltip is. Other
 * values fall back to the parent renderer. PDF export writes the law text and encrypts it with the
 * document formatter's table whenever mantissa or exponent encryption is on.
 */
package Cvt.TableLog;

import Cvt.Law.Law;
import Cvt.Logical.DataManager;

import Util.DigitsFormater;
import Util.Logging.Loggeur;
import Util.NumberCryptUtils;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.io.IOException;

import javax.swing.JTable;

public class CvtLawTableCellRenderer extends CvtTableCellRendererDisableable {
	private TableModelWithDataManager _tablemodel = null;

	public CvtLawTableCellRenderer(TableModelWithDataManager tablemodel) {
		super();
		_tablemodel = tablemodel;
		assert (_tablemodel != null);
	}

	@Override protected String getText(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Law) {
			return getLawTxt(value, false);
		} else {
			return super.getText(table, value, isSelected, hasFocus, row, column);
		}
	}

	@Override protected String getToolTipText(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int tableRow, final int tableColumn) {
		if (value instanceof Law) {
			return getLawTxt(value, true);
		} else {
			return super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
		}
	}

	/**
	 * Returns "" when the value is not a `Law` or when the model or data manager is missing. An
	 * `IOException` is logged and whatever text was written before it is returned.
	 */
	private String getLawTxt(final Object law, final boolean evaluate) {
		if (law != null && law instanceof Law) {
			if (_tablemodel == null) {
				return "";
			}
			final DataManager mng = _tablemodel.getDataManager();
			if (mng == null) {
				return "";
			}
			final StringBuilder sb = new StringBuilder();
			try {
				((Law) law).writeForUser(sb, mng.getEvaluateHelper(), evaluate, null, mng.getDoc().getDocOptions());
			} catch (final IOException e) {
				Loggeur.log(e);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * A null value also takes the law path and yields an empty string, which is still passed
	 * through encryption when it is active. This path needs a non-null data manager and document.
	 */
	@Override public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
		if (value != null && !(value instanceof Law))
			return super.getTextExportPdf(table, value, tableRow, tableColumn);
		final DataManager mng = _tablemodel.getDataManager();
		final DigitsFormater df = getDF(mng);
		final StringBuffer sb = new StringBuffer();
		try {
			if(value!=null)
				((Law) value).writeForUser(sb, mng.getEvaluateHelper(), null, mng.getDoc().getDocOptions());
		} catch (final IOException e) {
			Loggeur.log(e);
		}
		if (isEncrypted(df))
			return NumberCryptUtils.cryptString(sb.toString(), df.getCryptTable(), df.isCryptActivatedMantissa(), df.isCryptActivatedExp());
		else
			return sb.toString();
	}

	private DigitsFormater getDF(final DataManager log) {
		return log.getDoc().getDocOptions().getFormater();
	}

	/**
	 * Either encryption flag alone is enough to encrypt.
	 */
	private boolean isEncrypted(final DigitsFormater df) {
		return (df.isCryptActivatedExp() || df.isCryptActivatedMantissa());
	}

}
