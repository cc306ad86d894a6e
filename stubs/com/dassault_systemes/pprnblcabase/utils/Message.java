// Stand-in for the host server's message: a text and its level.
package com.dassault_systemes.pprnblcabase.utils;

public class Message
{
	private final String _text;
	private final int _level;

	public Message(String iText, int iLevel)
	{
		_text = iText;
		_level = iLevel;
	}

	public String toString()
	{
		return _text;
	}
}
