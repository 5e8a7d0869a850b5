package com.evbedex.gjc2a.stempelkarte2;

import android.net.Uri;
import android.provider.BaseColumns;

import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.textx.TextUtx;

import java.util.Locale;

public final class Stempelkartedb {
    public static final int     DBVERSION    = 202;
    public static final String  TAG          = Stempelkartedb.class.getSimpleName();
    public static final String  AUTHORITY    = Stempelkartedb.class.getPackage().getName();
    /**
     * This is "stempelkartedb". Locale.ENGLISH keeps the lowercasing the same on every device
     * locale.
     */
    public static final String  DBSCHEMA    = Stempelkartedb.class.getSimpleName().toLowerCase(Locale.ENGLISH);

    
    private Stempelkartedb()
    {
    }

    public static interface StempelkarteColumns {
        String KOMMT1_DATUM            = "kommt1_datum";
        String KOMMT1_ZEIT             = "kommt1_zeit";
        String GEHT1_ZEIT         = "geht1_zeit";
        String MENGE                 = "menge";
        String ZEITART            = "zeitart";
        String BEMERKUNG              = "bemerkung";
    }

    public static final class Zeitkonto implements BaseColumns, StempelkarteColumns {
        /**
         * Lowercasing the class name gives "zeitkonto".
         */
        public static String TABLENAME      = Zeitkonto.class.getSimpleName().toLowerCase(Locale.ENGLISH);
        public static Uri    CONTENT_URI       = Uri.parse("content://" + Stempelkartedb.AUTHORITY + "/" + Zeitkonto.TABLENAME);
        /**
         * Sorts by date ascending, then by time (ascending by SQL default), then by _id, so rows
         * with equal date and time keep a stable order.
         */
        public static String DEFAULT_SORT_ORDER = KOMMT1_DATUM+" ASC,"+KOMMT1_ZEIT+",_id ASC";

        private Zeitkonto()
        {
        }

        @SuppressWarnings("serial")
		public static ContentValuesGrp createGrp(final AppContext ac, final boolean with_primary_key)
        {
        	try {
                final ContentValuesGrp res = new ContentValuesGrp(ac) {
                    @Override
                    public void init() throws Exception {
                        final TextUtx tu = ac.getTextUtx();
                    	if (with_primary_key) {
                          // Only with_primary_key adds _ID and marks it with the PRIMARY KEY
                          // property.
                          add(new ContentValuesGrp.CVFd(ac, getContentValues(), _ID          , tu.getNumkeyFormat() , 5, 0 ));
                          this.fd(_ID).putClientProperty("PRIMARY KEY", Boolean.TRUE);
                    	}                    		
                        // A width of 10 fits yyyy-mm-dd. It matches the 10 trailing characters the
                        // print viewer compares against this column.
                        add(new ContentValuesGrp.CVFd(ac, getContentValues(), KOMMT1_DATUM            , tu.getDateFormatYYYYMMDD(), 10, 0 ));
                        add(new ContentValuesGrp.CVFd(ac, getContentValues(), KOMMT1_ZEIT             , tu.getTimeFormat() , 5, 0 ));
                        add(new ContentValuesGrp.CVFd(ac, getContentValues(), GEHT1_ZEIT         , tu.getTimeFormat(), 5, 0 ));
                        // MENGE is the only field with decimals: 7 wide with 2 after the point.
                        // The others use 0.
                        add(new ContentValuesGrp.CVFd(ac, getContentValues(), MENGE                 , tu.getNum2Format() , 7, 2 ));
                        add(new ContentValuesGrp.CVFd(ac, getContentValues(), ZEITART            , tu.getCharFormat() , 6, 0 ));
                        add(new ContentValuesGrp.CVFd(ac, getContentValues(), BEMERKUNG              , tu.getCharFormat() , 50, 0 ));
                    }
                };
                res.init();
                return res;
            } catch (final Exception e) {
                throw new RuntimeException("Stempelkartedb.Zeitkonto.createGrp: failed ("+e+")");
            }
        }
    }

}
