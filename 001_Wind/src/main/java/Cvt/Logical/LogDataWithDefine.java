package Cvt.Logical;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import java.io.IOException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Data (logical without node or link role) entirely described by its LogTypeDefine. Its image (the
 * templates give theirs to the nodes they type) is its icon file, else its definition's icon.
 */
public abstract class LogDataWithDefine extends Logical implements HasLogTypeDefine, ToolDrawImageProvider {

	protected final LogTypeDefine _define;

	private final Map<Class<? extends ToolDrawImage>, ToolDrawImage> proxies = new HashMap<>();

	/**
	 * @param dataType data type of the logical
	 * @param dataManagerTypes data manager types whose definitions are searched, in this order
	 */
	protected LogDataWithDefine(int dataType, int... dataManagerTypes) {
		this(Objects.requireNonNull(HasLogTypeDefine.getDefine(dataType, dataManagerTypes), "No define for data type " + dataType));
	}

	protected LogDataWithDefine(LogTypeDefine define) {
		_define = Objects.requireNonNull(define);
		create();
	}

	@Override
	public LogTypeDefine getDefine() {
		return _define;
	}

	@Override
	public int getDataType() {
		return _define.getDataType();
	}

	@Override
	public String getBaseName() {
		return _define.getBaseName();
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.super.writeExternalXML(out);
	}

	@Override
	public boolean writeContentXMLIgnoreProperty(String prop) {
		return HasLogTypeDefine.super.writeContentXMLIgnoreProperty(prop);
	}

	@Override
	public Logical getLogical() {
		return this;
	}

	@Override
	public ToolDrawImage getImageToDisplay() {
		return ToolDrawImageProvider.getImageToDisplay(this, proxies);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		HasLogTypeDefine.super.compilFormat(lfc);
	}
}
