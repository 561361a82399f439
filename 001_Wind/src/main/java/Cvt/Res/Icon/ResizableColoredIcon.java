package Cvt.Res.Icon;

/**
 * Resizable icon drawn from a picture or by code (as opposed to a fixed-size bitmap).
 */
public interface ResizableColoredIcon extends ResizableIcon
{
}
