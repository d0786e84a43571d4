// Stand-in for Agora RTC and signalling (io.agora, plain): no Agora service and no media here; login, joins and leaves
// succeed on this device alone.
package io.agora.rtc;

public abstract class IRtcEngineEventHandlerEx extends IRtcEngineEventHandler {
}
