/*
 * Builds a portrait video-detail screen in code, with no XML layout. It stacks a title bar 47
 * scaled pixels tall, a one-pixel divider and a WebView that fills the rest of the height. The
 * title bar layers a centered title, a left toolbar with a back arrow and back text, and a
 * right-aligned share label that is hidden when sharing is disabled. Its child views are public
 * fields, so the owner can attach click listeners and change text. loadUrl stores the address and
 * loads it in the WebView, which keeps followed links inside itself.
 */
package cn.milalia.core.gui.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

public class SrecLocalVideoDetailPort extends RelativeLayout {

	public TextView titleView;
	public TextView shareView;
	public LinearLayout toolbar;
	public WebView webView;
	public String url;

	public SrecLocalVideoDetailPort(Context context) {
		super(context);
		// All three constructors run initView, so the public view fields are set whichever one the
		// framework or code uses.
		initView(context);
	}

	public SrecLocalVideoDetailPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SrecLocalVideoDetailPort(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView(Context context) {
		RelativeLayout layout;

		{
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			// The vertical column fills this RelativeLayout; the bar, divider and WebView are
			// stacked inside it in the order they are added.
			addView(ll, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			// Title bar
			{
				layout = new RelativeLayout(context);
				layout.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, GuiUtils.scaleSize(47, false)));
				ll.addView(layout);

				// Title
				initTitleBar(layout, context);
			}

			// 分割线
			{
				View view = new View(context);
				view.setBackgroundColor(0xffbbbbbb);
				view.setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiUtils.scaleSize(1)));
				ll.addView(view);
			}

			// 内容
			{
				webView = new WebView(context);
				int m = GuiUtils.scaleSize(10);
				webView.setPadding(m, m, m, m);
				webView.getSettings().setJavaScriptEnabled(true);
				// Cached content is used whenever it exists, even if expired, and the network is
				// used only when nothing is cached.
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				// Returning true after loading the link in the same view keeps navigation inside
				// this WebView instead of handing it to another app.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
				if (url != null) {
					webView.loadUrl(url);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ll.addView(webView, lp);
			}
		}
	}

	/**
	 * Stores the url, logs it, loads it and installs a client that keeps followed links in this
	 * WebView; if webView were null, only the field would change.
	 */
	public void loadUrl(String url) {
		this.url = url;
		Log.e("PortDetail", "url >> " + url);
		if (webView != null) {
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
	}

	/**
	 * The title TextView fills the whole bar, and the toolbar and share label are added after it,
	 * so they draw on top of it.
	 */
	private void initTitleBar(RelativeLayout layout, Context context) {
		TextView tv;
		int height;

		// 标题
		{
			tv = new TextView(context);
			tv.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			tv.setBackgroundColor(0xff3d4a4e);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(0xffffffff);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.scaleSize(18, false));
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setText("视频详情");
			layout.addView(tv);
			titleView = tv;

			// 返回按钮容器
			{
				toolbar = new LinearLayout(context);
				toolbar.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				layout.addView(toolbar);

				// 返回图标
				{
					View v = new View(context);
					// The height set here is also used as the text size of the back and share
					// labels. It is set outside the try, so it has a value even when the bitmap
					// fails to load.
					height = GuiUtils.scaleSize(17, false);
					// If the arrow bitmap cannot be loaded, the error is logged and the arrow is
					// left out, but the back text is still added.
					try {
						Bitmap b = BitmapHelper.scaleBitmapByHeight(context,
								ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"), height);
						// The arrow view takes the exact size of the scaled bitmap, whose width
						// follows from scaling to the target height.
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
								b.getWidth(), b.getHeight());
						llp.leftMargin = llp.rightMargin = GuiUtils.scaleSize(5, false);
						llp.gravity = Gravity.CENTER_VERTICAL;
						v.setLayoutParams(llp);
						// setBackground exists only from API 16 on; older devices use
						// setBackgroundDrawable instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							v.setBackground(new BitmapDrawable(getResources(), b));
						} else {
							v.setBackgroundDrawable(new BitmapDrawable(getResources(), b));
						}
						toolbar.addView(v, llp);
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}

					tv = new TextView(context);
					tv.setBackgroundColor(0xff3d4a4e);
					tv.setGravity(Gravity.CENTER);
					tv.setText(ResHelper.getStringRes(context, "srec_back"));
					tv.setTextColor(0xff187deb);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
					tv.setTypeface(Typeface.DEFAULT_BOLD);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.CENTER_VERTICAL;
					toolbar.addView(tv, llp);

				}
			}

			// 分享
			{
				tv = new TextView(context);
				tv.setBackgroundColor(0xff3d4a4e);
				tv.setGravity(Gravity.CENTER);
				tv.setText(ResHelper.getStringRes(context, "srec_share"));
				tv.setTextColor(0xff187deb);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				int margin = GuiUtils.scaleSize(8);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Aligning right and centering vertically places the label at the bar's right
				// edge, away from the back toolbar.
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL);
				rlp.rightMargin = margin;
				layout.addView(tv, rlp);
				shareView = tv;

				// When sharing is disabled, the label is hidden with GONE but is still assigned to
				// shareView, so callers can attach a listener either way.
				if (!Controller.getInstance().isShareEnabled()) {
					tv.setVisibility(View.GONE);
				}
			}
		}
	}
}
