// Stand-in for GPUImage's grayscale filter (jp.co.cyberagent.android.gpuimage).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
