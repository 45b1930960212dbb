// Stand-in for JMessage's ContentType: the kinds of message content the app sends.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice
}
