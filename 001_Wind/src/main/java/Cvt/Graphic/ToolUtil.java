/*
 * Combines auto-resizable anchoring with a public initialize method; adds nothing else.
 */
package Cvt.Graphic;

public interface ToolUtil extends WithAnchorAutoResizable{
 void initialize();
}
