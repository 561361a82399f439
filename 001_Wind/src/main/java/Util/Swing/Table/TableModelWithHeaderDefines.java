package Util.Swing.Table;

/**
 * A table model giving the tooltips of its column headers.
 */
public interface TableModelWithHeaderDefines extends TableModelWithColumnDefines {
}
