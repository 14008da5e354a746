/*
 * Static default bodies for optional PeerConnection.Observer callbacks; each takes the observer as
 * its first argument and does nothing. They cover connection and standardized ICE state changes,
 * selected candidate pair changes, add-track, track and remove-track events, and ICE candidate
 * errors. An observer that does not override these callbacks therefore ignores them when native
 * code invokes them.
 */
package com.netease.ncg.hex;

import org.webrtcncg.CalledByNative;
import org.webrtcncg.CandidatePairChangeEvent;
import org.webrtcncg.IceCandidateErrorEvent;
import org.webrtcncg.MediaStream;
import org.webrtcncg.PeerConnection;
import org.webrtcncg.RtpReceiver;
import org.webrtcncg.RtpTransceiver;

public final class ObserverDefaults {

	@CalledByNative
	public static void $default$onConnectionChange(PeerConnection.Observer observer, PeerConnection.PeerConnectionState state) {

	}

	@CalledByNative
	public static void $default$onStandardizedIceConnectionChange(PeerConnection.Observer observer, PeerConnection.IceConnectionState state) {

	}

	@CalledByNative
	public static void $default$onSelectedCandidatePairChanged(PeerConnection.Observer observer, CandidatePairChangeEvent event) {

	}

	@CalledByNative
	public static void $default$onAddTrack(PeerConnection.Observer observer, RtpReceiver receiver, MediaStream[] streams) {

	}

	@CalledByNative
	public static void $default$onTrack(PeerConnection.Observer observer, RtpTransceiver transceiver) {

	}

	@CalledByNative
	public static void $default$onRemoveTrack(PeerConnection.Observer observer, RtpReceiver receiver) {

	}

	@CalledByNative
	public static void $default$onIceCandidateError(PeerConnection.Observer observer, IceCandidateErrorEvent event) {

	}

}
