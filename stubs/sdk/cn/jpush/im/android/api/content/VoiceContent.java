// Stand-in for JMessage's VoiceContent: a voice message body, kept as the local file path and
// its duration in seconds (nothing is uploaded here).
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
    private final String path;
    private final int duration;

    public VoiceContent(File voice, int duration) throws FileNotFoundException {
        if (!voice.isFile()) throw new FileNotFoundException(voice.getPath());
        path = voice.getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }

    @Override
    public String toString() {
        return "[voice " + duration + "s]";
    }
}
