/*
 * A callback the app supplies for its own share targets; it receives the preview page's context
 * and the video's preview data on each button press.
 */
package cn.milalia.core.biz;

import android.content.Context;

import java.util.HashMap;

/**
 * A platform the app adds with MilaLia.addCustomPlatform. The preview page shows one button for
 * it, and a press hands the page's context and the video's preview data to onClick.
 */
public interface CustomPlatform {

	void onClick(Context context, HashMap<String, Object> previewData);

}
