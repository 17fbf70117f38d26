/*
 * Prepares one short sound on the music stream: it reads the current music volume, creates a
 * SoundPool of up to four streams and starts loading a sound resource.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class BeepPlayer {
      public int soundId;
    public SoundPool soundPool;
    private AudioManager audioManager;
    public float volume;
  
  public BeepPlayer(Context context) {
    this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    this.volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    // SoundPool.load returns at once; soundId names the sound for later play calls.
    this.soundId = this.soundPool.load(context, 2131034112, 1);
  }
}
