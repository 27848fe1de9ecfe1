package thinker.eapp1248;

import android.content.Context;
import android.widget.Toast;

/**
 * State shared by the activities: the running StartActivity and MainActivity, and the flag that
 * MainActivity hands to AutoCheckVersion.
 */
public class GlobalData {
	public static int isFirst;
	public static MainActivity mainActivity;
	public static StartActivity startActivity;

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
