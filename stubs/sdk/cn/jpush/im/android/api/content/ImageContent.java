// Stand-in for JMessage's ImageContent: an image message body, kept as the local file path
// (nothing is uploaded here).
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    private final String path;

    public ImageContent(File image) throws FileNotFoundException {
        if (!image.isFile()) throw new FileNotFoundException(image.getPath());
        path = image.getAbsolutePath();
    }

    public String getLocalPath() {
        return path;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    public String toString() {
        return "[image " + path + "]";
    }
}
