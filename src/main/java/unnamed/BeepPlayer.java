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
    // "audio" is Context.AUDIO_SERVICE, and stream 3 is AudioManager.STREAM_MUSIC.
    this.audioManager = (AudioManager)context.getSystemService("audio");
    // Raw volume index of that stream, read once at construction.
    float actualVolume = this.audioManager.getStreamVolume(3);
    this.volume = actualVolume;
    // Up to 4 simultaneous sounds on the music stream, with default quality 0.
    this.soundPool = new SoundPool(4, 3, 0);
    // Loading is asynchronous, so the id exists before the sound is ready to play.
    this.soundId = this.soundPool.load(context, 2131034112, 1);
  }
}
