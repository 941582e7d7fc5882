/*
 * Stand-in for the maker's page class, written from this library's calls: a page is shown inside
 * a host Activity (HostActivity, declared in the manifest), is told when the host is destroyed,
 * and gives its result to the page that asked for it when the host finishes.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

public class FakeActivity {
	private static final HashMap<Integer, FakeActivity> pages = new HashMap<Integer, FakeActivity>();
	private static int lastPageId;

	public Activity activity;
	private FakeActivity resultReceiver;
	private HashMap<String, Object> result;

	public void show(Context context, Intent intent) {
		showForResult(context, intent, null);
	}

	public void showForResult(Context context, Intent intent, FakeActivity receiver) {
		resultReceiver = receiver;
		Intent i = intent == null ? new Intent() : new Intent(intent);
		i.setClass(context, HostActivity.class);
		synchronized (pages) {
			pages.put(++lastPageId, this);
			i.putExtra("page", lastPageId);
		}
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	public Context getContext() {
		return activity;
	}

	public void finish() {
		activity.finish();
	}

	public void setResult(HashMap<String, Object> result) {
		this.result = result;
	}

	/** Called on the receiver with the shown page's result (null when it set none). */
	public void onResult(HashMap<String, Object> data) {
	}

	public static class HostActivity extends Activity {
		private FakeActivity page;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			synchronized (pages) {
				page = pages.remove(getIntent().getIntExtra("page", 0));
			}
			if (page == null) {
				super.finish();
				return;
			}
			page.activity = this;
			page.onCreate();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (page != null) {
				page.onDestroy();
			}
		}

		@Override
		public void finish() {
			super.finish();
			if (page != null) {
				FakeActivity receiver = page.resultReceiver;
				page.resultReceiver = null;
				if (receiver != null) {
					receiver.onResult(page.result);
				}
			}
		}
	}
}
