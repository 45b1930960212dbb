// Stand-in for RongCloud CallLib's RongCallCommon: the reason type of the missed-call listener.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallDisconnectedReason {
        NO_RESPONSE
    }
}
