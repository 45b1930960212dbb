// Stand-in for Tencent LiteAV's TXLivePlayConfig: settings that the play stand-in has no use for.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setEnableMessage(boolean enable) {
    }
}
