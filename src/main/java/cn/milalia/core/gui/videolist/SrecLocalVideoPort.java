package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/**
 * Portrait local videos view, in the detail page's style: a title bar with back and share
 * controls, a divider and the list. The title edit panel at the bottom starts hidden.
 */
public class SrecLocalVideoPort extends RelativeLayout {

	public LinearLayout toolbar;
	public TextView titleView;
	public TextView shareView;
	public ListView listView;
	public LinearLayout titleEditPanel;
	public EditText titleInput;
	public TextView okButton;
	public TextView cancelButton;

	public SrecLocalVideoPort(Context context) {
		super(context);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout bar = initTitleBar(ll, context);
		titleView = (TextView) bar.getChildAt(0);
		toolbar = (LinearLayout) bar.getChildAt(1);
		shareView = label(context, "srec_share", 0xff187deb, GuiUtils.scaleSize(17, false));
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.rightMargin = GuiUtils.scaleSize(8);
		bar.addView(shareView, rlp);
		if (!Controller.getInstance().isShareEnabled()) {
			shareView.setVisibility(View.GONE);
		}

		listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		ll.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		titleEditPanel = new LinearLayout(context);
		titleEditPanel.setBackgroundColor(0xff3d4a4e);
		titleEditPanel.setGravity(Gravity.CENTER_VERTICAL);
		int m = GuiUtils.scaleSize(10);
		titleEditPanel.setPadding(m, m, m, m);
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(titleEditPanel, rlp);
		titleEditPanel.setVisibility(View.GONE);

		titleInput = new EditText(context);
		titleInput.setSingleLine();
		titleInput.setBackgroundColor(0xffffffff);
		titleInput.setTextColor(0xff333333);
		titleEditPanel.addView(titleInput, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		okButton = label(context, "srec_ok", 0xff187deb, GuiUtils.scaleSize(17, false));
		okButton.setPadding(m, 0, m, 0);
		titleEditPanel.addView(okButton);
		cancelButton = label(context, "srec_cancel", 0xff187deb, GuiUtils.scaleSize(17, false));
		titleEditPanel.addView(cancelButton);
	}

	/**
	 * Adds the detail page's title bar and divider to parent, and returns the bar: its first child
	 * is the full-width title, its second the back toolbar (arrow and text) drawn over the
	 * title's left edge.
	 */
	static RelativeLayout initTitleBar(LinearLayout parent, Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		parent.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				GuiUtils.scaleSize(47, false)));
		TextView title = label(context, null, 0xffffffff, GuiUtils.scaleSize(18, false));
		title.setBackgroundColor(0xff3d4a4e);
		layout.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout toolbar = new LinearLayout(context);
		layout.addView(toolbar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		int height = GuiUtils.scaleSize(17, false);
		// Without the arrow bitmap the toolbar keeps only the back text.
		try {
			Bitmap b = BitmapHelper.scaleBitmapByHeight(context,
					ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"), height);
			View v = new View(context);
			v.setBackground(new BitmapDrawable(context.getResources(), b));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(b.getWidth(), b.getHeight());
			llp.leftMargin = llp.rightMargin = GuiUtils.scaleSize(5, false);
			llp.gravity = Gravity.CENTER_VERTICAL;
			toolbar.addView(v, llp);
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		toolbar.addView(label(context, "srec_back", 0xff187deb, height), llp);

		View line = new View(context);
		line.setBackgroundColor(0xffbbbbbb);
		parent.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				GuiUtils.scaleSize(1)));
		return layout;
	}

	/**
	 * A bold, centred label; text is a string name or null, size is in pixels.
	 */
	static TextView label(Context context, String text, int color, int size) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		if (text != null) {
			tv.setText(ResHelper.getStringRes(context, text));
		}
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		return tv;
	}

}
