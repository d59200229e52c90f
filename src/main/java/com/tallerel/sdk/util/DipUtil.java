package com.tallerel.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DipUtil {


	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public static int dipToPixels(Context context, float dp) {
	    Resources r;
	    if (context != null) {
	        r = context.getResources();
	    } else {
	        r = Resources.getSystem();
	    }
	    
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            dp, r.getDisplayMetrics());
	}

}
