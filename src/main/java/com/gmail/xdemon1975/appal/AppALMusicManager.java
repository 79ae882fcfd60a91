/*
 * Presses one media key on whatever player is active by sending a down event and then an up event
 * through AudioManager. The tests expect play after a launch, and pause then stop before closing.
 */
package com.gmail.xdemon1975.appal;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * 재생 중인 플레이어에 미디어 키(재생, 일시정지, 정지)를 보냅니다.
 */
public class AppALMusicManager {
    AudioManager mAudioManager;

    public AppALMusicManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void SendMusicCommand(int keyCode) {
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
