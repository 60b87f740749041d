/*
 * Code record with name, contents, client, code, image URL, id, days left and code id. All fields
 * start as empty strings or 0, so getters return non-null until a setter stores null.
 * ExpirationAdapter reads daysLeft to pick the row layout, so an item left at 0 gets the
 * fewer-than-30-days layout.
 */
package com.lannevio.android;

public final class CodeItem
{
	private String name = "";
	private String contents = "";
	private String client = "";
	private String code = "";
	private String imageUrl = "";
	private Integer id = 0;
	private Integer daysLeft = 0;
	private Integer codeId = 0;
	
	public CodeItem()
	{
		
	}
	
	public final String getClient()
	{
		return client;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setId(Integer i)
	{
		this.id = i;
	}
	
	public final String getContents()
	{
		return contents;
	}
	
	public final String getCode()
	{
		return code;
	}
	
	public final String getImageUrl()
	{
		return imageUrl;
	}
	
	public final Integer getId()
	{
		return id;
	}
	
	public final Integer getDaysLeft()
	{
		return daysLeft;
	}
	
	public final void setContents(String c)
	{
		this.contents = c;
	}
	
	public final void setDaysLeft(Integer i)
	{
		this.daysLeft = i;
	}
	
	public final void setClient(String c)
	{
		this.client = c;
	}
	
	public final void setName(String n)
	{
		this.name = n;
	}
	
	public final void setCode(String c)
	{
		this.code = c;
	}
	
	public final void setImageUrl(String i)
	{
		this.imageUrl = i;
	}
	
	public final Integer getCodeId()
	{
		return codeId;
	}
	
	public final void setCodeId(Integer i)
	{
		this.codeId = i;
	}
}
