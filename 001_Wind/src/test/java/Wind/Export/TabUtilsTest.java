/*
 * Feeds date-and-value tables to TabUtils.createFullProfile. It checks the hour-and-value rows
 * produced, and that dates out of order, or a range outside the series' months, throw
 * GrifLogException.
 */
package Wind.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Cvt.Logging.GrifLogException;

import Petri12.Doc.QLogTab;

import Util.Swing.Table.CvtDefaultTableModel;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The profiles of the Flex export (weather, production) laid on the hours of the model calendar.
 */
class TabUtilsTest {

	/**
	 * Row i is (dates[i], i + 1.0), so the values run 1.0, 2.0 and so on.
	 */
	private static CvtDefaultTableModel series(LocalDateTime... dates) {
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		for (int i = 0; i < dates.length; i++) {
			model.addRow(List.of(dates[i], (double) i + 1));
		}
		return model;
	}

	@Test
	void aSeriesShorterThanAYearIsClosedIntoAYearAndDatesMustBeInOrder() throws Exception {
		// Called with no QLogTab and no range, so the whole series is laid on the year.
		CvtDefaultTableModel profile = TabUtils.createFullProfile(null,
				series(LocalDateTime.of(2023, 1, 1, 0, 0), LocalDateTime.of(2023, 7, 1, 0, 0)), null, null);
		List<List<Object>> rows = profile.getDatas();
		// 1 January at 00:00 is hour 0, carrying the first value, 1.0.
		assertEquals(List.of(0.0, 1.0), rows.get(0));
		// 181 days to the 1st of July, then the last values held to the end of the year (8760 h)
		assertEquals(List.of(4344.0, 2.0), rows.get(rows.size() - 2));
		assertEquals(List.of(8760.0, 2.0), rows.get(rows.size() - 1));

		// The same two dates in reverse order are refused.
		assertThrows(GrifLogException.class, () -> TabUtils.createFullProfile(new QLogTab(),
				series(LocalDateTime.of(2023, 7, 1, 0, 0), LocalDateTime.of(2023, 1, 1, 0, 0)), null, null));
	}

	@Test
	void aShortSeriesOverTheNewYearCoversARangeWithinItsMonths() throws Exception {
		CvtDefaultTableModel winter = series(LocalDateTime.of(2022, 10, 1, 0, 0), LocalDateTime.of(2023, 3, 1, 0, 0));
		// A series from October 2022 to March 2023 spans the new year, and a November to December
		// range lies within those months, so this call must not throw.
		TabUtils.createFullProfile(new QLogTab(), winter, LocalDateTime.of(2023, 11, 1, 0, 0), LocalDateTime.of(2023, 12, 1, 0, 0));

		// A January to September series cannot cover an August to February range, whose months
		// past September fall outside it.
		assertThrows(GrifLogException.class, () -> TabUtils.createFullProfile(new QLogTab(),
				series(LocalDateTime.of(2023, 1, 1, 0, 0), LocalDateTime.of(2023, 9, 1, 0, 0)),
				LocalDateTime.of(2023, 8, 1, 0, 0), LocalDateTime.of(2024, 2, 1, 0, 0)));
	}
}
