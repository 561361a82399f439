package Wind.Export.Flex.Bundle;

import Wind.Export.Flex.WExpEntityFlex;
import Wind.Export.Flex.WExportDocFlex;

/**
 * A part of the Flex document built for an onshore substation (its page, indicators, resources,
 * farm network): create places the tools, configure fills them once everything is created.
 */
public abstract class WExpBundle extends WExpEntityFlex {

	protected WExpBundle(WExportDocFlex exporter) {
		super(exporter);
	}

	public abstract void create();

	public abstract void configure();

	/** A bundle keeps nothing between two exports. */
	@Override
	public void clear() {
	}
}
