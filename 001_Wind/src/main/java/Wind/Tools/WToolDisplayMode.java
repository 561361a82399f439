/*
 * Icon display modes; cables switch their icon between ICON and ICON_NOLINK.
 */
package Wind.Tools;

public enum WToolDisplayMode {
    NO_ICON, ICON_SCALE, ICON, ICON_NOLINK
}
