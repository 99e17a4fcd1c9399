package com.privania.app.camera.util;

public class EffectUtil {
    /** Resets the effect state of the camera screens; the screens here keep none. */
    public static void clear() {
    }
}
