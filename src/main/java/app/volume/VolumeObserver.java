/*
 * Converts each change to the observed content into a media-stream volume between 0 and 1. It
 * pushes that volume to every pending ad session only when it differs from the last value seen.
 * onChange calls readVolume and compares the result with the cached volume field. On a change it
 * calls pushVolume, which stores the value on the target and publishes it through each pending
 * item's publisher.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import ads.omid.AdSessionManager;
import ads.omid.SessionRegistry;
import config.Settings;

public final class VolumeObserver extends ContentObserver {
    public final Settings settings;
    public final Context context;
    public final AudioManager audioManager;
    public final SessionListener target;
    /**
     * Last volume pushed; it starts at 0, so a first reading of 0 causes no push.
     */
    public float volume;

    public VolumeObserver(Handler handler, Context context, Settings settings, SessionListener target) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.settings = settings;
        this.target = target;
    }

    public final float readVolume() {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float result;
        // A zero or negative level or maximum gives 0; otherwise the result is the ratio, so 7 of
        // 15 gives about 0.467, capped at 1.
        if (maxVolume <= 0 || curVolume <= 0) {
            result = 0f;
        } else {
            result = (float) curVolume / maxVolume;
            if (result > 1f) {
                result = 1f;
            }
        }
        return result;
    }

    public final void pushVolume() {
        final float localVolume = volume;
        // target must be an AdSessionManager, or this cast throws ClassCastException.
        AdSessionManager sessionManager = (AdSessionManager) target;
        sessionManager.volume = localVolume;
        // The registry is filled from SessionRegistry.instance the first time a push finds it
        // null.
        if (sessionManager.sessionRegistry == null) {
            sessionManager.sessionRegistry = SessionRegistry.instance;
        }
        sessionManager.sessionRegistry.getPendingItems().forEach(sessionItem -> {
            sessionItem.publisher.publishVolume(localVolume);
        });
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = readVolume();
        if (newVolume != volume) {
            volume = newVolume;
            pushVolume();
        }
    }
}
