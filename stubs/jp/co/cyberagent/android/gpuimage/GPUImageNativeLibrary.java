// Stand-in for GPUImage's native library (a renderer, not rebuilt): there is no native code to
// prepare, since the filters here run on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
