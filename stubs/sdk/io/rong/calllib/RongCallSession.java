// Stand-in for RongCloud CallLib's RongCallSession (a call's data; no calls exist here).
package io.rong.calllib;

public class RongCallSession {
}
