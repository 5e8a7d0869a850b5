/*
 * Checks that XmlTableReader turns each named table element into an XmlMemTab found by that name,
 * with field names taken from the th name attributes and one row for each later tr. It also checks
 * that XmlTableWriter writes one table back in the same text, how self-closing tags are read, the
 * error for a missing name attribute, and the usage text of main.
 */
package com.evbedex.gjc2sx.xml;

import com.evbedex.gjc2sx.Grp;

import org.junit.Test;

import static org.junit.Assert.*;

public class XmlTableTest {

	/**
	 * Every tag is followed by CRLF because the writer's output is compared with the kunde part of
	 * this text character for character.
	 */
	static final String TWO_TABLES = "<table name=\"kunde\">\r\n<tr>\r\n<th name=\"nr\">nr</th>\r\n<th name=\"name\">name</th>\r\n</tr>\r\n"
			+ "<tr>\r\n<td>1</td>\r\n<td>Huber &amp; Co</td>\r\n</tr>\r\n<tr>\r\n<td>2</td>\r\n<td>Maier</td>\r\n</tr>\r\n</table>\r\n"
			+ "<table name=\"ort\">\r\n<tr>\r\n<th name=\"plz\">plz</th>\r\n</tr>\r\n<tr>\r\n<td>1010</td>\r\n</tr>\r\n</table>\r\n";

	/**
	 * Tables can only be read after init.
	 */
	static XmlTableReader read(String xml) {
		XmlTableReader reader = new XmlTableReader(xml);
		reader.init();
		return reader;
	}

	@Test
	public void readsTwoTablesAndWritesOneBack() throws Exception {
		XmlTableReader reader = read(TWO_TABLES);
		assertEquals(2, reader.getTabCount());
		XmlMemTab kunde = reader.getTab("kunde");
		assertEquals(2, kunde.size());
		// Row index 1 is the second row, and fields count from 1, so fd(2) is the name column:
		// "Maier".
		Grp row = (Grp) kunde.get(1, 0);
		assertEquals("name", row.fd(2).getName());
		assertEquals("Maier", row.fd(2).toString());
		assertEquals("1010", ((Grp) reader.getTab("ort").get(0, 0)).fd("plz").toString());

		XmlTableWriter writer = new XmlTableWriter("kunde", kunde);
		writer.init();
		// The writer is expected to give back exactly the kunde table, including &amp; escaped
		// again, so the text is cut just before the ort table.
		assertEquals(TWO_TABLES.substring(0, TWO_TABLES.indexOf("<table name=\"ort\">")), writer.getXml());
	}

	@Test
	public void selfClosingElements() throws Exception {
		XmlTableReader reader = read("<table name=\"t\"><tr><th name=\"nr\"/><th name=\"name\"/></tr><tr><td/><td>Maier</td></tr></table>");
		Grp row = (Grp) reader.getTab("t").get(0, 0);
		assertEquals(2, row.grpSize());
		// An empty td yields "", not null.
		assertEquals("", row.fd(1).toString());
		assertEquals("Maier", row.fd(2).toString());
	}

	@Test
	public void thWithoutNameIsRefused() {
		try {
			read("<table name=\"t\">\r\n<tr>\r\n<th>X</th>\r\n</tr>\r\n</table>\r\n");
			fail();
		} catch (RuntimeException exc) {
			assertTrue(exc.getMessage(), exc.getMessage().contains("tag th has't first attribute 'name'"));
		}
		try {
			// The same rule holds for the table tag itself.
			read("<table>\r\n</table>\r\n");
			fail();
		} catch (RuntimeException exc) {
			assertTrue(exc.getMessage(), exc.getMessage().contains("tag table has't first attribute 'name'"));
		}
	}

	@Test
	public void usageNamesTheClass() {
		// System.err is captured and restored in finally so later tests write to the real stream
		// again.
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(text));
		try {
			XmlTableReader.main(new String[] { "--help" });
		} finally {
			System.setErr(err);
		}
		assertTrue(text.toString(), text.toString().contains("com.evbedex.gjc2sx.xml.XmlTableReader --print test.xml"));
	}
}
