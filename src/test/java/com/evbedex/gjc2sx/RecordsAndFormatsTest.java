/*
 * Plain JUnit tests, without Android, of the record and text layer: fixed-width field groups and
 * their line format, number, date and time formats, date and period arithmetic, and tokenizing.
 * Also covered are paged printing with column calibration, level sums, an in-memory table read
 * from XML with a key index, digests, and template filling. A small application context built from
 * the text helpers is shared with the Android helper tests, and the paging and sum tests write
 * into string printers whose text is then compared.
 */
package com.evbedex.gjc2sx;

import com.evbedex.edi2.TemplateFormat;
import com.evbedex.gjc2sx.db.MemTab;
import com.evbedex.gjc2sx.dbx.AbstractAppContext;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.DbxUt;
import com.evbedex.gjc2sx.dbx.NetUt;
import com.evbedex.gjc2sx.helpers.ConvertBufferGj;
import com.evbedex.gjc2sx.helpers.DateUt;
import com.evbedex.gjc2sx.helpers.DefaultDictIndex;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpers.DefaultGrp;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.security.Digest;
import com.evbedex.gjc2sx.text.DateFdFormat;
import com.evbedex.gjc2sx.text.GrpFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;
import com.evbedex.gjc2sx.text.PrintGj;
import com.evbedex.gjc2sx.text.StringFd;
import com.evbedex.gjc2sx.text.StringGrp;
import com.evbedex.gjc2sx.text.StringPrinter;
import com.evbedex.gjc2sx.text.TimeFdFormat;
import com.evbedex.gjc2sx.textx.PrintSum;
import com.evbedex.gjc2sx.textx.StringPrinterx;
import com.evbedex.gjc2sx.textx.TextUtx;
import com.evbedex.gjc2sx.xml.XmlTableReader;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

public class RecordsAndFormatsTest {

	/**
	 * Printers end lines with the platform separator, so expected text is built with the same one.
	 */
	static final String NL = System.getProperty("line.separator");

	/**
	 * Three string fields of width 10, 1 and 15, addressed by name or by number from 1.
	 */
	static StringGrp customer(String name, String code) {
		StringGrp grp = new StringGrp();
		StringFd fd = new StringFd("Name", 10);
		fd.setValue(name);
		grp.add(fd);
		fd = new StringFd("Code", 1);
		fd.setValue(code);
		grp.add(fd);
		fd = new StringFd("Telefon", 15);
		fd.setValue("0512 1111");
		grp.add(fd);
		return grp;
	}

	@Test
	public void grpFormatLineOutAndParsedBack() throws Exception {
		GrpFormat format = new GrpFormat() {
			protected String getDelimiter() { return ","; }
		};
		StringGrp grp = customer("Huber", "9");
		String line = format.format(grp);
		// Each value is padded to its field width: "Huber" to 10, "9" to 1, "0512 1111" to 15,
		// joined by the comma delimiter.
		assertEquals("Huber     ,9,0512 1111      ", line);
		StringGrp back = customer("", "");
		format.parseAndSet(back, line);
		// Parsing trims the padding again; the number 3 in fd(3) addresses the third field,
		// Telefon.
		assertEquals("Huber", back.fd("Name").toString());
		assertEquals("9", back.fd("Code").toString());
		assertEquals("0512 1111", back.fd(3).toString());
		try {
			// A line with fewer fields than the group fails with a ParseException.
			format.parseAndSet(back, "Huber");
			fail();
		} catch (java.text.ParseException exc) {
			assertTrue(exc.getMessage().startsWith("GrpFormat.parseAndSet: failed"));
		}

		DefaultFd amount = new DefaultFd("amount", new NumberFdFormat(2));
		assertEquals("", new StringFd(amount).toString());
		amount.setValue(new BigDecimal("1234.5"));
		// Two decimals with "." grouping and "," decimal: 1234.5 prints as "1.234,50", and an
		// unset amount as "".
		assertEquals("1.234,50", new StringFd(amount).toString());
	}

	@Test
	public void formatsRoundTrip() throws Exception {
		NumberFdFormat number = new NumberFdFormat(2);
		// -12000.3449 is cut to two places as -12000.34; parsing the text gives that value back,
		// and "" parses as zero.
		assertEquals("-12.000,34", number.format(new BigDecimal("-12000.3449")));
		assertEquals(new BigDecimal("-12000.34"), number.parseObject("-12.000,34"));
		assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) number.parseObject("")));

		DateFdFormat date = new DateFdFormat(new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN));
		assertEquals("2024-02-29", date.format(date.parseObject("2024-02-29")));
		DateFdFormat dateDefault = new DateFdFormat();
		// The default date format uses day.month.year, and an empty text formats back as "".
		assertEquals("29.02.2024", dateDefault.format(dateDefault.parseObject("29.02.2024")));
		assertEquals("", dateDefault.format(dateDefault.parseObject("")));

		TimeFdFormat time = new TimeFdFormat();
		assertEquals("07:45", time.format(time.parseObject("07:45")));
		assertEquals("", time.format(new java.sql.Time(((java.util.Date) time.parseObject("")).getTime())));
	}

	@Test
	public void dateUtDatesAndPeriods() {
		assertEquals("1900-01-15", DateUt.getDate("1900-01-15").toString());
		assertEquals("1900-01-15", DateUt.getDate("15.1.1900").toString());
		assertEquals("2024-02-15", DateUt.getDate("15.2.2024").toString());
		// A two-digit year is read as 1900s, so "97" becomes 1997; days and months may have one
		// digit.
		assertEquals("1997-02-15", DateUt.getDate("15.2.97").toString());
		// Periods are years with "M" and a month or "Q" and a quarter; adding steps across the
		// year, while a plain year gives null.
		assertEquals("1996M12", DateUt.add("1997M01", -1));
		assertEquals("1998Q1", DateUt.add("1997Q4", 1));
		assertNull(DateUt.add("1997", 1));
		// END gives the last day of the period, leap years included: February 2024 ends on the
		// 29th, 2023 on the 28th.
		assertEquals("2024-02-29", DateUt.getDate("2024M02", DateUt.END).toString());
		assertEquals("2023-02-28", DateUt.getDate("2023M02", DateUt.END).toString());
		assertEquals("1997-07-01", DateUt.getDate("1997Q3", DateUt.START).toString());
		assertEquals("1997-12-31", DateUt.getDate("1997", DateUt.END).toString());
		DateUt.setLocaleCalendar(null);
		assertEquals("1997M06", DateUt.format(DateUt.getDate("15.6.97"), DateUt.MONTH));
		assertEquals("1997Q3", DateUt.format(DateUt.getDate("1.7.97"), DateUt.QUARTER));
	}

	@Test
	public void convertBufferHandsOverTokens() {
		final List<String> tokens = new ArrayList<>();
		ConvertBufferGj buffer = new ConvertBufferGj() {
			public boolean convert(int index, String value) {
				tokens.add(index + "=" + value);
				// Returning false for "x" makes doConvert report failure once that token is
				// reached.
				return !"x".equals(value);
			}
		};
		assertTrue(buffer.doConvert("1,2,3"));
		assertEquals(Arrays.asList("0=1", "1=2", "2=3"), tokens);
		tokens.clear();
		// Commas, semicolons, tabs and spaces all separate, empty tokens are skipped and the
		// tokens are trimmed; blank input gives false.
		assertFalse(buffer.doConvert(" a ;; b\tx "));
		assertEquals(Arrays.asList("0=a", "1=b", "2=x"), tokens);
		assertFalse(buffer.doConvert("   "));
	}

	@Test
	public void printGjPagesAndCalibrates() throws Exception {
		StringPrinter out = new StringPrinter();
		out.init();
		PrintGj prt = new PrintGj();
		// Six lines less two blank bottom lines leave four text lines per page, each indented by
		// two blanks and stripped of trailing spaces.
		prt.maxLines = 6;
		prt.blankTopLines = 0;
		prt.blankBottomLines = 2;
		prt.blankLeftChars = 2;
		prt.setOut(out);
		for (int i = 1; i <= 6; i++) prt.println("line " + i + "   ");
		// A "\f" line ends page 2 early, and "\fnext" breaks before printing; setOut(null) closes
		// the last page with its own "\f".
		prt.println("\f");
		prt.println("last");
		prt.println("\fnext");
		prt.setOut(null);
		assertEquals("  line 1" + NL + "  line 2" + NL + "  line 3" + NL + "  line 4" + NL + "\f"
				+ "  line 5" + NL + "  line 6" + NL + "\f" + "  last" + NL + "\f" + "  next" + NL + "\f", out.toString());

		StringGrp grp = customer("Huber", "9");
		prt.setOut(out);
		// Calibrating sets each field's print position from the widths: Name at 0, Code at 11,
		// Telefon at 13.
		prt.calibrate(grp, GrpFormat.VALUE);
		assertEquals(0, grp.fd(1).getClientProperty(GrpFormat.PRINT_XPOS));
		assertEquals(11, grp.fd(2).getClientProperty(GrpFormat.PRINT_XPOS));
		assertEquals(13, grp.fd(3).getClientProperty(GrpFormat.PRINT_XPOS));
		StringBuffer line = new StringBuffer();
		PrintGj.appendAt(line, grp.fd(1), "Huber");
		PrintGj.appendAt(line, grp.fd(3), "0512");
		assertEquals("Huber       0512", line.toString());
		line.setLength(0);
		// Text that already reaches the next field's column is followed directly, with no padding,
		// so "Huber12345" and "9" join.
		PrintGj.appendAt(line, grp.fd(1), "Huber12345");
		PrintGj.appendAt(line, grp.fd(2), "9");
		assertEquals("Huber123459", line.toString());
	}

	/** The smallest application context: the helpers that the printers read. */
	public static AppContext appContext() {
		// Utx.init returns the helper it was given, hence the casts; the text helper is built on
		// the base helper.
		final Utx utx = (Utx) Utx.init(new Utx());
		final TextUtx textUtx = (TextUtx) Utx.init(new TextUtx(utx));
		return new AbstractAppContext() {
			public void init() { }
			public void dispose() { }
			public Object getClientProperty(Object key) { return null; }
			public Utx getUtx() { return utx; }
			public TextUtx getTextUtx() { return textUtx; }
			// No database or network helper is offered, so only code that needs just the text
			// helpers can run on this context.
			public DbxUt getDbxUt() { return null; }
			public NetUt getNetUt() { return null; }
		};
	}

	/** Sums field 0 (the amount) at level 1 (group) and 0 (total). */
	static class SumPrinter extends PrintSum {
		/**
		 * Two levels and one field give sum[level][0]; printSum prints only when a value was added
		 * and always clears that level.
		 */
		SumPrinter(AppContext ac) { super(ac); }
		protected int getSumLevelCount() { return 2; }
		protected int getSumFieldCount() { return 1; }
		public void printSum(int sumLevel) {
			if (!isEmpty()) super.println((sumLevel == 0 ? "total" : "group") + numR(sum[sumLevel][0], 9));
			clearSum(sumLevel);
		}
		void add(Grp row) { adjustSum(row); }
	}

	@Test
	public void printSumPrintsLevelSums() throws Exception {
		final AppContext ac = appContext();
		StringPrinterx out = new StringPrinterx(ac, "sums");
		out.init();
		SumPrinter prt = new SumPrinter(ac);
		prt.maxLines = 20;
		prt.blankTopLines = 0;
		prt.blankLeftChars = 0;
		prt.init();
		prt.setOut(out);
		DefaultGrp row = new DefaultGrp();
		row.add(new DefaultFd("amount", ac.getTextUtx().getNum2Format()));
		Grp source = new PrintSum.SourceGrp(ac, row) {
			// Printer field 0 maps to the row's field 1, the only field, since field numbers start
			// at 1.
			public Fd fd(int prt_fdNo) { return cursorGrp.fd(prt_fdNo + 1); }
		};
		String group = null;
		for (String[] d : new String[][] { { "a", "1.5" }, { "a", "2" }, { "b", "10" } }) {
			// A change of group prints the previous group's sum before the first row of the new
			// one: "a" gives 1.5 + 2 = 3,50.
			if (group != null && !group.equals(d[0])) prt.printSum(1);
			group = d[0];
			row.fd(1).setValue(new BigDecimal(d[1]));
			prt.println(d[0] + " " + d[1]);
			prt.add(source);
		}
		// No call here prints the "b" group or the total, yet the text shows them, 10,00 and 1.5 +
		// 2 + 10 = 13,50, once setOut(null) has returned.
		prt.setOut(null);
		String text = out.toString();
		assertTrue(text, text.contains("a 2" + NL + "group     3,50" + NL + "b 10" + NL + "group    10,00" + NL + "total    13,50" + NL));
		// The page footer carries the page number and the printer name "sums", and the output ends
		// with a form feed.
		assertTrue(text, text.contains("- 1 -    (sums") && text.endsWith(".txt)" + NL + "\f"));
	}

	@Test
	public void memTabAndIndexLookup() throws Exception {
		// The header cells' name attributes become the field names key and value; the three data
		// rows become the table's rows.
		XmlTableReader reader = new XmlTableReader("<table name=\"t\"><tr><th name=\"key\">K</th><th name=\"value\">V</th></tr>"
				+ "<tr><td>A</td><td>1</td></tr><tr><td>B</td><td>2</td></tr><tr><td>C</td><td>3</td></tr></table>");
		reader.init();
		MemTab tab = new MemTab(reader.getTab(0));
		assertEquals(3, tab.size());
		// The index finds rows by their key text, and an unknown key such as "D" gives null.
		DefaultDictIndex index = new DefaultDictIndex(tab);
		assertEquals("2", ((Grp) index.get("B")).fd("value").toString());
		assertEquals("3", ((Grp) index.get("C")).fd(2).toString());
		assertNull(index.get("D"));
		try {
			tab.put(null, null);
			fail();
		} catch (Exception exc) {
			// a memory copy refuses new rows
		}
	}

	@Test
	public void digestOfAKnownText() throws Exception {
		Digest digest = new Digest();
		// Without an algorithm name the digest is given as a lowercase hex string; the second call
		// names SHA1 and radix 16.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", digest.digest("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest.digest("SHA1", 16, "abc"));
		// isEqual digests the text and compares it with the given hex string, so a one-letter
		// change fails.
		assertTrue(digest.isEqual("abc", "900150983cd24fb0d6963f7d28e17f72"));
		assertFalse(digest.isEqual("abd", "900150983cd24fb0d6963f7d28e17f72"));
	}

	@Test
	public void templateFormatFillsItems() throws Exception {
		TemplateFormat template = new TemplateFormat() {
			// Each $name item is replaced through getProperty, and a dot stays part of the item
			// name, as in "sum.eur".
			protected String getTemplate() { return "Dear $name, total $sum.eur EUR, $missing"; }
			public String getProperty(String name) {
				return "name".equals(name) ? "Anna" : "sum.eur".equals(name) ? "12,50" : null;
			}
		};
		try {
			template.formatContent();
			fail();
		} catch (Exception exc) {
			// An item whose property is null makes formatContent throw, naming that item in the
			// message.
			assertEquals("TemplateFormat.formatContent: failed (item 'missing' isn't available)", exc.getMessage());
		}
		TemplateFormat complete = new TemplateFormat() {
			protected String getTemplate() { return "Dear $name, total $sum.eur EUR"; }
			public String getProperty(String name) {
				return "name".equals(name) ? "Anna" : "sum.eur".equals(name) ? "12,50" : null;
			}
		};
		assertEquals("Dear Anna, total 12,50 EUR", complete.formatContent());
	}
}
