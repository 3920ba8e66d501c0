/*
 * Converts density-independent pixels to whole screen pixels using the display metrics of the
 * given context's resources.
 */
package com.rich.winner.commonlibs.dimen;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Map;
import java.util.TreeMap;

public class DisplayUtils {
    private static final Map<String, Float> deviceDensities;
    private static final Map<String, Float> resolutionScales;

    static {
        deviceDensities = new TreeMap<>();
        deviceDensities.put("Nexus 5X", 2.93f);
        deviceDensities.put("Nexus 6P", 3.87f);
        deviceDensities.put("C2105", 1.3f);

        resolutionScales = new TreeMap<>();
        resolutionScales.put("480*800", 1.3f);
        resolutionScales.put("800*480", 1.3f);
    }

    /**
     * 计算从dip值转换为px值
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                metrics);
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 2.625, 10 dp gives 26.25 px and returns 26, while 1 dp gives 2.625 px and returns 3.
        return (int) (px + 0.5f);
    }
}
