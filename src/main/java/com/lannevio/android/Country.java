/*
 * Pairs a display name with a value; toString returns the name, so list adapters show it.
 */
package com.lannevio.android;

public final class Country
{
	String name;
	String value;
	
	public Country(String country, String code)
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
