/*
 * Pairs a display name with a value; toString returns the name, so list adapters show it.
 */
package com.lannevio.android;

public final class Language
{
	String name;
	String value;
	
	public Language(String country, String code)
	{
		name = country;
	    value = code;
	}
	
	public final String getValue()
	{
		return this.value;
	}
	
	public final String toString()
	{
		return this.name;
	}
}
