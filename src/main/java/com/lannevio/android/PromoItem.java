/*
 * Promotion record with title, contents, client, code, image URL and two ids. Strings start empty
 * and ids at 0, so getters return non-null until a setter stores null. WarrantyAdapter displays
 * the title, contents, "client - code" and the image.
 */
package com.lannevio.android;

public final class PromoItem
{
	private String title = "";
	private String contents = "";
	private String client = "";
	private String code = "";
	private String imageUrl = "";
	private Integer id = 0;
	private Integer codeId = 0;
	
	public PromoItem()
	{
		
	}
	
	public final String getClient()
	{
		return client;
	}
	
	public final String getTitle()
	{
		return title;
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
	
	public final void setContents(String c)
	{
		this.contents = c;
	}
	
	public final void setClient(String c)
	{
		this.client = c;
	}
	
	public final void setTitle(String n)
	{
		this.title = n;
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
