package Computation;

/**
 * Formats of the table files results are exported to.
 */
public enum CAExportType {
  XLSX("xlsx"),
  /** One workbook per table, in a directory. */
  XLSX_MULTI("xlsx"),
  /** XML spreadsheet. */
  XMLSS("xml"),
  CSV("csv");

  private final String _ext;

  CAExportType(String ext) {
    _ext = ext;
  }

  /** @return extension of the files of this format, without dot */
  public String getExt() {
    return _ext;
  }
}
