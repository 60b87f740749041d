/*
 * Certificate record with name, client, code, image URL, warranty and code id. Every field starts
 * as an empty string or 0, so getters return non-null until a setter stores null.
 * CertificateAdapter displays the name, "client - code" and the image.
 */
package com.lannevio.android;

public final class CertificateItem
{
	private String name = "";
	private String client = "";
	private String code = "";
	private String imageUrl = "";
	private Integer warranty = 0;
	private Integer codeId = 0;
	
	public CertificateItem()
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
	
	public final String getCode()
	{
		return code;
	}
	
	public final String getImageUrl()
	{
		return imageUrl;
	}
	
	public final Integer getWarranty()
	{
		return warranty;
	}
	
	public final void setWarranty(Integer i)
	{
		this.warranty = i;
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
