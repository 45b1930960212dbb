// Stand-in for Tencent LiteAV's TXLiveConstants: the event code the player stand-in reports.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
}
