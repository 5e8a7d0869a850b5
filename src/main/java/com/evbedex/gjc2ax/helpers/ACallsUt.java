/*
 * Reads the device call log and the contacts through content-resolver queries. getLastCalls walks
 * the call log, newest id first, and turns each row into an ACall holding the formatted date and
 * time, duration, direction code, number and cached name. It stops once enough rows pass the
 * direction filter. getContacts looks up people matching one ACall by name or number and builds a
 * text line per person from name, postal address and phone. When nothing matches, it falls back to
 * the call's own name and number.
 */
package com.evbedex.gjc2ax.helpers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.Contacts;

import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ACallsUt {
	
	/**
	 * getLastCalls reads these columns by position 0 to 4, so their order here fixes what each
	 * getLong or getString call returns.
	 */
	public final String[] CALLS_FD_NAMES={
			CallLog.Calls.DATE,
			CallLog.Calls.DURATION,
			CallLog.Calls.TYPE,
			CallLog.Calls.NUMBER,
			CallLog.Calls.CACHED_NAME};
	
	protected AppContext ac=null;
	protected Context context=null;
	
	public ACallsUt(AppContext ac) {
		this.ac=ac;
	}
	
	public List<ACallsUt.ACall> getLastCalls(Activity activity,int limit,String io_filter) {
		List<ACall> res=new ArrayList<ACallsUt.ACall>();
		// Sorting by "_id desc" returns the most recently inserted log entries first.
		Cursor resCursor=activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				CALLS_FD_NAMES,null,null,"_id desc");
        if (resCursor.moveToFirst()) {
        	// A single Calendar is reused for every row, and only its time is reset per row.
        	Calendar tmpCal=this.ac.getUtx().getCalendar(null);
             do {
     			ACall acall=new ACall();
     			tmpCal.setTimeInMillis(resCursor.getLong(0));
     			acall.call_date=this.ac.getTextUtx().getDateFormatYYYYMMDD().format(tmpCal.getTime());
     			acall.call_time=this.ac.getTextUtx().getTimeFormat().format(tmpCal.getTime());
     			acall.duration_sec=resCursor.getLong(1);
     			// Incoming maps to "i", outgoing to "o", anything else to "?".
     			acall.io=CallLog.Calls.INCOMING_TYPE==resCursor.getLong(2)?"i":CallLog.Calls.OUTGOING_TYPE==resCursor.getLong(2)?"o":"?";
     			acall.call_number=resCursor.getString(3);
     			acall.call_name=resCursor.getString(4);
     			// A null filter keeps every call, while "i" or "o" keeps one direction. The limit
     			// counts kept calls, not rows read. With limit 3 and filter "o" over rows i, o, i,
     			// o, o, the loop stops after the fifth row. Because the loop tests after adding, a
     			// matching first row is kept even with limit 0.
     			if (io_filter==null || io_filter.equals(acall.io)) {
     				res.add(acall);
     			}
             } while (res.size()<limit && resCursor.moveToNext());
        }
        resCursor.close();

		return res;
	}
	
	public List<String> getContacts(Activity activity,ACallsUt.ACall acall) throws Exception {
		List<String> res=new ArrayList<String>();
        String people_where=null;
        String[] people_whereParams=null;
        // A non-empty cached name is matched against the person's name, otherwise the number is
        // used. With no call at all, the selection stays null and every person is returned.
        if (acall!=null) {
        	if (acall.call_name!=null && !"".equals(acall.call_name)) {
        		people_where="name = ?";
        		people_whereParams=new String[] {acall.call_name};
        	}
        	else {
        		people_where="number = ?";
        		people_whereParams=new String[] {Ut.makeString(acall.call_number)};
        	}
        }
        // Obtain matching people (all people when no call is given)
        Cursor p_cursor = activity.getContentResolver().query(Contacts.People.CONTENT_URI,
        	new String[] {
				Contacts.People._ID, Contacts.People.NAME, Contacts.People.NUMBER},
			people_where, 
			people_whereParams, null);
        if (p_cursor.moveToFirst()) {
            do {
            	String adresse=Ut.makeString(p_cursor.getString(1));
                // Obtain Address Detail By Person Id
                String cm_where = Contacts.ContactMethods.PERSON_ID + " = " + p_cursor.getLong(0)
                            + " and " + Contacts.ContactMethods.KIND + " = "
                            + Contacts.KIND_POSTAL;
                Cursor cm_cursor = activity.getContentResolver().query(
                            Contacts.ContactMethods.CONTENT_URI,
                            new String[] { Contacts.ContactMethods.DATA }, cm_where, null,
                            null);
                if (cm_cursor.moveToFirst()) {
                	String postal=cm_cursor.getString(0);
                	adresse+=postal==null || "".equals(postal)?"":", "+postal;
                }
                cm_cursor.close();
            	String tel_number=p_cursor.getString(2);
            	// For a person "Ann" with postal "Main St 1" and number "123", the line built is
            	// "Ann, Main St 1, (tel:123)".
            	adresse+=(tel_number==null || "".equals(tel_number)?"":", (tel:"+tel_number+")");
            	res.add(adresse);
            } while (p_cursor.moveToNext());
        }
        p_cursor.close();
        // This fallback runs only for a given call that matched no one. A blank name yields the
        // number alone. Otherwise it yields the name followed by ", (tel:number)".
        if (acall!=null && res.isEmpty()) {
    		String adresse=Ut.makeString(acall.call_name).trim();
    		String tel_number=acall.call_number;
    		if ("".equals(adresse)) {
    			adresse=Ut.makeString(tel_number);
    		}
    		else {
        		adresse+=(tel_number==null || "".equals(tel_number)?"":", (tel:"+tel_number+")");
    		}
    		res.add(adresse);
        }
		return res;
	}
	
	/**
	 * Field holder for one call-log row. Equality and hash are both derived from toString, so two
	 * calls with the same direction, date tail, time, duration and number are equal whatever their
	 * names.
	 */
	public static class ACall {
		public String call_date=null;
		public String call_time=null;
		public long duration_sec=0;
		public String io=null;
		public String call_number=null;
		public String call_name=null;
		
		@Override
		public boolean equals(Object o) {
			return o==this || (o!=null && toString().equals(o.toString()));
		}

		@Override
		public int hashCode() {
			return toString().hashCode();
		}
		
		@Override
		public String toString() {
			// call_date must be non-null here, and only its part from the ninth character on is
			// shown.
			return this.io+" "+this.call_date.substring(8)+". "+this.call_time+" "+this.duration_sec+"s. "+this.call_number;
		}
	}

}
