/*
 * Builds time-indexed table models of weather, and of power derived from it, that cover a
 * requested period, then thins them. computeProductionProfile turns each weather row's 100 m wind
 * speed into power through a stepwise curve. createFullProfile checks the date column, fills gaps
 * of a year or more, and replays rows cyclically from the start date into a new model whose date
 * column holds elapsed hours until the target duration is reached; the preview methods then turn
 * those hours back into dates counted from the start date. The reduceModel overloads drop rows
 * whose values stay within a threshold or a threshold band, and reduceWeatherProfileModel feeds
 * the band version with thresholds gathered from the document's logicals.
 */
package Wind.Export;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtPair;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Time.DateTimeUtility;

import Wind.Doc.WDoc;
import Wind.Log.WLogical;
import Wind.Log.WeatherAndProdProfile;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Level;

public class TabUtils {

  /**
   * Column that holds the timestamp; createFullProfile reads LocalDateTime values from it in the
   * source model and writes elapsed hours as Double into the model it builds.
   */
  private static final int DATE_IDX = WeatherAndProdProfile.COL_DATE;

  public static CvtDefaultTableModel createFullProfilePreview(Logical log, QLogTab weather, QLogTab power, double threshold, LocalDateTime startDate, LocalDateTime endDate) throws GrifException {

    // A threshold of -1 turns off the variation filter in computeProductionProfile, so only Feb 29
    // rows are dropped before the profile is laid out; thinning by power happens afterwards in
    // reduceModel.
    final CvtDefaultTableModel modelRef = computeProductionProfile(weather, power, -1);
    final CvtDefaultTableModel fullProfilePreview = createFullProfile(log, modelRef, startDate, endDate);

    // Nom des colonnes
    for (int i = 0; i < modelRef.getColumnCount(); i++) {
      fullProfilePreview.setColumnIdentifier(i, WeatherAndProdProfile.getColumnName(i));
    }
    // Runs while the date column still holds elapsed hours; the first and last rows are never
    // removed, so the preview keeps its full span.
    reduceModel(fullProfilePreview, WeatherAndProdProfile.COL_POWER, threshold);
    // Turns each elapsed-hours value back into a date counted from startDate, with DateTimeUtility
    // handling leap days, so the preview shows calendar dates.
    for (int i = 0; i < fullProfilePreview.getRowCount(); i++) {
      double time = (double) fullProfilePreview.getValueAt(i, WeatherAndProdProfile.COL_DATE);
      fullProfilePreview.setValueAt(DateTimeUtility.addDurationWithLeapDay(startDate, time), i, WeatherAndProdProfile.COL_DATE);
    }
    return fullProfilePreview;
  }

  public static CvtDefaultTableModel createWeatherFullProfile(Logical log, QLogTab weather, LocalDateTime startDate, LocalDateTime endDate) throws GrifException {
    // parse the date column, the other columns to double :
    BiFunction<Integer, Object, Object> valueMapper = (Integer coldIdx, Object value) -> {
      // Column 0 is parsed as the date column; every other cell must parse as a double, otherwise
      // Double.parseDouble throws NumberFormatException.
      if (coldIdx == 0) {
        return WeatherAndProdProfile.parseDate(value.toString());
      } else {
        return Double.parseDouble(value.toString());
      }
    };

    // Get the model
    final CvtDefaultTableModel model = weather.getTableModel(valueMapper);
    // createFullProfile inserts rows into this source model while it works, so the model is
    // changed in place.
    final CvtDefaultTableModel fullProfilePreview = createFullProfile(log, model, startDate, endDate);

    // Set column names
    for (int i = 0; i < model.getColumnCount(); i++) {
      fullProfilePreview.setColumnIdentifier(i, WeatherAndProdProfile.getColumnName(i));
    }
    for (int i = 0; i < fullProfilePreview.getRowCount(); i++) {
      double time = (double) fullProfilePreview.getValueAt(i, WeatherAndProdProfile.COL_DATE);
      fullProfilePreview.setValueAt(DateTimeUtility.addDurationWithLeapDay(startDate, time), i, WeatherAndProdProfile.COL_DATE);
    }
    return fullProfilePreview;
  }

  /**
   * Validates the source model and rebuilds it as a profile that starts at startDate and runs for
   * the target duration. The source is modified in place: rows are inserted to split year-long
   * gaps and to mark the start and cycle points, each copying the values of the row before it.
   * Rows are then copied from the start index into a new model, wrapping back to the cycle index
   * after the last row, with the date replaced by cumulative hours that skip Feb 29. Copying stops
   * once the target is reached, and the final row is moved to exactly that duration.
   */
  public static CvtDefaultTableModel createFullProfile(Logical log, final CvtDefaultTableModel model, LocalDateTime startDate, LocalDateTime endDate) throws GrifException {
    // We check the dates
    if (startDate != null && DateTimeUtility.isLeapDay(startDate)) {
      throw new GrifLogException(log, ResCvt.getString("CHECK_P_START_LEAP"));
    }
    if (endDate != null && DateTimeUtility.isLeapDay(endDate)) {
      throw new GrifLogException(log, ResCvt.getString("CHECK_P_END_LEAP"));
    }
    // Either date may be null; the order check and the year-fit checks below run only when both
    // are given.
    if ((startDate != null) && (endDate != null) && startDate.isAfter(endDate)) {
      throw new GrifLogException(log, ResCvt.getString("CHECK_P_DATE_ORDER"));
    }

    // Check : model >= 2 lignes
    if (model.getRowCount() < 2) {
      throw new GrifLogException(log, ResCvt.getString("CHECK_P_NB_DATE"));
    }
    // Check: Ordre des dates
    LocalDateTime date0 = (LocalDateTime) model.getValueAt(0, DATE_IDX);
    int modelSize = model.getRowCount();
    // Equal consecutive timestamps pass, because only a strictly earlier date is rejected;
    // processToAddDate later drops the duplicates.
    for (int i = 1; i < modelSize; i++) {
      LocalDateTime datei = (LocalDateTime) model.getValueAt(i, DATE_IDX);
      if (date0.isAfter(datei)) {
        throw new GrifLogException(log, ResCvt.getString("CHECK_P_DATES_ORDER") + datei);
      }
      date0 = datei;
    }
    date0 = (LocalDateTime) model.getValueAt(0, DATE_IDX);
    LocalDateTime datei = (LocalDateTime) model.getValueAt(model.getRowCount() - 1, DATE_IDX);
    // Span of the source in hours without Feb 29, so a full year counts as 8760 hours.
    double dt = DateTimeUtility.getDurationHoursWithoutLeap(date0, datei);

    // check premier point
    if (dt < 8760.0) {
      // annee complete donne seulement
      if (((startDate != null) && (endDate != null))) {
        // A source shorter than a year is rejected when the requested span is a year or more.
        if (DateTimeUtility.getDurationHoursWithoutLeap(startDate, endDate) >= 8760L) {
          throw new GrifLogException(log, ResCvt.msgFormat("CHECK_P_YEAR_MIN", dt));
        }
        int modelYearOffset = 0;
        int profileYearOffset = 0;

        // Dates are compared without their year. An offset of 1 is added where the range wraps
        // in that projection, so the end and start can be compared across a year
        // boundary.
        if (!getModuloDate(date0).isBefore(getModuloDate(datei))) {
          modelYearOffset = 1;
        }
        if (!getModuloDate(startDate).isBefore(getModuloDate(endDate))) {
          profileYearOffset = 1;
        }

        // The requested start, projected onto the same year, must not fall before the first source
        // date; for example, a source from Mar 1 to Sep 30 with a start of Feb 10 is rejected.
        if (getModuloDate(startDate).isBefore(getModuloDate(date0))) {
          throw new GrifLogException(log, ResCvt.msgFormat("CHECK_P_YEAR_MIN_START", dt));
        }
        // With the offsets, ranges that wrap past New Year are compared one year later. For
        // example, a source from Oct 1 to Mar 31 with a start of Nov 1 accepts an end of Feb 15
        // but rejects an end of Apr 10.
        if (getModuloDate(endDate, profileYearOffset).isAfter(getModuloDate(datei, modelYearOffset))) {
          throw new GrifLogException(log, ResCvt.msgFormat("CHECK_P_YEAR_MIN_END", dt));
        }
      } else {
        //on ajoute le premier point
        LocalDateTime newdate = LocalDateTime.of(date0.getYear(), date0.getMonth(), date0.getDayOfMonth(), date0.getHour(), date0.getMinute(), date0.getSecond());
        // Without both dates, a short source is extended to a full year by appending a closing row
        // 8760 non-leap hours after the first date, which carries the last row's values.
        newdate = DateTimeUtility.addDurationWithLeapDay(newdate, 8760.0);
        addPoint(model, DATE_IDX, newdate, modelSize);
        modelSize += 1;
      }
    }

    //Reconstitution de la chronologie de l'intervalle
    for (int i = 1; i < modelSize; i++) {
      datei = (LocalDateTime) model.getValueAt(i, DATE_IDX);
      // Splits any interval of a year or more by inserting a row one hour before the anniversary
      // of date0, stepped back off Feb 29, that carries the previous row's values. For example,
      // rows at Jan 1 2021 and Jun 1 2022 gain a row at Dec 31 2021 23:00. The loop repeats until
      // the remaining gap is under 8760 hours.
      while (DateTimeUtility.getDurationHoursWithoutLeap(date0, datei) >= 8760L) {
        LocalDateTime newdate = LocalDateTime.of(date0.getYear(), date0.getMonth(), date0.getDayOfMonth(), date0.getHour(), date0.getMinute(), date0.getSecond());
        // Ajout
        newdate = newdate.plusYears(1).minusHours(1);
        while (DateTimeUtility.isLeapDay(newdate)) {
          newdate = newdate.minusHours(1);
        }
        addPoint(model, DATE_IDX, newdate, i);
        modelSize += 1;
        // The inserted row pushed datei down by one, so i is advanced to point at it again.
        i++;
        date0 = newdate;
      }
      date0 = datei;
    }

    //On ajoute une date si necessaire
    date0 = (LocalDateTime) model.getValueAt(0, DATE_IDX);
    // Last source date after the insertions; it anchors the cycle point and, when start and end
    // are not both given, the target duration.
    datei = (LocalDateTime) model.getValueAt(model.getRowCount() - 1, DATE_IDX);
    // Creation et remplissage du model
    final CvtDefaultTableModel modelFitToDates = new CvtDefaultTableModel();

    // First Point
    int startIndex = (startDate == null) ? 0 : getFirstDateIndex(model, startDate, true, 0);
    // When a following row was found, a row dated at startDate is inserted in front of it, so
    // startIndex now points at the start row; when no row qualifies, replay starts at row 0.
    if (startIndex > -1) {
      addPointAtDate(model, startIndex, startDate);
    } else {
      startIndex = 0;
    }

    // Last Point
    int cycleIndex = getFirstDateIndex(model, datei, false, 0);
    // cycleIndex is where replay resumes after the last row: the first row whose year-less
    // distance from the last date starts to grow. With hourly rows from Jan 1 2021 to Jan 1 2022,
    // row 0 is 8760 hours away, which is 0 modulo a year, and row 1 is 8759 hours away, which is
    // larger, so cycleIndex is 1.
    if (cycleIndex <= -1) {
      cycleIndex = 0;
    }
    if (cycleIndex > 0) {
      // Makes sure a row exists one hour after the last date's position in the year, carrying the
      // preceding row's values; nothing is inserted when such a row is already there.
      addPointAtDate(model, cycleIndex, DateTimeUtility.addDurationWithLeapDay(datei, 1));
    }
    // dt final
    double targetDuration;
    if ((startDate != null) && (endDate != null)) {
      targetDuration = DateTimeUtility.getDurationHoursWithoutLeap(startDate, endDate);
    } else {
      targetDuration = DateTimeUtility.getDurationHoursWithoutLeap(date0, datei);
    }

    // Start of insersion
    int currentIndex = startIndex;
    // prevIndex stays -1 until the first row is accepted; this forces the first pass and makes
    // processToAddDate give that row time 0.
    int prevIndex = -1;
    // Stops as soon as the last elapsed time reaches or passes the target.
    while (prevIndex == -1 || (targetDuration > ((double) modelFitToDates.getValueAt(modelFitToDates.getRowCount() - 1, DATE_IDX)))) {
      // Traitement de l'ajout
      if (processToAddDate(model, currentIndex, modelFitToDates, prevIndex)) {
        prevIndex = currentIndex;
      }
      // Get Next
      if (currentIndex < model.getRowCount() - 1) {
        // Past the last row, replay goes back to cycleIndex rather than to the start.
        currentIndex++;
      } else {
        // On boucle sur le premier point
        currentIndex = cycleIndex;
      }
    }
    // fin d'insertion
    if (addPointAtDt(modelFitToDates, modelFitToDates.getRowCount() - 1, targetDuration)) {
      //on supprime la derniere ligne, remplacee par le point a targetDuration
      modelFitToDates.removeRow(modelFitToDates.getRowCount() - 1);
    }
    // The returned model ends exactly at targetDuration. For example, with a target of 10 and
    // times 0, 6, 12, a row at 10 holding the values of the row at 6 is inserted and the row at 12
    // is removed, giving 0, 6, 10.
    return modelFitToDates;
  }

  private static LocalDateTime getModuloDate(LocalDateTime date) {
    return getModuloDate(date, 0);
  }

  /**
   * Projects a date onto a fixed year, the earliest one LocalDateTime supports plus offset, so
   * dates compare by month, day and time alone; an offset of 1 moves the date into the following
   * year.
   */
  private static LocalDateTime getModuloDate(LocalDateTime date, int offset) {
    return date.withYear(LocalDateTime.MIN.getYear() + offset);
  }

  /**
   * Appends source row index to modelDest with its date replaced by elapsed hours, and returns
   * whether a row was added. Feb 29 rows, a date equal to the previously added source date, and a
   * repeat of the same index are refused.
   */
  private static boolean processToAddDate(CvtDefaultTableModel modelSource, int index, CvtDefaultTableModel modelDest, int prevIndex) {
    final List<Object> row = new ArrayList<>();
    final LocalDateTime sourceDate = (LocalDateTime) modelSource.getValueAt(index, DATE_IDX);
    final LocalDateTime sourcePrevDate = (prevIndex == -1) ? null : (LocalDateTime) modelSource.getValueAt(prevIndex, DATE_IDX);

    if (DateTimeUtility.isLeapDay(sourceDate) || sourceDate.equals(sourcePrevDate) || prevIndex == index) {
      // On jette la date si c'est la meme que l'anciene ou si c'est une date de 29 février
      return false;
    }

    for (int j = 0; j < modelSource.getColumnCount(); j++) {
      if (j == DATE_IDX) {
        double time = 0;
        if (prevIndex != -1) {
          // Moving forward through the source, the time grows by the non-leap hours between the
          // two source dates.
          if (prevIndex < index) {
            time = (double) modelDest.getValueAt(modelDest.getRowCount() - 1, DATE_IDX) + DateTimeUtility.getDurationHoursWithoutLeap(sourcePrevDate, sourceDate);
          } else {
            // After wrapping to the cycle index, the two dates may lie in different years, so both
            // are projected onto one year and the current one is moved a year later when needed;
            // for example, Dec 31 23:00 followed by Jan 1 00:00 adds 1 hour.
            LocalDateTime sourcePrevDateWithoutYear = sourcePrevDate.withYear(LocalDateTime.MIN.getYear());
            LocalDateTime sourceDateWithoutYear = sourceDate.withYear(LocalDateTime.MIN.getYear());
            if (!sourcePrevDateWithoutYear.isBefore(sourceDateWithoutYear)) {
              sourceDateWithoutYear = sourceDateWithoutYear.plusYears(1);
            }
            time = (Double) modelDest.getValueAt(modelDest.getRowCount() - 1, DATE_IDX) + DateTimeUtility.getDurationHoursWithoutLeap(sourcePrevDateWithoutYear, sourceDateWithoutYear);
          }
        }
        row.add(time);
      } else {
        row.add(modelSource.getValueAt(index, j));
      }
    }

    modelDest.addRow(row);
    return true;

  }

  /**
   * Retourne l'index de la premiere prochaine date suivant la date passe en parametre.
   *
   * Cette methode recherche la date la plus proche de celle q est recu en parametre. Si includeBorn, alors la date peut etre strictement egal
   *
   * @param includeBorn Defini si la date est strictement inclu
   * @param date0 la date de reference
   * @param model le modele d'ou sera tirer la date
   * @return l'index de la date selectionne
   */
  private static int getFirstDateIndex(CvtDefaultTableModel model, LocalDateTime date0, boolean includeBorn, int yearOffset) {
    // Starting at the largest double means the first non-leap row can never count as a rise.
    double lastDt = Double.MAX_VALUE;
    for (int i = 0; i < model.getRowCount(); i++) {
      LocalDateTime date = (LocalDateTime) model.getValueAt(i, DATE_IDX);
      if (!DateTimeUtility.isLeapDay(date)) {
        // Year-less distance in hours from date0 to this row. The returned index is an exact match
        // when includeBorn is set, otherwise the first row where this distance rises again. For
        // example, with monthly rows and date0 on Mar 15, the distance falls at Jan 1, Feb 1 and
        // Mar 1, then rises at Apr 1, whose index is returned.
        double dt = Math.abs(DateTimeUtility.getDurationHoursWithoutLeap(date0, date)) % 8760L;
        if ((includeBorn && dt == 0) || (dt > lastDt)) {
          if (yearOffset == 0) {
            return i;
          } else {
            // With a positive yearOffset a match is passed over: the distance is reset to a full
            // year and the count is lowered, so the search goes on to a later match.
            dt = 8760.0;
            yearOffset--;
          }
        }
        lastDt = dt;
      }
    }
    // Returns -1 when no row matches, including when every row falls on Feb 29.
    return -1;
  }

  /**
   * Inserts at nextIndex a row with date's month, day and time in the year of the row at
   * nextIndex, moved back a year if it would fall after that row, with values from the row before.
   * Index 0 has no row before it, so nothing is inserted there, and nothing is inserted when the
   * date already exists.
   */
  public static boolean addPointAtDate(CvtDefaultTableModel model, int nextIndex, LocalDateTime date) {
    LocalDateTime fDINTS;
    if ((nextIndex != 0)) {
      fDINTS = (LocalDateTime) model.getValueAt(nextIndex, DATE_IDX);
      LocalDateTime newDate = LocalDateTime.of(fDINTS.getYear(), date.getMonth(), date.getDayOfMonth(), date.getHour(), date.getMinute(), date.getSecond());
      if (!newDate.isEqual(fDINTS)) {
        if (newDate.isAfter(fDINTS)) {
          newDate = LocalDateTime.of(fDINTS.getYear() - 1, date.getMonth(), date.getDayOfMonth(), date.getHour(), date.getMinute(), date.getSecond());
        }
        addPoint(model, DATE_IDX, newDate, nextIndex);
        return true;
      }
    }
    return false;
  }

  /**
   * Elapsed-hours counterpart of addPointAtDate: inserts a row at time dt before nextIndex, with
   * the previous row's values, unless nextIndex is 0 or that row already has time dt.
   */
  public static boolean addPointAtDt(CvtDefaultTableModel model, int nextIndex, double dt) {
    double fDINTD;
    if ((nextIndex == 0)) {
      return false;
    }
    fDINTD = (double) model.getValueAt(nextIndex, DATE_IDX);
    if (fDINTD != dt) {
      addPoint(model, DATE_IDX, dt, nextIndex);
      return true;
    }
    return false;
  }

  /**
   * Inserts a row holding date in column dateIdx and the other cells of row nextIndex - 1, so
   * values carry over the new point; nextIndex must be at least 1.
   */
  public static void addPoint(CvtDefaultTableModel model, int dateIdx, Object date, int nextIndex) {
    List<Object> dataToPropagate = new ArrayList<>();
    for (int k = 0; k < model.getColumnCount(); k++) {
      if (k == dateIdx) {
        dataToPropagate.add(date);
      } else {
        dataToPropagate.add(model.getDatas().get(nextIndex - 1).get(k));
      }
    }
    model.addRowAt(nextIndex, dataToPropagate);
  }

  /**
   * Ajoute les données supplémentaires au profil
   */
  public static CvtDefaultTableModel computeProductionProfile(QLogTab weather, QLogTab power, double threshold) {

    // Format the date and values
    BiFunction<Integer, Object, Object> valueMapper = (Integer coldIdx, Object value) -> {
      if (coldIdx == 0) {
        return WeatherAndProdProfile.parseDate(value.toString());
      } else {
        return Double.parseDouble(value.toString());
      }
    };
    // Get model
    final CvtDefaultTableModel model = weather.getTableModel(valueMapper);
    // Power curve built from the (wind speed, power) pairs that are the arguments of power.
    final List<CvtPair<Double, Double>> powerModel = new ArrayList<>();
    final EvaluateHelper helper = weather.getDoc().getLogicalManager().getEvaluateHelper();
    for (int i = 0; i < power.getArgsCount(); i += 2) {
      final FormatLogicals windFL = power.getArg(i);
      final FormatLogicals capaFL = power.getArg(i + 1);

      double wind = helper.evaluateObjectWitoutError(windFL);
      double capa = helper.evaluateObjectWitoutError(capaFL);

      powerModel.add(new CvtPair(wind, capa));
    }
    int wtg_wind_speed_idx = WeatherAndProdProfile.COL_WIND_100M;
    List<Double> powerCol = new ArrayList<>();
    final List<Integer> rowsToRemove = new ArrayList<>();
    for (int i = 0; i < model.getRowCount(); i++) {
      LocalDateTime date = (LocalDateTime) model.getValueAt(i, DATE_IDX);
      // Feb 29 rows are removed so the profile keeps 8760-hour years.
      if (DateTimeUtility.isLeapDay(date)) {
        rowsToRemove.add(i);
      } else {
        double wind = (double) model.getValueAt(i, wtg_wind_speed_idx);
        double capa = getPower(powerModel, wind);
        // The first kept row sets the reference; a later row is dropped when its power differs
        // from the last kept power by less than threshold. A negative threshold keeps every
        // non-leap row.
        if (!powerCol.isEmpty() && threshold >= 0) {
          // On regarde la variation
          double compare = Math.abs(capa - powerCol.get(powerCol.size() - 1));
          if (compare < threshold) {
            rowsToRemove.add(i);
            continue;
          }
        }
        // powerCol receives a value only for kept rows, so after the removals it lines up row for
        // row with the model.
        powerCol.add(capa);
      }
    }
    Loggeur.log(Level.FINEST, rowsToRemove.size() + " rows removed / " + model.getRowCount());

    // On defini les lignes a supprimer
    model.removeRows(CvtCollections.toIntTable(rowsToRemove));

    // On ajoute la puissance
    model.addColumn(power.getColName(1), powerCol);

    // The model built from weather, now carrying a power column named after column 1 of power.
    return model;
  }

  /**
   * Looks up a stepwise curve: the first breakpoint whose wind speed is at least wind decides the
   * result, so breakpoints are expected in ascending wind order. For example, with (3, 0), (5,
   * 100), (10, 500), wind 5 gives 100, wind 7 gives 100 from the lower breakpoint, wind 2 gives 0
   * and wind 12 gives 500.
   */
  private static double getPower(List<CvtPair<Double, Double>> powerModel, double wind) {
    if (powerModel.isEmpty()) {
      return 0d;
    }
    for (int j = 0; j < powerModel.size(); j++) {
      // Puissance de l'interval
      double wind_b = (double) powerModel.get(j).getE1();
      final int compare = Double.compare(wind_b, wind);
      if (compare < 0) {
        continue;
      }
      double power_b = (double) powerModel.get(j).getE2();
      if (compare == 0) {
        return power_b;
      }
      // Puissance du model precedente
      if (j == 0) {
        return 0;
      }
      return (double) powerModel.get(j - 1).getE2();
    }
    // Hors plage, on utilise la derniere
    return powerModel.get(powerModel.size() - 1).getE2();
  }

  /**
   * Supprime les lignes d'un model dont la différence sur la colonne est infèrieur à $threshold
   */
  public static void reduceModel(CvtDefaultTableModel model, int idColumn, double threshold) {
    // The model must not be empty; the first row gives the first reference value.
    double prevVal = (double) model.getValueAt(0, idColumn);

    // On defini les lignes a supprimer
    final List<Integer> rowsToRemove = new ArrayList<>();
    // The first and last rows are never visited, so they are kept. For example, with values 0, 5,
    // 12, 14 and threshold 10, 5 is within 10 of 0 and is removed, 12 is kept and becomes the
    // reference, and 14 stays as the last row.
    for (int i = 1; i < model.getRowCount() - 1; i++) {
      if (threshold >= 0) {
        // On regarde la variation
        double compare = Math.abs(prevVal - (double) model.getValueAt(i, idColumn));
        if (compare < threshold) {
          rowsToRemove.add(i);
          continue;
        }
        // The reference moves only when a row is kept, so slow drift still produces a kept row
        // once it adds up to threshold.
        prevVal = (double) model.getValueAt(i, idColumn);
      }
    }

    // On selectionne les lignes
    model.removeRows(CvtCollections.toIntTable(rowsToRemove));
  }

  /**
   * Keeps the first and last rows, each row where the daylight cell changes, and each row where a
   * threshold column moves into a different band between neighbouring thresholds. For each kept
   * row it also keeps the row exactly three hours earlier, if one exists, then removes all other
   * rows from the model and returns it.
   */
  public static CvtDefaultTableModel reduceModel(CvtDefaultTableModel model, HashMap<Integer, TreeSet<Double>> thersholds, int dayLightCol, Function<Object, Double> toTimeFunction) {
    // lower and higher give the nearest thresholds strictly below and above the cell, so an
    // unchanged pair means the value stayed in the same band.
    HashMap<Integer, Double> previousThersholdsLowers = getThresholds(thersholds, 0, model, TreeSet::lower);
    HashMap<Integer, Double> previousThersholdsHighters = getThresholds(thersholds, 0, model, TreeSet::higher);
    Object previousDaylight = model.getValueAt(0, dayLightCol);
    List<Integer> rowsToKeep = new ArrayList<>();
    rowsToKeep.add(0);
    for (int row = 1; row < model.getRowCount() - 1; row++) {
      HashMap<Integer, Double> currentThersholdsLowers = getThresholds(thersholds, row, model, TreeSet::lower);
      HashMap<Integer, Double> currentThersholdsHighers = getThresholds(thersholds, row, model, TreeSet::higher);

      // A change in the daylight cell keeps the row without checking thresholds.
      boolean thersholdVariation = !previousDaylight.equals(model.getValueAt(row, dayLightCol));
      if (!thersholdVariation) {
        for (Integer col : thersholds.keySet()) {
          // For example, with thresholds 5 and 10 and values 3, 4, 7, 8, the 4 stays in the band
          // below 5 and is dropped, while the 7 enters the band from 5 to 10 and is kept.
          if (Objects.equals(currentThersholdsLowers.get(col), previousThersholdsLowers.get(col))
                  && Objects.equals(currentThersholdsHighers.get(col), previousThersholdsHighters.get(col))
                  && (Objects.equals(model.getValueAt(row, col), model.getValueAt(row - 1, col)) || !thersholds.get(col).contains(model.getValueAt(row, col)))) {
            continue;
          }
          thersholdVariation = true;
          break;
        }
      }
      if (thersholdVariation) {
        rowsToKeep.add(row);
      }
      // Each row is compared with the row just before it, kept or not, unlike the single-threshold
      // reduceModel.
      previousThersholdsLowers = currentThersholdsLowers;
      previousThersholdsHighters = currentThersholdsHighers;
      previousDaylight = model.getValueAt(row, dayLightCol);
    }
    rowsToKeep.add(model.getRowCount() - 1);

    // On ajoute les "3horizons"
    Set<Integer> rowsToKeep2 = new HashSet<>();
    double forecastHours = 3d;
    int colTimeIdx = WeatherAndProdProfile.COL_DATE;
    // For each kept row, walks back to an earlier row whose time is exactly forecastHours before
    // it, stopping once the gap is larger. For example, a kept row at 27 h also keeps a row at 24
    // h, but if the nearest earlier rows are at 26 h and 23.5 h, nothing is added.
    for (Integer integer : rowsToKeep) {
      int i = integer;
      double t = toTimeFunction.apply(model.getValueAt(i, colTimeIdx));
      boolean ok = false;
      int forecastIdx = i - 1;
      while (forecastIdx > 0) {
        double tj = toTimeFunction.apply(model.getValueAt(forecastIdx, colTimeIdx));
        if (t - tj == forecastHours) {
          ok = true;
          break;
        } else if (t - tj > forecastHours) {
          break;
        }
        --forecastIdx;
      }
      if (forecastIdx > 0 && ok) {
        rowsToKeep2.add(forecastIdx);
      }
      rowsToKeep2.add(i);
    }

    // Rows are removed by index, so the kept set is turned into its complement.
    List<Integer> rowsToRemove = new ArrayList<>();
    for (int i = 0; i < model.getRowCount(); i++) {
      if (!rowsToKeep2.contains(i)) {
        rowsToRemove.add(i);
      }
    }


    model.removeRows(CvtCollections.toIntTable(rowsToRemove));
    return model;
  }

  /**
   * Réduit le modèle de profil météo en fonction des seuils du document WDoc.
   *
   * @param model       Le modèle de table à réduire.
   * @param doc         Le document WDoc contenant les seuils.
   */
  public static void reduceWeatherProfileModel(CvtDefaultTableModel model, WDoc doc) {
    // Thresholds for wave height and for wind at 10 m and 100 m, gathered from the document.
    HashMap<Integer, TreeSet<Double>> thresholds = getThresholds(doc);
    thresholds.entrySet().forEach(e ->
        Loggeur.log(Level.INFO, "Reducing weather profile model for " + WeatherAndProdProfile.getColumnName(e.getKey()) + "With Thresholds:" + e.getValue().toString()));

    // The time function casts the date cell to Double, so the date column must already hold
    // elapsed hours rather than LocalDateTime values.
    reduceModel(model, thresholds, WeatherAndProdProfile.COL_DAYLIGHT, (Object o) -> (Double) o);
  }

  /**
   * Applies selector, such as TreeSet.lower or TreeSet.higher, to the numeric cell of each
   * threshold column in the given row, and maps the column to the result, or to negative infinity
   * when no threshold qualifies. A non-numeric cell leaves the column out, so lookups return null
   * for both rows and the column compares as unchanged.
   */
  public static HashMap<Integer, Double> getThresholds(Map<Integer, TreeSet<Double>> thresholds, int row, CvtDefaultTableModel model, BiFunction<TreeSet<Double>, Double, Double> selector) {
    HashMap<Integer, Double> result = new HashMap<>();
    for (Map.Entry<Integer, TreeSet<Double>> entry : thresholds.entrySet()) {
      int col = entry.getKey();
      TreeSet<Double> columnThresholds = entry.getValue();
      Object value = model.getValueAt(row, col);
      if (!(value instanceof Number)) {
        continue; // Ignore non-numeric values
      }
      double cellValue = ((Number) value).doubleValue();
      Double selected = selector.apply(columnThresholds, cellValue);
      result.put(col, selected != null ? selected : Double.NEGATIVE_INFINITY);
    }
    return result;
  }

  /**
   * Récupère les seuils à partir d'un document WDoc.
   *
   * @param doc Le document WDoc.
   * @return Une HashMap où la clé est l'index de la colonne et la valeur est un TreeSet des seuils pour cette colonne.
   */
  public static HashMap<Integer, TreeSet<Double>> getThresholds(WDoc doc) {
    HashMap<Integer, TreeSet<Double>> result = new HashMap<>();
    // The result is limited to these three columns, each starting with an empty set.
    result.put(WeatherAndProdProfile.COL_WAVE_HEIGHT, new TreeSet<>());
    result.put(WeatherAndProdProfile.COL_WIND_10M, new TreeSet<>());
    result.put(WeatherAndProdProfile.COL_WIND_100M, new TreeSet<>());

    doc.getLogicalManager().collectAll().forEach(logical -> {
      if (logical instanceof WLogical wLogical) {
        try {
          // Each WLogical adds its per-column threshold values; any exception while adding is
          // logged, the rest of that logical's entries are skipped, and the other logicals are
          // still read.
          wLogical.getThershold().forEach((col, val) -> result.get(col).addAll(val));
        } catch (Exception e) {
          Loggeur.log(Loggeur.SEVERE, "Unreachable threshold :" + e);
        }
      }
    });

    return result;
  }

}
