/*
 * Plays short sounds by index from a SoundPool, each loaded from the asset whose name is in names
 * plus .ogg. A sound plays only when its cooldown is 0, after which the cooldown is set to its
 * duration; the volatile cooldowns are shared with a PlaybackThread that loadSounds starts. Volume
 * is the music stream's current level as a fraction of its maximum, read once at construction.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public final class SoundPlayer {
   private AudioManager audioManager = (AudioManager)AppCtrl.context.getSystemService(Context.AUDIO_SERVICE);
   private float volume;
   private HashMap soundIds;
   private int[] streamIds;
   private int[] indexes;
   volatile int[] cooldowns;
   private int[] durations;
   private String[] names;
   private SoundPool soundPool;
   private boolean enabled;
   private PlaybackThread playbackThread;

   public SoundPlayer(String[] soundNames, int[] soundDurations) {
      this.enabled = true;
      this.volume = (float)this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      this.indexes = new int[soundNames.length];
      this.cooldowns = new int[soundNames.length];
      this.streamIds = new int[soundNames.length];
      this.names = new String[soundNames.length];

      for(int index = 0; index < soundNames.length; ++index) {
         this.names[index] = new String(soundNames[index]);
         this.indexes[index] = index;
      }

      this.durations = soundDurations;
   }

   /**
    * Does nothing while disabled; otherwise it releases any earlier pool, map and thread, so it
    * can be called again. Every cooldown starts at 1000, so no sound plays until its cooldown
    * returns to 0.
    */
   public final void loadSounds() {
      if(this.enabled) {
         if(this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
         }

         if(this.soundIds != null) {
            this.soundIds.clear();
            this.soundIds = null;
         }

         if(this.playbackThread != null) {
            this.playbackThread.setRunning(false);
            this.playbackThread = null;
         }

         // At most 8 sounds play at once on the music stream.
         this.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
         this.soundIds = new HashMap();
         if(this.indexes != null) {
            for(int index = 0; index < this.indexes.length; ++index) {
               AssetFileDescriptor fd = AppCtrl.getResourceAsAssetFileDescriptor(this.names[index] + ".ogg");
               Integer soundId = this.soundPool.load(fd, 1);
               try {
                  fd.close();
               } catch (IOException e) {
               }
               this.soundIds.put(Integer.valueOf(index), soundId);
               this.cooldowns[index] = 1000;
            }
         }

         this.playbackThread = new PlaybackThread(this);
         this.playbackThread.setRunning(true);
         this.playbackThread.start();
      }
   }

   public final void play(int index) {
      if(this.soundPool != null) {
         Integer soundId = (Integer)this.soundIds.get(Integer.valueOf(index));
         if(soundId != null && this.cooldowns[index] == 0) {
            this.streamIds[index] = this.soundPool.play(soundId.intValue(), this.volume, this.volume, 1, 0, 1.0F);
            this.cooldowns[index] = this.durations[index];
         }
      }
   }

   public final void enable(boolean on) {
      this.enabled = on;
   }

   /**
    * Stops each stream whose cooldown is still above 0 and zeroes that cooldown, so the sound can
    * play again right away.
    */
   public final void stopAll() {
      for(int index = 0; index < this.indexes.length; ++index) {
         if(this.cooldowns[index] > 0) {
            this.soundPool.stop(this.streamIds[index]);
            this.cooldowns[index] = 0;
         }
      }

   }
}
