// Stand-in for GPUImage's tone-curve filter (jp.co.cyberagent.android.gpuimage): reads the curves of
// a Photoshop .acv file, which the stand-in renderer doesn't apply.
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private short[][] curves;

    /** The file: version, curve count, then per curve its point count and (output, input) pairs. */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        curves = new short[in.readShort()][];
        for (int c = 0; c < curves.length; c++) {
            curves[c] = new short[in.readShort() * 2];
            for (int i = 0; i < curves[c].length; i++) {
                curves[c][i] = in.readShort();
            }
        }
    }
}
