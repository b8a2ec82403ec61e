/*
 * Checks that the volume observer reports the music-stream volume as a fraction of its maximum. On
 * change notifications it forwards the value to registered ad sessions only when it differs from
 * the last one sent.
 */
package app.volume;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import ads.omid.AdSessionManager;
import ads.omid.SessionRegistry;
import config.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {

    @Test
    public void readsMusicVolumeAndPushesOnlyChangesToPendingSessions() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<Float> published = new ArrayList<>();
        SessionRegistry registry = new SessionRegistry();
        // The session's callback appends to the published list, so the list's size counts pushes.
        registry.sessions.add(new SessionRegistry.Session(published::add));
        AdSessionManager manager = new AdSessionManager();
        manager.sessionRegistry = registry;
        VolumeObserver observer = new VolumeObserver(new Handler(Looper.getMainLooper()), context, new Settings(), manager);

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertEquals(0f, observer.readVolume(), 0f);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        // Integer division happens first: with a maximum of 15, the stream is set to 7 and the
        // expected fraction is 7 / 15.
        assertEquals((float) (max / 2) / max, observer.readVolume(), 0f);

        observer.onChange(false);
        // The second notification sees the same volume, so nothing more is published, and the
        // manager's stored volume matches the single pushed value.
        observer.onChange(false);
        assertEquals(1, published.size());
        assertEquals((float) (max / 2) / max, published.get(0), 0f);
        assertEquals(published.get(0), manager.volume, 0f);
    }
}
