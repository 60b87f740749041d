package com.lannevio.android;

public final class MenuItem
{
	private String message = "";
	private Integer code;
	private Integer status = 0;
	
	public MenuItem()
	{
		
	}
	
	public final String getMessage()
	{
		return message;
	}
	
	public final Integer getCode()
	{
		return code;
	}
	
	public final void setMessage(String message)
	{
		this.message = message;
	}
	
	public final void setCode(Integer code)
	{
		this.code = code;
	}
	
	public final void setStatus(Integer status)
	{
		this.status = status;
	}
}
