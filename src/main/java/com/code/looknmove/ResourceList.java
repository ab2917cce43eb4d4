package com.code.looknmove;

import android.app.Activity;
import android.os.Bundle;

/**
 * Resource categories; a tapped one opens RSourceDetails with its "header" and "id".
 */
public class ResourceList extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
