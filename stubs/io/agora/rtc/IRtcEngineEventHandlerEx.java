// Stand-in for Agora RTC and signalling (io.agora, plain): no Agora service here; login and joins fail.
package io.agora.rtc;

public abstract class IRtcEngineEventHandlerEx extends IRtcEngineEventHandler {
}
