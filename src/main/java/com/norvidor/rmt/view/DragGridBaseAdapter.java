/*
 * Operations a drag grid adapter offers: moving an item between positions and hiding one.
 */
package com.norvidor.rmt.view;

public interface DragGridBaseAdapter 
{
	public void reorderItems(int oldPosition, int newPosition);	//	给暴露出去的接口使用

	public void setHideItem(int hidePosition);
}
