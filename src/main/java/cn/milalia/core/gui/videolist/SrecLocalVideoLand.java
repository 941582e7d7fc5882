/*
 * Builds the landscape local-videos layout in code and exposes its parts as public fields. It
 * reuses the portrait class's title bar, taking that bar's first two children as the title and the
 * back button. It then adds a right-aligned row of four text buttons, of which only select shows
 * at first. A paged grid fills the middle and a fixed-height bottom bar closes the page, while
 * showing and hiding the buttons and handling their clicks is left to the owner.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.PagedView;
import com.mob.tools.utils.ResHelper;

/**
 * Landscape local videos view: the detail page's title bar, whose right side holds the select,
 * upload, delete and cancel buttons (only select shows at first), the paged grid, and the bottom
 * bar.
 */
public class SrecLocalVideoLand extends LinearLayout {

	public LinearLayout backButton;
	public TextView titleView;
	public LinearLayout bottomBar;
	public TextView selectButton;
	public TextView uploadButton;
	public TextView deleteButton;
	public TextView cancelButton;
	public PagedView gridView;

	public SrecLocalVideoLand(Context context) {
		super(context);
		setOrientation(VERTICAL);
		RelativeLayout bar = SrecLocalVideoPort.initTitleBar(this, context);
		// The casts expect initTitleBar to place the title at index 0 and the back button at index
		// 1.
		titleView = (TextView) bar.getChildAt(0);
		titleView.setText(ResHelper.getStringRes(context, "srec_local_video"));
		backButton = (LinearLayout) bar.getChildAt(1);

		LinearLayout buttons = new LinearLayout(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(buttons, rlp);
		selectButton = addButton(buttons, "srec_select");
		uploadButton = addButton(buttons, "srec_upload");
		deleteButton = addButton(buttons, "srec_delete");
		cancelButton = addButton(buttons, "srec_cancel");
		uploadButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		gridView = new PagedView(context);
		// Height 0 with weight 1 lets the grid take all the height between the title bar and the
		// bottom bar.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		bottomBar = new LinearLayout(context);
		bottomBar.setBackgroundColor(0xff3d4a4e);
		addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				GuiUtils.scaleSize(47, false)));
	}

	/**
	 * One listener serves all four buttons, so it has to tell them apart by the view it receives,
	 * for example by comparing it with these fields.
	 */
	public void setButtonListener(View.OnClickListener listener) {
		selectButton.setOnClickListener(listener);
		uploadButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
	}

	private TextView addButton(LinearLayout buttons, String text) {
		TextView tv = SrecLocalVideoPort.label(getContext(), text, 0xff187deb,
				GuiUtils.scaleSize(17, false));
		// A generated id gives each button an id distinct from the others in the view tree.
		tv.setId(View.generateViewId());
		int m = GuiUtils.scaleSize(8);
		tv.setPadding(m, 0, m, 0);
		buttons.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return tv;
	}

}
