package com.evbedex.gjc2ax.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * A preference activity that loads its preferences from the resource id
 * passed in the intent extras under {@link #PREFERENCES_RESID}.
 */
public class APreferenceActivity extends PreferenceActivity {

	/**
	 * The bundle entry name for the resource Id
	 */
	public static final String PREFERENCES_RESID = "PREFERENCES_RESID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry PREFERENCES_RESID in its extras; without any extras getExtras()
		// returns null and this line throws.
		final int preferencesResId = getIntent().getExtras().getInt(PREFERENCES_RESID);
		addPreferencesFromResource(preferencesResId);
	}

}
