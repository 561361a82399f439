package Wind.Export.Flex.Bundle;

import Cvt.Graphic.Page;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogONSS;

import java.awt.geom.Point2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * The electrical network of an onshore substation: the substation and every component upstream
 * of it (cables, offshore substations, turbines), each exported by its log exporter. A component
 * is created once all the components it feeds are, so it can link its outputs to their inputs.
 */
public class WExpBundleFarm extends WExpBundle {
	private final WLogONSS log;
	@Setter
	private Page dstPage;
	@Getter
	@Setter
	private Point2D ulc;

	private final List<WExpFlexLog<?>> exporters = new ArrayList<>();

	public WExpBundleFarm(WExportDocFlex wExportFlex, WLogONSS log) {
		super(wExportFlex);
		this.log = log;
	}

	@Override
	public void create() {
		LEAF_IDX = 0;
		exporters.clear();
		// the network upstream of the substation
		Set<Logical> network = new LinkedHashSet<>();
		Deque<Logical> toVisit = new ArrayDeque<>(List.of(log));
		while (!toVisit.isEmpty()) {
			Logical cur = toVisit.poll();
			if (network.add(cur)) {
				toVisit.addAll(getExporter().getLogExporter(cur).getPrevious());
			}
		}
		// creation order: a component after all the components of the network it feeds
		Map<Logical, Integer> nbNextsLeft = new HashMap<>();
		Deque<Logical> ready = new ArrayDeque<>();
		for (Logical cur : network) {
			int nb = (int) getExporter().getLogExporter(cur).getNexts().stream().filter(network::contains).count();
			nbNextsLeft.put(cur, nb);
			if (nb == 0) {
				ready.add(cur);
			}
		}
		while (!ready.isEmpty()) {
			Logical cur = ready.poll();
			WExpFlexLog<?> exporter = getExporter().getLogExporter(cur);
			try {
				exporter.create(this, dstPage);
				exporters.add(exporter);
			} catch (GrifException e) {
				getExporter().getErrorMessages().addException(e);
				return;
			}
			for (Logical prev : exporter.getPrevious()) {
				if (nbNextsLeft.merge(prev, -1, Integer::sum) == 0) {
					ready.add(prev);
				}
			}
		}
		if (!exporters.isEmpty()) {
			organizePage(dstPage, ulc, exporters.get(0).getDstTool());
		}
	}

	@Override
	public void configure() {
		for (WExpFlexLog<?> exporter : exporters) {
			getExporter().loadConfigurator(() -> {
				try {
					exporter.configure();
				} catch (GrifException e) {
					getExporter().getErrorMessages().addException(e);
				}
			});
		}
	}
}
