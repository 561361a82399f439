/*
 * Writes an attribute matrix: a title row spanning all attributes, a row of attribute names, then
 * one row per component holding that component's value for each attribute. The attributes form an
 * ordered set, and the header and every component row iterate it, so names and values share column
 * positions. Borders are chosen cell by cell: outer borders on the block's edges, inner borders
 * inside. Each cell gets its own cloned style.
 */
package SIL.Export.Xls.Sif.Conf;

import Cvt.Att.Attribut;
import Cvt.Res.ResCvt;

import SIL.Doc.SLogComponent;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;

import Util.Bean.CloneableLogProperty;
import Util.Export.Excel.XlsUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableCompAttributes extends SifTable
{
	//---------------------------------------------------------------------------------------------
	public SifTableCompAttributes(SifSheets sheets)
	{
		super(sheets);
	}
	
	//---------------------------------------------------------------------------------------------
	public void export(Workbook wb,Sheet sheet,int cstart,int rstart)
	{
		List<? extends SLogComponent> listComps = _sif.getAllComponentsRec();
		// The LinkedHashSet drops duplicate attributes but keeps the manager's order, which both
		// the header loop and each component loop rely on.
		Set<Attribut> attributes = new LinkedHashSet<>(_sif.getDoc().getLogicalManager().collectAttributs(500));
		// With no attributes the method writes nothing, not even the title rows or the component
		// names.
		if (attributes==null || attributes.isEmpty()) return;
		int sizeAttributes = attributes.size();
		
		Row r = null;
		Cell c = null;
		
		//Preparation des styles
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short)10);
		fTitle.setBold(true);
		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		csTitle.setWrapText(true);

		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short)9);
		CellStyle csData = wb.createCellStyle();
		csData.setFont(fData);
		
		// i is the column cursor and j the row cursor; j only increases, so every createRow call
		// makes a new row below the previous one.
		int i = cstart,j = rstart;
		
		//Creation des titres globaux
		{
			r = sheet.createRow(j++);
			c = r.createCell(i++);
			c.setCellValue(ResCvt.getString("GLOBAL_ATTRIBUTS"));
			csTitle.setBorderTop(borderStyleExt);
			csTitle.setBorderLeft(borderStyleExt);
			csTitle.setBorderRight(borderStyleExt);
			csTitle.setBorderBottom(borderStyleIn);
			c.setCellStyle(csTitle);
			
			//Merged
			XlsUtils.addMergeRegion(wb,sheet,rstart,rstart,i-1,i+sizeAttributes-1);
			
			i = cstart;
			r = sheet.createRow(j++);
			c = r.createCell(i++);
			// POI cell styles are shared by every cell that uses them, so changing csTitle in
			// place would also change the borders of cells already styled; cloning first avoids
			// that.
			csTitle = XlsUtils.clone(wb,csTitle);
			csTitle.setBorderTop(borderStyleIn);
			csTitle.setBorderLeft(borderStyleExt);
			csTitle.setBorderRight(borderStyleIn);
			csTitle.setBorderBottom(borderStyleIn);
			c.setCellStyle(csTitle);

			for(Attribut attr : attributes)
			{
			    int indexCell = i++;
				c = r.createCell(indexCell);
				c.setCellValue(attr.getUserUnderstandableName());
				csTitle = XlsUtils.clone(wb,csTitle);
				csTitle.setBorderTop(borderStyleIn);
				csTitle.setBorderLeft(borderStyleIn);
				// The first attribute sits at cstart+1, so the last one sits at
				// cstart+sizeAttributes and only that column gets the outer right border.
				csTitle.setBorderRight((indexCell==cstart + sizeAttributes) ? borderStyleExt : borderStyleIn);
				csTitle.setBorderBottom(borderStyleIn);
				c.setCellStyle(csTitle);
			}
		}

		//Boucle sur les composants
		for (int idxComp = 0; idxComp < listComps.size(); idxComp++)
		{
			SLogComponent component = listComps.get(idxComp);
			i = cstart;
			r = sheet.createRow(j++);
			c = r.createCell(i++);
			c.setCellValue(component.getUserUnderstandableName());
			csTitle = XlsUtils.clone(wb,csTitle);
			csTitle.setBorderTop(borderStyleIn);
			csTitle.setBorderLeft(borderStyleExt);
			csTitle.setBorderRight(borderStyleIn);
			// Only the last component's row gets the outer bottom border, which closes the table.
			csTitle.setBorderBottom((idxComp==listComps.size()-1) ? borderStyleExt : borderStyleIn);
			c.setCellStyle(csTitle);
			for(Attribut attr : attributes)
			{
				int indexCell = i++;
				c = r.createCell(indexCell);
				CloneableLogProperty valAttr = component.getAssocValue("Atts",attr);
				c.setCellValue(valAttr.toString());
				csData = XlsUtils.clone(wb,csData);
				csData.setBorderTop(borderStyleIn);
				csData.setBorderLeft(borderStyleIn);
				// The data cells use the same column test as the header, so the outer right border
				// stays on the same column in every row.
				csData.setBorderRight((indexCell==cstart+sizeAttributes) ? borderStyleExt : borderStyleIn);
				csData.setBorderBottom((idxComp==listComps.size()-1) ? borderStyleExt : borderStyleIn);
				c.setCellStyle(csData);
			}
		}
	}
}
