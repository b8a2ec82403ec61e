/*
 * Stand-in for the Jitsi Meet video view (no meeting server or camera here): joining a room shows
 * the room and server it would connect to.
 */
package org.jitsi.meet.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JitsiMeetView extends TextView {
    public JitsiMeetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void join(String serverUrl, String room) {
        setText("Waiting for the other user in room " + room + " on " + serverUrl);
    }
}
