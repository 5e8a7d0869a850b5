/*
 * Derives per-field settings from a field's client properties: the Java class that matches its
 * "type" format, and defaults for missing presentation properties. Type matching relies on the
 * formats' equals, so any equal format instance stored as "type" selects the same class.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.Fd;

public class FdUt
{
public static String author = "Sample Maker (www.sample-maker.example info@sample-maker.example)";

@SuppressWarnings("unchecked")
public static Class getClassFor(final Fd fd)
{
	Class res;
	// A missing type, or one equal to none of the four constants, throws.
	if (FdFormat.TYPE_C.equals(fd.getClientProperty("type"))) res = String.class;
	else if (FdFormat.TYPE_N.equals(fd.getClientProperty("type"))) res = java.math.BigDecimal.class;
	else if (FdFormat.TYPE_D.equals(fd.getClientProperty("type"))) res = java.sql.Date.class;
	else if (FdFormat.TYPE_T.equals(fd.getClientProperty("type"))) res = java.sql.Time.class;
	else throw new RuntimeException("FdUt.getFdClass: failed");
	return res;
}

public static Object getEffClientProperty(final Fd fd, Object key)
{
	Object clientProperty = fd.getClientProperty(key);
	if (clientProperty == null)
	{
		// Defaults apply only when the property is null: humanPresentableName falls back to the
		// field name and ALIGNMENT to an alignment string, while any other key stays null.
		if ("humanPresentableName".equals(key))
		{
			clientProperty = fd.getName();
		} else
		{
			if ("ALIGNMENT".equals(key))
			{
				clientProperty = "LEFT_ALIGNMENT";
				// Right alignment applies only to number-type fields longer than 6. A number field
				// of length 8 is right-aligned, while one of length 6, or any field of another
				// type, stays left-aligned.
				if (!(fd.length() <= 6 || !FdFormat.TYPE_N.equals(fd.getClientProperty("type")))) clientProperty = "RIGHT_ALIGNMENT";
			}
		}
	}
	return clientProperty;
}
}
