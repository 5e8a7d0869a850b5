/*
 * Tracks the device location while a shared preference allows it, and formats the latest fix as
 * "latitude/longitude" text. init builds the number format and picks a provider: GPS if it is
 * among the enabled no-cost providers, otherwise the first of them. It then registers this object
 * as its own listener. adjust_listener runs again on each location query, moving from the fast
 * initial update interval to the slow normal one once a fix has arrived, and unregistering when
 * the preference is off. init must run before any query, and dispose removes the listener.
 */
package com.evbedex.gjc2ax.helpers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.evbedex.gjc2ax.text.ANumberFdFormat;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;

public class ALocationUt implements Initable,Disposable,LocationListener {

	public static final String CURRENT_LOCATION = "CURRENT_LOCATION";
	public static final String USE_LOCATION_SERVICE_YES_NO = "use_location_service_yes_no";
	/**
	 * Minimum update interval in milliseconds while no fix has arrived. NORMAL_MIN_TIME, one
	 * minute, applies after the first fix.
	 */
	public static final long INIT_MIN_TIME=400L;
	public static final long NORMAL_MIN_TIME=60000;
	
	protected AppContext ac=null;
	protected Context context=null;
	protected AbstractFdFormat locationFormat=null;
	protected LocationManager locationManager=null;
	protected List<String> init_providers=null;
	protected String init_provider=null;
	protected LocationListener current_listener=null;
	protected long current_minTime=0;
	
	/**
	 * In each pair, index 0 holds the newest fix and index 1 the previous one, and a timestamp of
	 * 0 means none yet. The lock keeps a latitude and longitude from being read half-updated
	 * between the callback and readers.
	 */
	protected final Object last_lock=new Object();
	protected long[] last_locationChanged=new long[] {0,0};
	protected double[] last_latitudes=new double[] {0,0};
	protected double[] last_longitudes=new double[] {0,0};
	
	public ALocationUt(AppContext ac,Context context) {
		this.ac=ac;
		this.context=context;
	}

	/**
	 * Read from the app's default preferences file on every call, defaulting to false, so toggling
	 * the setting takes effect at the next adjust_listener.
	 */
	public boolean is_use_location_service() {
		return this.context.getSharedPreferences(
				this.context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS).getBoolean(USE_LOCATION_SERVICE_YES_NO, false);
	}
	
    public void init() throws Exception
	{
    	// The pattern and symbols fix a dot decimal separator and three decimals regardless of
    	// locale, e.g. 48.85661 becomes "48.857".
    	DecimalFormat format = new DecimalFormat("#0.000");
    	DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    	symbols.setDecimalSeparator('.');
    	symbols.setGroupingSeparator(',');
    	format.setDecimalFormatSymbols(symbols);
    	this.locationFormat=new ANumberFdFormat(format,3);
    	this.locationManager=(LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    	if (this.locationManager!=null) {
    		Criteria criteria = new Criteria();
            criteria.setCostAllowed(false);
            this.init_providers = this.locationManager.getProviders(criteria, true);
            this.adjust_init_provider();
            this.adjust_listener();
    	}
	}
    protected void adjust_listener() {
    	// The listener is dropped either when it still runs at the initial interval and a fix
    	// exists, so the block below re-registers it at the normal interval, or when the
    	// preference is off. Trace: the first call registers at 400 ms; after the first fix, the
    	// next call removes it and re-registers at 60000 ms with a 50 m minimum distance.
    	if ((
    			this.current_minTime==INIT_MIN_TIME 
    			&&
    			this.current_listener!=null 
    			&&
    			last_locationChanged[0]>0)
    		||
    		(
    			!this.is_use_location_service() 
    			&&
    			this.current_listener!=null)
    		) {
    		if (this.locationManager!=null) {
    			this.locationManager.removeUpdates(this.current_listener);
    			this.current_listener=null;
    			this.current_minTime=0;
    		}
    	}
    	
    	if (this.is_use_location_service() 
    		&& 
    		this.current_listener==null
    		&&
    		this.locationManager!=null
    		&& 
    		this.init_provider!=null)
    	{
    		// If registration throws, the state is reset, so a later adjust_listener tries again.
    		try {
        		this.current_listener=this;
        		this.current_minTime=last_locationChanged[0]>0?NORMAL_MIN_TIME:INIT_MIN_TIME;
        		this.locationManager.requestLocationUpdates(this.init_provider, 
    	    			this.current_minTime, 50.0f, 
    	    			this.current_listener);
    		}
    		catch(Exception exl) {
        		this.current_listener=null;
        		this.current_minTime=0;
    		}
    	}
	}
	public void dispose() throws Exception
	{
    	if (this.current_listener!=null && this.locationManager!=null) {
			this.locationManager.removeUpdates(this.current_listener);
			this.current_listener=null;
			this.current_minTime=0;
    	}
		this.locationManager=null;
		this.context=null;
		this.ac=null;
	}
    /**
     * Protected so that subclasses can prefer another provider; it is used only when present in
     * the enabled list.
     */
    protected String getPreferedProvider() {
    	return LocationManager.GPS_PROVIDER;
    }
    protected void adjust_init_provider() {
    	if (this.hasProviders()) {
        	String prefer=this.getPreferedProvider();
        	if (prefer!=null 
        		&& 
        		!"".equals(prefer) 
        		&& 
        		this.init_providers.contains(prefer)) 
        	{
        		this.init_provider=prefer;
        	}
        	else {
        		// An empty first name is treated as no provider. With an empty list this method
        		// changes nothing, init_provider stays null and no listener is registered.
        		this.init_provider="".equals(this.init_providers.get(0))
        			?null:this.init_providers.get(0);
        	}
    	}
    }
    /**
     * Returns null at once when the preference is off. Otherwise it tries up to eight times, w_i
     * going 0, 500 … 3500, sleeping 500 ms and showing a toast after each miss. This blocks the
     * calling thread for up to about four seconds.
     */
    public String getCurrentLocation() {
    	String res=null;
    	int w_i=0;
    	while (this.is_use_location_service() && res==null && w_i<4000) {
    		res=this.getCurrentLocation(this.init_providers,false);
    		if (res==null) {
    			Toast.makeText(this.context,"Location ?", Toast.LENGTH_SHORT).show();
    			try {
    				Thread.sleep(500L);
    			}
    			catch(Exception ns) {}
    			w_i+=500;
    		}
    	}
    	return res;
    }
    
    /**
     * With withProvider set, the result carries "(provider time time ...)" and the text is
     * produced even when the preference is off, then tagged "not used".
     */
    public String getCurrentLocation(List<String> providers,boolean withProvider) {
    	String res=null;
		try {
			this.adjust_listener();
			if (this.is_use_location_service() || withProvider) {
				String provider_info="";
				if (withProvider) {
	    			provider_info=" ("+this.init_provider;
	    			Calendar tmpCal=this.ac.getUtx().getCalendar(null);
	    			for (int t_i=0;t_i<2;t_i++) {
	    				if (this.last_locationChanged[t_i]>0) {
		        			tmpCal.setTimeInMillis(this.last_locationChanged[t_i]);
		        			provider_info+=" "+this.ac.getTextUtx().getTimeFormat().format(tmpCal.getTime());
	    				}
	    			}
	    			provider_info+=(this.is_use_location_service()?"":" \"not used\"");
	    		}
	    		double latitude;
	    		double longitude;
	    		synchronized(this.last_lock) {
	    			latitude=this.last_latitudes[0];
	    			longitude=this.last_longitudes[0];
	    		}
	    		// With no fix received yet, the provider's last known location is used instead and
	    		// marked "to old".
	    		if (withProvider &&
	    				this.locationManager!=null && 
	    				this.init_provider!=null &&
	    				this.last_locationChanged[0]<=0) {
	        		Location l=this.locationManager.getLastKnownLocation (this.init_provider);
	        		if (l!=null) {
	        			latitude=l.getLatitude();
	        			longitude=l.getLongitude();
	        			provider_info+=" \"to old\"";
	        		}
	    		}
	    		provider_info+=(withProvider?")":"");
        		// A latitude or longitude of exactly 0 counts as no fix, so the result stays null.
        		if (latitude!=0 && longitude!=0) {
	        		res=this.locationFormat.format(latitude)+"/"+this.locationFormat.format(longitude)+provider_info;
	        	}
	    	}
		}
		catch(Exception exc) {
			// Any failure, including one from adjust_listener, surfaces as an unchecked exception.
			throw new RuntimeException("ALocationUt.getLocation: failed ("+exc+")");
		}
        return res;
    }
    
	public List<String> getProviders() {
		return init_providers;
	}
	
	public boolean hasProviders() {
		return this.init_providers!=null && !this.init_providers.isEmpty();
	}

	/**
	 * The newest fix moves to slot 1 before the new one is stored. Its timestamp is the system
	 * clock at delivery, not the fix's own time.
	 */
	public void onLocationChanged(Location location) {
		synchronized(this.last_lock) {
			this.last_latitudes[1]=this.last_latitudes[0];
			this.last_longitudes[1]=this.last_longitudes[0];
			this.last_locationChanged[1]=this.last_locationChanged[0];
			this.last_latitudes[0]=location.getLatitude();
			this.last_longitudes[0]=location.getLongitude();
			this.last_locationChanged[0]=System.currentTimeMillis();
		}
	}

	/**
	 * Provider state changes are ignored, since the provider is chosen only in init.
	 */
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
