/*
 * Fills the provider with rows from a system property, then launches whatever activity the
 * manifest names as launcher and lets it load. It prints every list row as plain text and draws
 * the window into a PNG file. The row text comes from a recursive walk over each row's views that
 * collects TextView text.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): inserts the rows given in -Drows ("date,from,to,hours,zeitart,comment"
 * separated by ";"), starts the manifest's launcher activity in Robolectric, prints the rows the
 * list shows and saves the screen as target/stempelkarte-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StempelkarteStart {

	@Test
	public void start() throws Exception {
		// With the property unset, split gives one empty string, which the blank check below
		// skips, so no rows are inserted.
		for (String row : System.getProperty("rows", "").split(";")) {
			// Six padding commas and the -1 limit keep fields 0 to 5 present for a short row, e.g.
			// "2026-03-02,08:00" gives empty end, hours, type and comment; hours must still be
			// numeric for parseDouble.
			String[] f = (row + ",,,,,,").split(",", -1);
			if (!row.trim().isEmpty()) AppTestBase.insertRow(f[0], f[1], f[2], Double.parseDouble(f[3]), f[4], f[5]);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity that answers MAIN/LAUNCHER in this package, and get(0) throws
		// if the manifest declares none.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// visible() attaches the window, so the decor view has a measured size to draw from below.
		android.app.Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), main).setup().visible().get();
		shadowOf(getMainLooper()).idle();

		ListView list = activity.findViewById(android.R.id.list);
		System.out.println(activity.getTitle() + ": " + list.getCount() + " rows");
		for (int i = 0; i < list.getCount(); i++) {
			ViewGroup item = (ViewGroup) list.getAdapter().getView(i, null, list);
			StringBuilder line = new StringBuilder();
			// Each row's children are flattened through text(), so nested layouts add their
			// TextViews in view order, each followed by a space.
			for (int c = 0; c < item.getChildCount(); c++) line.append(text(item.getChildAt(c)));
			System.out.println(line.toString().trim());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there.
		try (FileOutputStream png = new FileOutputStream("target/stempelkarte-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen: target/stempelkarte-start.png");
	}

	/**
	 * A TextView gives its text plus a space, a ViewGroup the joined text of its children in
	 * order, and any other view gives an empty string.
	 */
	private static String text(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + " ";
		StringBuilder res = new StringBuilder();
		for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) res.append(text(((ViewGroup) view).getChildAt(c)));
		return res.toString();
	}
}
