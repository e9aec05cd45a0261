/*
 * Activity for the online tab; onCreate only calls the superclass and sets no content.
 */
package com.caldalin.thememanager;

import android.app.Activity;
import android.os.Bundle;

public class ThemeOnline extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
