/*
 * Builds a GPUImage filter for a FilterType: a pass-through filter, a grayscale filter, or a
 * tone-curve filter loaded from an asset file.
 */
package com.privania.app.camera.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN, GRAYSCALE
    }

    /** NORMAL leaves the image as it is; each ACV_* type reads its curves from filter/<name>.acv. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case NORMAL:
                return new GPUImageFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            default:
                // substring(4) drops the ACV_ prefix, so ACV_LOMO reads filter/lomo.acv;
                // Locale.ROOT keeps the lowercasing the same under every device locale.
                String asset = "filter/" + type.name().substring(4).toLowerCase(Locale.ROOT) + ".acv";
                // The stream is closed once the curves are read, on success or on failure.
                try (InputStream in = context.getAssets().open(asset)) {
                    GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                    filter.setFromCurveFileInputStream(in);
                    return filter;
                } catch (IOException e) {
                    // A missing or unreadable asset surfaces as an unchecked exception naming the
                    // file.
                    throw new IllegalStateException("Cannot read " + asset, e);
                }
        }
    }
}
