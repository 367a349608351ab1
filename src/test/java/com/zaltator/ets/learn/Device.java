package com.zaltator.ets.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.RecorderHelper;
import com.zaltator.ets.service.RecordService;
import com.zaltator.ets.utils.SystemConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device in the app's host: storage with room for the papers; the microphone gives the PCM of a WAV file made on this
 * machine (espeak-ng, 16 kHz mono) once, then silence; the media player plays any file for a
 * second and notes what it played; the recording service is bound as Android binds it.
 */
public final class Device {

    /** The files the media player was given, in order. */
    static final List<String> played = Collections.synchronizedList(new ArrayList<String>());

    private static byte[] pcm;
    private static volatile int position;

    private Device() {
    }

    public static void install() throws Exception {
        InputStream in = Device.class.getResourceAsStream("/audio/answer.wav");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        byte[] wav = out.toByteArray();
        pcm = new byte[wav.length - 44];
        System.arraycopy(wav, 44, pcm, 0, pcm.length);
        position = pcm.length;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = Math.min(sizeInBytes, Math.max(0, pcm.length - position)) & ~1;
                System.arraycopy(pcm, position, audioData, offsetInBytes, n);
                for (int i = offsetInBytes + n; i < offsetInBytes + sizeInBytes; i++) {
                    audioData[i] = 0;
                }
                position += n;
                return sizeInBytes;
            }
        });
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(ReflectionHelpers.<String>getField(dataSource, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Application app = RuntimeEnvironment.getApplication();
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                service.onBind(new Intent(app, RecordService.class)));
        ShadowStatFs.registerStats(SystemConstant.APP_BASE_USER_DIR, 100000, 50000, 50000);
        // A new process: the recorder binds its service anew, no screen of an earlier test's app
        // hears the app's events or plays through its player.
        RecorderHelper.mRecorderHelper = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AudioPlayHelper.getInstance().release();
    }

    /** The next recording hears the file from its start. */
    public static void speak() {
        position = 0;
    }

    /** Whether the microphone has given the whole file (waits in real time: the recorder reads at its pace). */
    public static void waitSpoken() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (position < pcm.length && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }
}
