package com.evbedex.edi2;

import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.DefaultDictU;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpers.DefaultGrp;
import com.evbedex.gjc2sx.text.CharFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.*;

public class EdiTest {

	static final String MESSAGE = "UNH+1+ORDERS:D:96A:UN'NAD+BY+5412345000013::9'";

	static EdiMemTab read(String message) throws Exception {
		EdiTableReader reader = new EdiTableReader(message);
		reader.setWithPOSAttribute(true);
		reader.init();
		assertEquals(1, reader.getTabCount());
		return reader.getTab("EDITAB");
	}

	/** An ORDERS filter: one UNH, then one to nine NAD with a party qualifier of BY or SU. */
	static class OrdersFilter extends AbstractEdiFilter {
		static final String[][] UNH = {
				{ "UNH_0_0", "M", "M", "an..14", "" },
				{ "UNH_1_0", "M", "M", "an..6", "ORDERS" },
				{ "UNH_1_1", "M", "M", "an..3", "" },
				{ "UNH_1_2", "M", "M", "an..3", "" },
				{ "UNH_1_3", "M", "M", "an..2", "" } };
		static final String[][] NAD = {
				{ "NAD_0_0", "M", "M", "an..3", "BY,SU" },
				{ "NAD_1_0", "R", "R", "an..35", "" },
				{ "NAD_1_1", "R", "O", "an..3", "" },
				{ "NAD_1_2", "R", "R", "an..3", "9" } };
		long unh, nad;

		public void init() throws Exception {
			unh = parseSEG("UNH", UNH, 1, 1, false);
			nad = parseSEG("NAD", NAD, 1, 9, false);
		}
		public Object get(long recNo, int origin) throws Exception { return srcTab.get(recNo, origin); }
		public Grp grp() { return srcTab.grp(); }
		public boolean isEmpty() { return srcTab.isEmpty(); }
		public Object put(Object key, Object value) throws Exception { throw new Exception("read-only"); }
		public long size() { return srcTab.size(); }
	}

	@Test
	public void readsAMessageWithPositions() throws Exception {
		EdiMemTab tab = read(MESSAGE);
		assertEquals(2, tab.size());
		Grp unh = (Grp) tab.get(0, 0);
		assertEquals(5, unh.grpSize());
		assertEquals("UNH_1_0", unh.fd(2).getName());
		assertEquals("ORDERS", unh.fd(2).toString());
		Grp nad = (Grp) tab.get(1, 0);
		assertEquals("NAD_1_2", nad.fd(4).getName());
		assertEquals("", nad.fd(3).toString());
		assertEquals("9", nad.fd(4).toString());
		assertTrue(Integer.parseInt((String) nad.fd(1).getClientProperty("POS")) > 20);
	}

	@Test
	public void filterValidatesSegments() throws Exception {
		OrdersFilter filter = new OrdersFilter();
		filter.setSrcTab(read(MESSAGE));
		filter.init();
		assertEquals(1, filter.unh);
		assertEquals(1, filter.nad);

		assertRefused(MESSAGE.replace("NAD+BY", "NAD+XX"), "value 'XX' isn't in list 'BY,SU'");
		assertRefused(MESSAGE.replace("UNH+1+ORDERS", "UNH+1+ORDERSXX"), "checked value 'ORDERSXX' in UNH_1_0 isn't valid");

		OrdersFilter moreNads = new OrdersFilter() {
			public void init() throws Exception {
				unh = parseSEG("UNH", UNH, 1, 1, false);
				nad = parseSEG("NAD", NAD, 1, 1, true);
			}
		};
		moreNads.setSrcTab(read(MESSAGE + "NAD+SU+4012345000016::9'"));
		moreNads.init();
		assertEquals(2, moreNads.nad);
	}

	static void assertRefused(String message, String expected) throws Exception {
		OrdersFilter filter = new OrdersFilter();
		filter.setSrcTab(read(message));
		try {
			filter.init();
			fail();
		} catch (EdiReaderException exc) {
			assertTrue(exc.getMessage(), exc.getMessage().contains(expected));
		}
	}

	@Test
	public void writesEdiAndXml() throws Exception {
		EdiTableWriter edi = new EdiTableWriter("EDITAB", read(MESSAGE));
		edi.init();
		assertEquals("UNH+1+ORDERS:D:96A:UN'\r\nNAD+BY+5412345000013::9'\r\n", edi.toString());

		XmlTableWriter xml = new XmlTableWriter("EDITAB", read("NAD+BY+A?+B & C'"));
		xml.init();
		assertEquals("<EDITAB>\r\n<NAD>\r\n<NAD_0_0 POS=\"4\">BY</NAD_0_0> \r\n<NAD_1_0 POS=\"7\">A+B &amp; C</NAD_1_0> \r\n</NAD>\r\n</EDITAB>\r\n", xml.toString());
	}

	@Test
	public void writesCsv() throws Exception {
		final DefaultGrp row = new DefaultGrp();
		row.add(new DefaultFd("name", new CharFdFormat()));
		row.add(new DefaultFd("amount", new NumberFdFormat(2)));
		DefaultDictU tab = new DefaultDictU() {
			public Grp grp() { return row; }
		};
		row.fd(1).setValue("Huber \"Sepp\"");
		row.fd(2).setValue(new BigDecimal("1234.5"));
		tab.put(null, null);
		row.fd(1).setValue("Maier");
		row.fd(2).setValue(new BigDecimal("3"));
		tab.put(null, null);
		CsvTableWriter csv = new CsvTableWriter("T", tab);
		csv.init();
		assertEquals("name;amount\r\n\"Huber ?Sepp?\";1.234,50\r\n\"Maier\";3,00\r\n", csv.toString());

		CsvTableWriter edi = new CsvTableWriter("EDITAB", read(MESSAGE));
		edi.init();
		assertEquals("\"1\";\"ORDERS\";\"D\";\"96A\";\"UN\"\r\n\"BY\";\"5412345000013\";\"\";\"9\"\r\n", edi.toString());
	}

	@Test
	public void valueTypesAndEscaping() {
		EdiUt ut = new EdiUt();
		assertTrue(ut.isValidValue("n..3", "123"));
		assertFalse(ut.isValidValue("n..3", "1234"));
		assertFalse(ut.isValidValue("n..3", "1a"));
		assertTrue(ut.isValidValue("an..3", "a b"));
		assertTrue(ut.isValidValue("D8", "20240229"));
		assertFalse(ut.isValidValue("D8", "20230229"));
		assertTrue(ut.isValidValue("N5+2", "12345.67"));
		assertFalse(ut.isValidValue("N5+2", "1.234"));
		assertFalse(ut.isValidValue("N5+2", "123456"));
		assertFalse(ut.isValidValue("x9", "1"));
		assertEquals("a?+b?:c??d?'", EdiUt.textToEdi("a+b:c?d'"));
		assertEquals("a+b:c?d'", EdiUt.ediToText("a?+b?:c??d?'"));
		try {
			EdiUt.ediToText("a?x");
			fail();
		} catch (RuntimeException exc) {
			assertTrue(exc.getMessage(), exc.getMessage().contains("tag on pos 1 isn't supported"));
		}
	}
}
