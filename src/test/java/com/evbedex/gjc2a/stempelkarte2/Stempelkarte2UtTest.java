package com.evbedex.gjc2a.stempelkarte2;

import com.evbedex.gjc2ac.stempelkarte2.Stempelkarte2Ut;
import com.evbedex.gjc2sx.Grp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class Stempelkarte2UtTest extends AppTestBase {

	private StempelkarteAppContext ac() {
		return StempelkarteAppContext.getStempelkarteAC(RuntimeEnvironment.getApplication());
	}

	private Grp row(String kommt, String geht, String zeitart, String bemerkung) {
		Grp grp = Stempelkartedb.Zeitkonto.createGrp(ac(), false);
		grp.fd("kommt1_zeit").setValue(kommt);
		grp.fd("geht1_zeit").setValue(geht);
		grp.fd("zeitart").setValue(zeitart);
		grp.fd("bemerkung").setValue(bemerkung);
		return grp;
	}

	@Test
	public void pauseForms() {
		Stempelkarte2Ut ut = ac().getStempelkarte2Ut();
		assertEquals(new BigDecimal("0.50"), ut.calcPause(row("08:00", "12:00", "Leist.", "Pause: 30 min.")));
		assertEquals(new BigDecimal("0.17"), ut.calcPause(row("08:00", "12:00", "Leist.", "Pause:10min.")));
		assertEquals(BigDecimal.ZERO, ut.calcPause(row("08:00", "12:00", "Leist.", "Pause: ... min.")).stripTrailingZeros());
		assertEquals(BigDecimal.ZERO, ut.calcPause(row("08:00", "12:00", "Leist.", "Meeting")).stripTrailingZeros());
		assertNull(ut.calcPause(row("08:00", "12:00", "Leist.", "Pause: 1000 min.")));
		assertNull(ut.calcPause(row("08:00", "12:00", "Leist.", "pause: 5 min.")));
		assertNull(ut.calcPause(row("08:00", "12:00", "Leist.", "Pause: 5")));
		assertNull(ut.calcPause(row("08:00", "12:00", "Urlaub", "Pause: 5 min.")));
		// an invalid pause is not subtracted
		assertEquals(new BigDecimal("4.00"), ut.calcMenge(row("08:00", "12:00", "Leist.", "Pause: x min.")));
	}

	@Test
	public void timesThroughMidnight() {
		Stempelkarte2Ut ut = ac().getStempelkarte2Ut();
		assertEquals(new BigDecimal("8.00"), ut.calcAnwesenheit(row("22:00", "06:00", "Leist.", "")));
		assertEquals(new BigDecimal("7.50"), ut.calcMenge(row("22:00", "06:00", "Leist.", "Pause: 30 min.")));
		assertEquals("01:00", ut.calcMinutesToTime(1500));
		assertEquals(105, ut.hoursToMinutes(new BigDecimal("1.75")));
		assertTrue(ut.isZeitValid("23:59"));
		assertFalse(ut.isZeitValid("24:00"));
		assertFalse(ut.isZeitValid("7:00"));
	}

	@Test
	public void dayCountZeitarten() {
		Stempelkarte2Ut ut = ac().getStempelkarte2Ut();
		assertEquals(6, ut.getZeitarten("en", false, false).size());
		assertEquals(6 + 4 * 6, ut.getZeitarten("en", false, true).size());
		assertTrue(ut.getZeitarten("en", false, true).contains("holid. 3 days"));
		assertEquals("Urlaub 3 Tage", ut.translateZeitart_toInternal("en", "holid. 3 days"));
		assertEquals("unwell 1 day", ut.translateZeitart_toLocale("en", "Krank 1 Tag"));
		assertEquals("Leist.", ut.translateZeitart_toInternal("de", "Leist."));
		assertEquals("work", ut.translateZeitart_toLocale("en", "Leist."));
		// any other language shows the English lists and translates back from them
		assertTrue(ut.getZeitarten("fr", false, false).contains("work"));
		assertEquals("Leist.", ut.translateZeitart_toInternal("fr", "work"));
		assertEquals("work", ut.translateZeitart_toLocale("fr", "Leist."));
	}
}
