package com.evbedex.gjc2ac.stempelkarte2;

import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.text.AbstractFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stempelkarte2Ut: time-card calculations and lists of "zeitarten".
 */
public class Stempelkarte2Ut implements Initable {
	
	/**
	 * Placeholder remark; it is not treated as a pause.
	 * A pause is written as PAUSE_PREFIX + minutes + PAUSE_SUFFIX.
	 */
	public static final String PAUSE_DEFAULT = "Pause: ... min.";
	/**
	 * Prefix matching is case sensitive, while detecting a pause line is not, so "pause: 30 min."
	 * is rejected as invalid.
	 */
	public static final String PAUSE_PREFIX = "Pause:";
	public static final String PAUSE_SUFFIX = "min.";
	/**
	 * Pause minutes are divided by this to give hours; e.g. 45 minutes give 0.75.
	 */
	public static final BigDecimal NUMBER_60 = new BigDecimal("60");
	public static final BigDecimal NUMBER_100 = new BigDecimal("100");
		
	protected AppContext ac = null;
	protected List<String>[] zeitart_list = null;


	/**
	 * Constructor.
	 * @param prm_ac
	 */
	public Stempelkarte2Ut(AppContext prm_ac) {
		this.ac = prm_ac;
	}
	
	
	/**
	 * Converts time-string to minutes.
	 * @param prm_time time-string in the time format of the application
	 * @return minutes
	 */
	public int calcTimeToMinutes(String prm_time) {
		try {
			AbstractFdFormat timeFormat = ac.getTextUtx().getTimeFormat();
			Date time = (Date) timeFormat.parseObject(prm_time);
			Calendar cal = ac.getUtx().getCalendar(time);
			// Only hour and minute are used; seconds and the date are dropped.
			return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		} catch (Exception exc) {
			throw new RuntimeException("Stempelkarte2Ut.calcTimeToMinutes: failed ("+exc+")");
		}
	}
	

	/**
	 * Converts minutes to time-string.
	 * @param minutes
	 * @return time-string in the time format of the application
	 */
	public String calcMinutesToTime(int minutes) {
		try {
			Calendar cal = ac.getUtx().getCalendar(null);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			// Minutes past 1440 wrap to the next day, so 1500 formats as 01:00.
			cal.add(Calendar.MINUTE, minutes);
			return ac.getTextUtx().getTimeFormat().format(cal.getTime());
		} catch (Exception exc) {
			throw new RuntimeException("Stempelkarte2Ut.calcMinutesToTime: failed ("+exc+")");
		}
	}
	

	/**
	 * Converts hours to minutes.
	 * @param hours
	 * @return minutes
	 */
	public int hoursToMinutes(BigDecimal hours) {
		double hm = hours.doubleValue();
		int h = hours.intValue();
		// The fraction is truncated, not rounded; e.g. 1.75 hours give 105 minutes, but 0.33 gives
		// 19 minutes.
		int m = (int) ((hm-h) * 60);
		
		return (h * 60) + m;
	}	
	
	
	/**
	 * Check - is that a valid time-string for Stempelkarte?
	 * @param zeit ("HH:MM", '0' - '2'      + '0' - '9'      + ':' + '0' - '5'      + '0' - '9')
	 * @return TRUE: accepted time
	 */
	public boolean isZeitValid(String zeit) {
		// Accepts 00:00 to 23:59 only, and exactly five characters.
		return (zeit != null &&
				zeit.length() == 5 &&
				zeit.charAt(0) >= '0' && zeit.charAt(0) <= '2' &&
				zeit.charAt(1) >= '0' && zeit.charAt(1) <= (zeit.charAt(0) == '2' ? '3' : '9') &&
				zeit.charAt(2) == ':' &&
				zeit.charAt(3) >= '0' && zeit.charAt(3) <= '5' &&
				zeit.charAt(4) >= '0' && zeit.charAt(4) <= '9');
	}


	/**
	 * Calculates Pause
	 * @param zeitkontoGrp
	 * @return 0: bemerkung isn't a "PAUSE"-line. NULL: bemerkung starts with "pause" but isn't a valid pause. else: pause in hours
	 */
	public BigDecimal calcPause(Grp zeitkontoGrp) {
		BigDecimal res = NumberFdFormat.NUMBER_0;
		
		String bemerkung = zeitkontoGrp.fd(Zeitkonto.BEMERKUNG).toString();
		
		// The default placeholder returns 0, like a remark with no pause at all.
		if (!bemerkung.equals(PAUSE_DEFAULT) && bemerkung.toLowerCase().startsWith("pause")) {
			res = null;
			
			// Pauses only count for the zeitart "Leist.", which is the internal German name.
			if ("Leist.".equals(zeitkontoGrp.fd(Zeitkonto.ZEITART).toString()) &&
						bemerkung.startsWith(PAUSE_PREFIX) && bemerkung.endsWith(PAUSE_SUFFIX))
			{
				String pause_text = bemerkung.substring(PAUSE_PREFIX.length(), bemerkung.length() - PAUSE_SUFFIX.length());
		
				pause_text = pause_text.trim();
		
				// One to three digits, so a pause is at most 999 minutes; blanks inside the number
				// make it invalid.
				boolean p_ok = (pause_text.length() >= 1 && pause_text.length() <= 3);
				for (int p_i = 0; p_ok && p_i < pause_text.length(); p_i++)
					p_ok = (pause_text.charAt(p_i) >= '0' && pause_text.charAt(p_i) <= '9');
		
				if (p_ok) {
					res = new BigDecimal(pause_text);
					// Rounded to two decimals; e.g. 10 minutes give 0.17 hours.
					res = res.divide(NUMBER_60, 2, java.math.BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		
		return res;
	}


	/**
	 * Calculates presence.
	 * @param zeitkontoGrp
	 * @return presence
	 */
	public BigDecimal calcAnwesenheit(Grp zeitkontoGrp) {
	    int kommt1_min = calcTimeToMinutes(zeitkontoGrp.fd(Zeitkonto.KOMMT1_ZEIT).toString());
	    int geht1_min = calcTimeToMinutes(zeitkontoGrp.fd(Zeitkonto.GEHT1_ZEIT).toString());
	    // An end before the start counts as running past midnight; e.g. 22:00 to 06:00 gives 8.00
	    // hours.
	    if (geht1_min < kommt1_min)	// through midnight?
		    geht1_min += (24 * 60);	// + 1 day
	
		// Equal start and end times give 0 and never 24 hours.
		return new BigDecimal((double) (geht1_min - kommt1_min) / 60)
		               .setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
	}


	/**
	 * Calculates "menge" (presence - pause).
	 * @param zeitkontoGrp
	 * @return menge
	 */
	public BigDecimal calcMenge(Grp zeitkontoGrp) {
		BigDecimal menge = calcAnwesenheit(zeitkontoGrp);

		BigDecimal pause = calcPause(zeitkontoGrp);
		// An invalid pause is not subtracted, so menge then equals the full presence.
		if (pause != null)
			menge = menge.subtract(pause);
			
		return menge;
	}
	

	/**
	 * Initialize.
	 * @see com.evbedex.gjc2sx.Initable#init()
	 */
    public void init() throws Exception {
		// Init runs only once; getZeitarten and translateZeitart fail with NullPointerException
		// before it.
		if (zeitart_list == null) {
			// Index 0 holds English and index 1 German, matching Zeitart.EN and Zeitart.DE.
			zeitart_list = new List[]{ new ArrayList<String>(), new ArrayList<String>()};
	        // All plain zeitarten come first in each list, then the day entries, so the first
	        // RAW_LIST.length entries are exactly the plain names.
	        for (int run_en_de = Zeitart.EN; run_en_de <= Zeitart.DE; run_en_de++)
	            for (int run_za1_days2 = 1; run_za1_days2 <= 2; run_za1_days2++)
	                for (String[] za : Zeitart.RAW_LIST)
						if (run_za1_days2 == 1) {
							zeitart_list[run_en_de].add(za[run_en_de]);
						} else if (run_za1_days2 == 2 && "1".equals(za[Zeitart.WITH_DAYDEFAULT])) {
		                    // Each zeitart marked "1" gets six entries, e.g. "Urlaub 1 Tag" up to
		                    // "Urlaub 6 Tage".
		                    for (int day_no=1; day_no <= 6; day_no++)
								zeitart_list[run_en_de].add(za[run_en_de] + " " + day_no + " " + ((day_no == 1) ? Zeitart.DAY_DAYS_EN_DE[0][run_en_de] : Zeitart.DAY_DAYS_EN_DE[1][run_en_de]));
							    	  
						}
		}
	}


	/**
	 * Returns all "zeitarten" (optionally with day-default entries like "Urlaub 1 Tag").
     * @param locale_language
     * @param internal_desc true/false: internal_descriptions (german)
     * @param with_dayDefaults true/false: "1 day" to "6 days" diff-text support
	 * @return list of "zeitarten"
	 */
	public List<String> getZeitarten(String locale_language, boolean internal_desc, boolean with_dayDefaults) {
        // Any language except "de" falls back to English unless internal names are asked for.
        int lang_index = internal_desc || "de".equals(locale_language) ? Zeitart.DE : Zeitart.EN;
		List<String> res = zeitart_list[lang_index];
				
		if (!with_dayDefaults) {
			// subList is a view of the shared list, so changes to the result change the cached
			// list too.
			res = res.subList(0, Zeitart.RAW_LIST.length);	
		}
		
		return res;
	}


	/**
	 * Returns all "zeitarten" (optionally with day-default entries like "Urlaub 1 Tag").
     * @param locale_language
     * @param internal_desc true/false: internal_descriptions (german)
     * @param with_dayDefaults true/false: "1 day" to "6 days" diff-text support
	 * @return array of "zeitarten"
	 */
	public String[] getZeitarten_asArray(String locale_language, boolean internal_desc, boolean with_dayDefaults) {
		List<String> raw_res = getZeitarten(locale_language, internal_desc, with_dayDefaults);
		return raw_res.toArray(new String[raw_res.size()]);
	}
	

	/**
	 * Translates a "zeitart" from internal language-key to locale-language or to internal-language.
	 * Returns the input-value if internal is already the locale-language or is no internal zeitart.
	 * @param locale_language
	 * @param zeitart
	 * @param to_locale true - internal zeitart to locale zeitart, false - locale zeitart to internal zeitart
	 * @return output-zeitart
	 */
	protected String translateZeitart(String locale_language, String zeitart, boolean to_locale) {
		String res;

		// Like getZeitarten, every language except "de" uses the English names.
		if (!"de".equals(locale_language)) {
			// Both lists are built in the same order, so an index in one language points at the
			// same entry in the other.
			int list_i = zeitart_list[to_locale ? Zeitart.DE : Zeitart.EN].indexOf(zeitart);
			if (list_i >= 0)
				res = zeitart_list[to_locale ? Zeitart.EN : Zeitart.DE].get(list_i);
			else
				res = zeitart;
		} else { 
			// German is already the internal language, so the value is returned unchanged.
			res = zeitart;
		}

        return res;
	}


	/**
	 * Translates a "zeitart" from internal language-key to locale-language.
	 * Returns the input-value if internal is already the locale-language or is no internal zeitart.
	 * @param locale_language
	 * @param internal_zeitart
	 * @return locale_zeitart
	 */
	public String translateZeitart_toLocale(String locale_language, String internal_zeitart) {
		return translateZeitart(locale_language, internal_zeitart, true);
	}


	/**
	 * Translates a "zeitart" from locale-language to internal-language (german).
	 * Returns the input-value if internal is already the locale-language or is no internal zeitart.
	 * @param locale_language
	 * @param locale_zeitart
	 * @return internal_zeitart
	 */
	public String translateZeitart_toInternal(String locale_language, String locale_zeitart) {
		return translateZeitart(locale_language, locale_zeitart, false);
	}
		

    /**
     *  Definition of all zeitart for stempelkarte-Module.
     */
	public static class Zeitart {
        /**
         * Indexes into the RAW_LIST rows and into zeitart_list.
         */
        public static int EN = 0;
        public static int DE = 1;
        public static int WITH_DAYDEFAULT = 2;

												// EN	  DE          WITH_DAYDEFAULT
        public static String[][] RAW_LIST =		{{"travel", "Reise", "0"},
                								 {"work", "Leist.", "0"},
                								 {"holid.", "Urlaub", "1"},
                								 {"unwell", "Krank", "1"},
                								 {"compens.", "ZA", "1"},
                								 {"other", "Sonst.", "1"}};
		
		public static String[][] DAY_DAYS_EN_DE = {{"day", "Tag"},
												   {"days", "Tage"}};

	}


	/* field names of a Zeitkonto group */
	public static class Zeitkonto {
        public static final String MENGE = "menge";
        public static final String KOMMT1_DATUM = "kommt1_datum";
        public static final String KOMMT1_ZEIT = "kommt1_zeit";
        public static final String GEHT1_ZEIT = "geht1_zeit";
        public static final String ZEITART = "zeitart";
        public static final String BEMERKUNG = "bemerkung";
	}
}
