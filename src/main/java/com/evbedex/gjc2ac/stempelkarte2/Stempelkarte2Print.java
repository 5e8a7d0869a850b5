/*
 * Prints a time-card report on top of PrintSum. println takes one Grp per booking. It closes the
 * week and month sums whenever the week label or the month part of kommt1_datum differs from the
 * previous row's. Then it prints the row with one amount column per zeitart and wraps the remark
 * over following lines. Sums have three levels (total, month, week) and fields MENGE, PAUSE and
 * ANWESENHEIT, plus one field per zeitart starting at MENGE_ZAxxx. EASourceGrp supplies these
 * fields, taking the pause from the remark through Stempelkarte2Ut and the presence as menge plus
 * pause.
 */
package com.evbedex.gjc2ac.stempelkarte2;

import com.evbedex.gjc2ac.stempelkarte2.Stempelkarte2Ut.Zeitkonto;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.NumberFdFormat;
import com.evbedex.gjc2sx.textx.PrintSum;
import com.evbedex.gjc2sx.textx.Translate;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Prints time-card rows with week, month and total sums.
 */
public class Stempelkarte2Print extends PrintSum {
	
	/**
	 * Field indices used with fd(int) and sum[level][field]. Zeitart i is field i + MENGE_ZAxxx,
	 * so six zeitarten occupy fields 3 to 8.
	 */
	public static final int MENGE = 0;
	public static final int PAUSE = 1;
	public static final int ANWESENHEIT = 2;
	public static final int MENGE_ZAxxx = 3;
	/**
	 * Sum levels: the total, the month and the week.
	 */
	public static final int SUM_TOTAL = 0;
	public static final int SUM_MONTH = 1;
	public static final int SUM_WEEK = 2;

	protected String report_condition = null;
	protected Translate translate = null;
	/**
	 * cur_MONTH holds the first seven characters of kommt1_datum and cur_WEEK holds "KW-nn". Both
	 * start empty, so the first row always takes the month-break branch.
	 */
	protected String cur_MONTH = "";
	protected String cur_WEEK = "";
	protected String[] zeitarten = null;
	protected String[] locale_zeitarten = null;
	protected String username = null;

	/**
	 * Scratch buffer shared by headerPrint, println and printSum, each of which clears it before
	 * use.
	 */
	protected StringBuffer tmpBuffer = new StringBuffer("");
	/**
	 * Calendar fetched once and reused by println to read the week of the year.
	 */
	protected Calendar tmpCal = null;

	
	/**
	 * Constructor.
	 * @param prm_ac
	 * @param prm_report_condition
	 * @param prm_translate
	 */
	public Stempelkarte2Print(AppContext prm_ac,
	                          String[] prm_zeitarten, String[] prm_locale_zeitarten,
	                          String prm_report_condition, String prm_username,
	                          Translate prm_translate)
	{
        super(prm_ac);

        this.zeitarten = prm_zeitarten;
        this.locale_zeitarten = prm_locale_zeitarten;
        this.report_condition = prm_report_condition;
        this.username = prm_username;
        this.translate = prm_translate;
		this.tmpCal = prm_ac.getUtx().getCalendar(null);
        this.blankTopLines = 1;
        this.blankLeftChars = 0;
        this.maxLines = 57;
	}	
	
	
	/**
	 * @see com.evbedex.gjc2sx.Disposable#dispose()
	 */
    public void dispose() throws Exception {
        this.zeitarten = null;
		super.dispose();
	}


	/**
	 * @see com.evbedex.gjc2sx.textx.PrintSum#getSumLevelCount()
	 */
	protected int getSumLevelCount() {
		// number of levels (0=total account,1=month,2=week)
        return 3;
    }


	/**
	 * @see com.evbedex.gjc2sx.textx.PrintSum#getSumFieldCount()
	 */
	protected int getSumFieldCount() {
		// fields: "menge" (0), "pause" (1) und "anwesenheit" (2), "menge"(ZEITART:i) (3)
        return zeitarten.length + MENGE_ZAxxx;
    }


	/**
	 * @see com.evbedex.gjc2sx.textx.PrintSum#headerPrint()
	 * field-header row.
	 */
    protected void headerPrint() {
        super.headerPrint();

        // The name part appears only for a non-empty username and the condition only when it is
        // non-null.
        rawPrint( t("timecard",0) + " " + cur_MONTH +
                    ((username == null || "".equals(username)) ? "" : (" " + t("for", 0) + " \"" + username+"\""))
                    + ((report_condition == null) ? "" : ("  ("+report_condition+")")), true);
        rawPrint("",true);

        tmpBuffer.setLength(0);
        // Each zeitart name is fitted to 6 characters with a leading space, matching the
        // 7-character amount columns of the rows.
        for (int za_i=MENGE_ZAxxx;
             za_i < zeitarten.length+MENGE_ZAxxx;
             za_i++)
        {
            tmpBuffer.append(" " + str(locale_zeitarten[za_i-MENGE_ZAxxx],6));
        }

        rawPrint(t("day", 6) + " " +
                 t("from",5) + " " +
                 t("to",5) +
                 tmpBuffer.toString(), true);
        tmpBuffer.setLength(0);
        for (int za_i=MENGE_ZAxxx;
             za_i < zeitarten.length+MENGE_ZAxxx;
             za_i++)
        {
            tmpBuffer.append(" ------");
        }
		// One "------" group per zeitart, the same count as the header names above.
		rawPrint("------ ----- -----" + tmpBuffer.toString(), true);
    }
	

	/**
	 * @see com.evbedex.gjc2sx.textx.PrintSum#println(java.lang.Object)
	 * The object must be an SourceGrp.
	 */
	public void println(Object src0) {
		try {
            // A non-Grp argument fails here and is rethrown below as a RuntimeException.
            Grp srcGrp = (Grp) src0;

			String kommt1_datum = srcGrp.fd(Zeitkonto.KOMMT1_DATUM).toString();
            Date ko = ac.getTextUtx().convertTextYYYYMMDD_to_Date(kommt1_datum);
			tmpCal.setTime(ko);
            int week_of_year = tmpCal.get(Calendar.WEEK_OF_YEAR);
			// The week number is zero-padded to two digits, so week 7 gives "KW-07" and week 23
			// gives "KW-23".
			String kommt1_woche = "KW-" + ((week_of_year < 10) ? "0" : "") + week_of_year;
			
			// A month change closes the week first and then the month, so a week running across
			// two months is split into two week sums. cur_MONTH is reassigned only after printSum,
			// because the month label reads the old value.
			if (!cur_MONTH.equals(kommt1_datum.substring(0,7))) {
				printSum(SUM_WEEK);
				printSum(SUM_MONTH);
				cur_WEEK = kommt1_woche;
				cur_MONTH = kommt1_datum.substring(0,7);
				super.println("\f");
			} else if (!cur_WEEK.equals(kommt1_woche)) {
				printSum(SUM_WEEK);
				cur_WEEK = kommt1_woche;
			}
			
			// Runs after any break, so this row is passed to adjustSum only after the closed
			// period's sums have been printed and cleared.
			adjustSum(srcGrp);
			
			// Filled only now because printSum, called above, also uses tmpBuffer.
			tmpBuffer.setLength(0);
            for (int za_i=MENGE_ZAxxx;
                 za_i < zeitarten.length+MENGE_ZAxxx;
                 za_i++)
            {
                tmpBuffer.append(numR(srcGrp.fd(za_i).getNumber(), 7, true,false,false));
            }
            
			String ln = ac.getTextUtx().formatDayOfWeek(ko) + " " +
						kommt1_datum.substring(8) + ". " + srcGrp.fd(Zeitkonto.KOMMT1_ZEIT).toString() + "-" + srcGrp.fd(Zeitkonto.GEHT1_ZEIT).toString() +
						tmpBuffer.toString() + " ";
			// The length is remembered so that continuation lines can be indented to the remark
			// column.
			int ln_len = ln.length();

			// StringTokenizer skips consecutive separators, so blank remark lines produce no
			// output. An empty remark prints the row once with nothing after it.
			StringTokenizer text_lines = new StringTokenizer(srcGrp.fd(Zeitkonto.BEMERKUNG).toString(),
                                                               Utx.nl(),
                                                               false);
			
			if (!text_lines.hasMoreTokens())
				super.println(ln);
			else 
				do {
					String text = text_lines.nextToken();

					while (text.length() != 0) {
						// The chunk length comes from Utx.str_toBlank(text, 25). The rest is
						// trimmed and printed on the next line.
						int text_part_len = Utx.str_toBlank(text, 25);
	
						super.println(ln+text.substring(0,text_part_len));
					
						text = text.substring(text_part_len).trim();
						
						// After the first printed line, ln becomes blanks of the same length. It
						// stays blank for later remark lines too, so only the first line carries
						// the date, times and amounts.
						ln = str("", ln_len);
					}
				} while (text_lines.hasMoreTokens());
					
		} catch (Exception exc) {
			throw new RuntimeException("Stempelkarte2Print.println"+": failed ("+Utx.excMsgWithStack(exc)+")");
		}
	}
	
	
	/**
	 * @see com.evbedex.gjc2sx.textx.PrintSum#printSum(int)
	 */
	public void printSum(int sumLevel) {
		// The total level prints nothing here, and an empty sum is skipped. clearSum still runs at
		// the end in every case.
		if (!isEmpty() && sumLevel != SUM_TOTAL) {
			// Only month sums, the sole remaining level below SUM_WEEK, get a dashed rule above
			// them.
			if (sumLevel < SUM_WEEK) {
				tmpBuffer.setLength(0);
                for (int za_i=MENGE_ZAxxx;
                     za_i < zeitarten.length+MENGE_ZAxxx;
                     za_i++)
                {
                    tmpBuffer.append(" ------");
                }
				super.println("             -----" + tmpBuffer.toString());
			}
			
			tmpBuffer.setLength(0);
			// The first column is the presence sum, followed by one column per zeitart in header
			// order.
			tmpBuffer.append(numR(sum[sumLevel][ANWESENHEIT], 7, true, sumLevel == SUM_WEEK, false));
            for (int sum_i = MENGE_ZAxxx; sum_i < zeitarten.length+MENGE_ZAxxx; sum_i++)
				tmpBuffer.append((sumLevel == SUM_WEEK) 
									? numR(sum[sumLevel][sum_i], 7, true, true, false)
									: numR(sum[sumLevel][sum_i], 7, true, false, false));

			// A month label takes cur_MONTH from index 5 onward, which is the last two characters
			// of a seven-character value. A week label reads like "   *KW-07". The pause text
			// appears only when the pause sum is non-zero, marked "*" for weeks and "=" for
			// months.
			super.println(((sumLevel == SUM_TOTAL) ? "Gesamt   " : (sumLevel == SUM_MONTH ? (t("total", 5) + " M" + cur_MONTH.substring(5)) : ("   *" + cur_WEEK))) +
						  "  " + tmpBuffer.toString() +
						  (sum[sumLevel][PAUSE].compareTo(NumberFdFormat.NUMBER_0) == 0
						  	? ""
							: (" " + ((sumLevel == SUM_WEEK) ? "*" : "=") + t("pauses",6) + " " + ac.getTextUtx().getNum2Format().format(sum[sumLevel][PAUSE]) + " " + t("hours",0)))
			);
			super.println("");
		}
		
		clearSum(sumLevel);
	}
	
	
	/**
	 * Translates a resource string; if len isn't 0 the result is fitted to len characters.
	 */	
	public String t(String res_string, int len) {
		
		// A len of 0 returns the translation unfitted.
		String res = translate.t(res_string);
        if (len != 0)
            res = str(res, len);

        return res;
	}


    /**
     * Special SourceGrp-Implementation.
     * 'pause' is taken from 'bemerkung', 'anwesenheit' is 'menge' plus 'pause'.
     */
	public static class EASourceGrp extends SourceGrp {
		
		protected String[] zeitarten = null;
		protected Stempelkarte2Ut stempelkarteUt = null;
		
		protected Fd pauseFd = null;
		protected Fd anwesenheitFd = null;
	

        /**
         * Constructor.
         * @param prm_ac
         * @param prm_cursorGrp
         * @param prm_zeitarten
         */
        public EASourceGrp(AppContext prm_ac,
                           Grp prm_cursorGrp,
                           String[] prm_zeitarten)
        {
            super(prm_ac, prm_cursorGrp);

            this.zeitarten = prm_zeitarten;
            // The AppContext must implement HasStempelkarte2Ut, otherwise construction throws a
            // ClassCastException.
            stempelkarteUt = ((HasStempelkarte2Ut)prm_ac).getStempelkarte2Ut();

            // Both Fds are reused on every call, so a value returned for PAUSE or ANWESENHEIT is
            // overwritten by the next such call.
            pauseFd = new DefaultFd("PAUSE", prm_ac.getTextUtx().getNum2Format(), 14, 2);
            anwesenheitFd = new DefaultFd("ANWESENHEIT", prm_ac.getTextUtx().getNum2Format(), 14, 2);
        }


		/**
		 * @see com.evbedex.gjc2sx.textx.PrintSum.SourceGrp#fd(int)
		 */	
		public Fd fd(int prt_fdNo) {
			Fd res = null;
            if (prt_fdNo == Stempelkarte2Print.MENGE)
                res = fd("menge");
            else if (Stempelkarte2Print.PAUSE == prt_fdNo) {
                    // calcPause gives 0 for a non-pause remark. It gives null for a remark
                    // starting with "pause" in any case that isn't valid, which maps to zeroFd.
                    // Otherwise it gives minutes over 60 to two places: "Pause: 30 min." on a
                    // "Leist." row gives 0.50.
                    BigDecimal pause = stempelkarteUt.calcPause(this);
                    if (pause == null) /* "null" means "empty" */
                        res = zeroFd;
					else {
								
						pauseFd.setValue(pause);
						res = pauseFd;
					}
				} else if (Stempelkarte2Print.ANWESENHEIT == prt_fdNo) {
	                // For example, menge 7.50 plus pause 0.50 gives 8.00.
	                BigDecimal anwesenheit = fd(Stempelkarte2Print.MENGE).getNumber().add(fd(Stempelkarte2Print.PAUSE).getNumber());
						
					anwesenheitFd.setValue(anwesenheit);
					res = anwesenheitFd;
					
				} else if (prt_fdNo >= Stempelkarte2Print.MENGE_ZAxxx && prt_fdNo < zeitarten.length+Stempelkarte2Print.MENGE_ZAxxx) {
					if (zeitarten[prt_fdNo - Stempelkarte2Print.MENGE_ZAxxx].equals(fd("zeitart").getValue())) {
						res = fd(Stempelkarte2Print.MENGE);
					} else {
						res = zeroFd;
				    }
				} else
					throw new RuntimeException("Stempelkarte2Print.SourceGrp.fd("+prt_fdNo+"): isn't supported");
				
			return res;
		}
	}	
}
