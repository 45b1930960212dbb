// Stand-in for Tencent LiteAV's TXLivePushConfig: settings that the push stand-in has no use for.
package com.tencent.rtmp;

public class TXLivePushConfig {
    public void setTouchFocus(boolean touchFocus) {
    }
}
