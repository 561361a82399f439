/*
 * Exports a production-profile table into the destination document as a flow-type profile table,
 * or reuses a table that already has the same name. create reads the source table's time and value
 * columns and writes one argument row per time step, widening each row to match the destination's
 * flow count. The resulting table is kept in tabProfils so the turbine exporter can read it after
 * calling create.
 */
package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Doc.OLogFlow;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class WExpFlexTabWTGProductionProfile extends WExpFlexLog<QLogTabProfils>{
										
	private QLogTabProfils tabProfils = null;
	
	public WExpFlexTabWTGProductionProfile(WExportDocFlex exporter, QLogTabProfils log) {
		super(exporter, log);
	}

	
	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {

		//find existing tab
		String profileName = log.getUserUnderstandableName();
		// This lookup also fills tabProfils when a table is reused, so getTabProfils has an answer
		// after create whether or not a new table was built.
		tabProfils = (QLogTabProfils)getDstDoc().getLogicalManager().findByName(107, profileName);
		if (tabProfils != null) return;


		//Convert to good number of column
		List<FormatLogicals> times = log.getColumn(0);
		List<FormatLogicals> values = log.getColumn(1);
		List<OLogFlow> flows = getExporter().getDstDoc().getLogicalManager().list(OLogFlow.class, 89);
		List<FormatLogicals> args = new ArrayList<>();
		for(int r=0; r<times.size(); r++) {
			args.add(times.get(r));
			args.add(values.get(r));
			// Each row becomes time, value, then one copy of the value per extra flow: with 3
			// flows, row (t, v) yields t, v, v, v; with 0 or 1 flow it stays t, v.
			for(int c=1; c<flows.size(); c++) {
				args.add(CvtProperties.copyProperty(values.get(r)));
			}
		}

		//Create
		tabProfils = OCmdCreateTabProfils.createLogical(getDstDoc().getLogicalManager(), profileName, ProfilsType.FLOWS);		
		tabProfils.setProperty("Args", args);
		addToManager(tabProfils);		
	}
}
