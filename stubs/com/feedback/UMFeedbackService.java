// Stand-in for the UMFeedbackService feedback service, which no registry serves: it only logs
// what it is asked.
package com.feedback;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		// The Umeng library opens its feedback screen here instead.
		Log.i("UMFeedbackService", "openUmengFeedbackSDK " + context.getClass().getSimpleName());
	}
}
