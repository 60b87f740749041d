/*
 * Menu entry holding a title, an icon resource id and an id. The icon has no default, so getIcon
 * returns null until setIcon is called.
 */
package com.lannevio.android;

public final class MenuItem
{
	private String title = "";
	private Integer icon;
	private Integer id = 0;
	
	public MenuItem()
	{
		
	}
	
	public final String getTitle()
	{
		return title;
	}
	
	public final Integer getIcon()
	{
		return icon;
	}
	
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	public final void setIcon(Integer icon)
	{
		this.icon = icon;
	}
	
	public final void setId(Integer id)
	{
		this.id = id;
	}
}
