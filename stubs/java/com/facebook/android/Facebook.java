// Stand-in for the Facebook Android SDK's Facebook class: sign-in succeeds at once, and posts to
// "me/feed" are kept in a list instead of being sent.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {
	/** Every Bundle posted to "me/feed", oldest first. */
	public static final List<Bundle> posts = new ArrayList<Bundle>();

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** A POST to "me/feed" answers the new post's id; anything else answers an empty object. */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws MalformedURLException, IOException {
		if ("me/feed".equals(graphPath) && "POST".equalsIgnoreCase(httpMethod)) {
			synchronized (posts) {
				posts.add(params == null ? new Bundle() : new Bundle(params));
				return "{\"id\":\"" + posts.size() + "\"}";
			}
		}
		return "{}";
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
