package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.text.GrpFormat;

/**
 * GrpFormats for database fields.
 */
public class DbFormat {

	/** formats placeholders - always with comma ('?, ?') */
	public static GrpFormat placeholderFormatWithComma =
		new GrpFormat()
		{
			protected String getFlags() { return "?"; }
			protected String getDelimiter() { return ", "; }
			// A length of -1 is returned for every field.
			protected int calcFormattedFdLength(Fd fd) { return -1; }
			// Each field formats as "?", e.g. three fields give "?, ?, ?".
			protected String formatFd(Fd fd) { return "?"; }
		};

	/** formats the names of the fields of a grp - always with comma  */
	public static GrpFormat nameFormatWithComma =
		new GrpFormat()
		{
			protected String getFlags() { return "name"; }
			protected String getDelimiter() { return ", "; }
			protected int calcFormattedFdLength(Fd fd) { return -1; }
		};

} // DbFormat
