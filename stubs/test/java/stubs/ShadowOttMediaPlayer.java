package stubs;

import com.lanvezo.ott.online.main.AudioMediaInfo;
import com.lanvezo.ott.online.main.MediaInfo;
import com.lanvezo.ott.online.main.OttMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the set-top box's native player (the curl, dta, ottplayer and ottmediaplayjni
 * libraries behind OttMediaPlayer), not the real device: a Robolectric shadow that implements the
 * native calls plainly and reports its state back through OttMediaPlayer.onOttUpdateStateMedia as
 * the native side does (2 buffering, 10 buffered, 3 running with total and current seconds,
 * 4 paused, 5 stopped, 6 play end, 9 error, 13 audio tracks). Use with
 * {@code @Config(shadows = ShadowOttMediaPlayer.class, instrumentedPackages = "com.lanvezo.ott.online.main")}.
 */
@Implements(OttMediaPlayer.class)
public class ShadowOttMediaPlayer {
    /** Length, in seconds, of the media that a url opens. */
    public static int durationSeconds = 90;
    public static int audioTrackCount = 2;
    /** What the stream reports: download speed and bitrate. */
    public static int downSpeed = 0;
    public static int bitrate = 0;
    static String url;
    static int position;
    static boolean playing;

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    static void report(int status, int par1, int par2, int par3) {
        OttMediaPlayer.onOttUpdateStateMedia(status, par1, par2, par3);
    }

    static void reportRunning() {
        report(3, durationSeconds, position, 0);
    }

    /** The media plays on by these seconds; past its end the player reports play end. */
    public static void advance(int seconds) {
        if (playing) {
            position += seconds;
            if (position >= durationSeconds) {
                position = durationSeconds;
                playing = false;
                report(6, 0, 0, 0);
            } else {
                reportRunning();
            }
        }
    }

    /** The stream fails: the player reports error 9 with this code. */
    public static void fail(int code) {
        playing = false;
        report(9, code, 0, 0);
    }

    @Implementation
    protected static int PlayerInitJNI() {
        url = null;
        position = 0;
        playing = false;
        return 0;
    }

    @Implementation
    protected static int PlayerUnInitJNI() {
        return PlayerInitJNI();
    }

    @Implementation
    protected static int SetPlayUrlJNI(String u) {
        url = u;
        position = 0;
        return 0;
    }

    @Implementation
    protected static int PlayJNI() {
        if (url == null) {
            report(9, -1, 0, 0);
            return -1;
        }
        playing = true;
        report(2, 0, 49, 0);
        report(10, 0, 0, 0);
        reportRunning();
        return 0;
    }

    @Implementation
    protected static int PauseJNI() {
        playing = false;
        report(4, durationSeconds, position, 0);
        return 0;
    }

    @Implementation
    protected static int ResumeJNI() {
        playing = true;
        reportRunning();
        return 0;
    }

    @Implementation
    protected static int SetSeekTimeJNI(int seconds) {
        position = Math.min(seconds, durationSeconds);
        if (playing) {
            report(10, 0, 0, 0);
            reportRunning();
        }
        return 0;
    }

    @Implementation
    protected static int StopJNI() {
        playing = false;
        report(5, 0, 0, 0);
        return 0;
    }

    @Implementation
    protected static int CloseJNI() {
        url = null;
        return 0;
    }

    @Implementation
    protected static int GetDownStreamInfoJNI() {
        return url != null ? 0 : -1;
    }

    @Implementation
    protected static int GetDownStreamSpeedJNI() {
        return downSpeed;
    }

    @Implementation
    protected static int GetDownStreamBitrateJNI() {
        return bitrate;
    }

    @Implementation
    protected static String GetRealUrlJNI() {
        return url;
    }

    @Implementation
    protected MediaInfo GetAudioInfoJNI() {
        MediaInfo info = new MediaInfo();
        info.ainfo = new AudioMediaInfo[audioTrackCount];
        for (int i = 0; i < audioTrackCount; i++) {
            info.ainfo[i] = new AudioMediaInfo();
            info.ainfo[i].uid = i;
        }
        return info;
    }

    @Implementation
    protected static int SetAudioTrackJNI(int uid) {
        if (uid < 0 || uid >= audioTrackCount) {
            return -1;
        }
        report(13, audioTrackCount, uid, 0);
        return 0;
    }
}
