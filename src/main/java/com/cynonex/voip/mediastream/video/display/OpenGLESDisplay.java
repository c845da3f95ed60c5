/*
 * Declares two native calls, one taking display and video dimensions to set up and one rendering
 * at a given display width.
 */
package com.cynonex.voip.mediastream.video.display;

public class OpenGLESDisplay {

    public static native void init(int displayWidth, int displayHeight,
                                   int videoWidth);

    public static native void render(int displayWidth);

}
