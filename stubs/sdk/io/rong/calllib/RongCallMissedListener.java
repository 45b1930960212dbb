// Stand-in for RongCloud CallLib's missed-call listener (never called: no calls come in here).
package io.rong.calllib;

public interface RongCallMissedListener {
    void onRongCallMissed(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
