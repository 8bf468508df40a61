/* Stand-in for the Agora RTC SDK's VideoCanvas (io.agora.rtc.video, a video-call service, not served): the view a stream is drawn in. */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public final View view;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
    }
}
