/*
 * Handles each broadcast by building an 8000 Hz mono 16-bit PCM recorder and player, checking
 * whether the action is a Bluetooth headset connection-state change, and releasing both audio
 * objects before returning. The context of the latest broadcast is kept in a static field, so
 * every instance sees the same one. getState is reached from PhoneBroadcastReceiver's SCO check
 * and returns false in every case.
 */
package com.ixdelix.hud.phone;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class BTBroadcastReceiver extends  BroadcastReceiver {

    static final String LOG_TAG = "BTBroadcastReceiver";
    static final boolean DEBUG = true;
    /**
     * Static, so each onReceive overwrites the context seen by all instances, and that context
     * stays referenced after the broadcast ends.
     */
    static Context mContext = null;
    AudioTrack audioTrack;
    static final int frequency = 8000;
    static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    int playBufSize = 0;
    int recBufSize = 0;
    AudioRecord audioRecord;

    private AudioManager mAudioManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // The sizes and audio objects are rebuilt on every broadcast and released at its end. The
        // recorder gets ten times its minimum buffer and the player exactly its minimum, both at
        // 8000 Hz, mono, 16-bit PCM.
        recBufSize  = AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
        playBufSize = AudioTrack.getMinBufferSize(frequency,AudioFormat.CHANNEL_OUT_MONO, audioEncoding);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, recBufSize*10);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, AudioFormat.CHANNEL_OUT_MONO, audioEncoding, playBufSize, AudioTrack.MODE_STREAM);
        AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
        {
            intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
        }
        // Release happens after the action check on every path, so neither audio object outlives
        // one broadcast.
        audioRecord.release();
        audioTrack.release();
    }
    /**
     * Returns the constant false; no field of this receiver feeds into it.
     */
    public static boolean getState()
    {
        return false;
    }

}
