package Cvt.Export;

import lombok.Getter;

/**
 * ID for all text configuration for the report.
 *
 */
public enum PrintOptionTextConfID
{
  HEADER_CONF(1),
  BODY_CONF(2),
  FOOTER_CONF(3),
  FILENAME(4),
  DATE(5),
  VERSION(6),
  PAGE_NUM(7);
  @Getter private final int id;

  PrintOptionTextConfID(int id) {
    this.id = id;
  }

  public static PrintOptionTextConfID valueOf(int id) {
     // Ids start at 1 and follow declaration order; 0 or above 7 throws.
     return values()[id-1];
  }
}
