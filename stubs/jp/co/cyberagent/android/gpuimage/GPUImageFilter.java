// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage): a filter that the
// stand-in renderer doesn't draw.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
