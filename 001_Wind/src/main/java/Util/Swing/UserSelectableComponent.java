/*
 * A component whose selection and enabled state can be set in code and whose user actions can be
 * listened to.
 */
package Util.Swing;

import java.awt.event.ActionListener;

@Deprecated
public interface UserSelectableComponent 
{
	public void setSelectedCvt(boolean selected);	
	public void addUserActionListener(ActionListener lst);
	
	@Deprecated
	public void setSelected(boolean selected);	
	@Deprecated
	public void addActionListener(ActionListener lst);
	
	public void setEnabled(boolean enabled);
	
	
}
