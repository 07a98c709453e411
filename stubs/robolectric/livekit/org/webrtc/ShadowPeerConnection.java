package livekit.org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of WebRTC's {@link PeerConnection}, whose library doesn't load under
 * Robolectric: a Robolectric shadow that does the negotiation bookkeeping of the connections made in
 * this process, with no media flowing. Each description it creates carries the connection's own ICE
 * credentials, and offer and answer follow the signaling states; setting its local description
 * gathers one host candidate naming the connection. Two connections are connected once each holds
 * the other's description as its remote one and one of them has added a candidate of the other (as
 * an ICE check would find); when either closes, the other goes disconnected. The observers are
 * called on one signaling thread, as the native library does.
 */
@Implements(PeerConnection.class)
public class ShadowPeerConnection {
    private static final Pattern UFRAG = Pattern.compile("ufrag[: ](\\S+)");
    private static final AtomicInteger ids = new AtomicInteger(1);
    /** The open connections of this process, by the port their candidates name. */
    private static final Map<Integer, ShadowPeerConnection> connections = new ConcurrentHashMap<>();
    private static volatile Thread signalingThread;
    private static final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        signalingThread = new Thread(r, "webrtc-signaling-stand-in");
        signalingThread.setDaemon(true);
        return signalingThread;
    });

    private final int id = ids.getAndIncrement();
    private final int port = 50000 + id;
    private PeerConnection.Observer observer;
    private PeerConnection.SignalingState signalingState = PeerConnection.SignalingState.STABLE;
    private PeerConnection.PeerConnectionState state = PeerConnection.PeerConnectionState.NEW;
    private String ufrag = "u" + id;
    private int generation;
    private String gatheredUfrag;
    private boolean sending;
    private SessionDescription created;
    private SessionDescription local;
    private SessionDescription remote;
    /** The remote candidates added, as port and ufrag. */
    private final List<String> candidates = new ArrayList<>();

    void open(PeerConnection.Observer observer) {
        this.observer = observer;
        connections.put(port, this);
    }

    @Implementation
    protected void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signaling.execute(() -> {
            if (signalingState != PeerConnection.SignalingState.STABLE && signalingState != PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                sdpObserver.onCreateFailure("createOffer in state " + signalingState);
                return;
            }
            if (constraints.mandatory.contains(new MediaConstraints.KeyValuePair("IceRestart", "true"))) {
                ufrag = "u" + id + "g" + ++generation;
            }
            sdpObserver.onCreateSuccess(created = describe(SessionDescription.Type.OFFER, "actpass"));
        });
    }

    @Implementation
    protected void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signaling.execute(() -> {
            if (signalingState != PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("createAnswer in state " + signalingState + ": no remote offer");
                return;
            }
            sdpObserver.onCreateSuccess(created = describe(SessionDescription.Type.ANSWER, "active"));
        });
    }

    @Implementation
    protected void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> {
            if (sdp != created || !next(sdp.type, true)) {
                sdpObserver.onSetFailure("setLocalDescription: not the description this connection made last, or out of turn in " + signalingState);
                return;
            }
            local = sdp;
            sdpObserver.onSetSuccess();
            if (!ufrag.equals(gatheredUfrag)) {
                gatheredUfrag = ufrag;
                observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:" + id + " 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + ufrag));
            }
            update();
        });
    }

    @Implementation
    protected void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> {
            if (ufragOf(sdp.description) == null || !next(sdp.type, false)) {
                sdpObserver.onSetFailure("setRemoteDescription: no ICE credentials, or out of turn in " + signalingState);
                return;
            }
            // An offer with new ICE credentials restarts ICE, and the answer brings new ones too.
            if (sdp.type == SessionDescription.Type.OFFER && remote != null && !ufragOf(remote.description).equals(ufragOf(sdp.description))) {
                ufrag = "u" + id + "g" + ++generation;
            }
            remote = sdp;
            sdpObserver.onSetSuccess();
            update();
        });
    }

    @Implementation
    protected boolean addIceCandidate(IceCandidate candidate) {
        return onSignalingThread(() -> {
            String[] fields = candidate.sdp.split(" ");
            if (remote == null || signalingState == PeerConnection.SignalingState.CLOSED || fields.length < 6 || ufragOf(candidate.sdp) == null) {
                return false;
            }
            candidates.add(fields[5] + " " + ufragOf(candidate.sdp));
            update();
            return true;
        });
    }

    @Implementation
    protected RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        // The track is sent from now on; there is no native sender to hand back.
        onSignalingThread(() -> sending = true);
        return null;
    }

    @Implementation
    protected void dispose() {
        onSignalingThread(() -> {
            signalingState = PeerConnection.SignalingState.CLOSED;
            state = PeerConnection.PeerConnectionState.CLOSED;
            connections.remove(port);
            update();
            return null;
        });
    }

    private SessionDescription describe(SessionDescription.Type type, String setup) {
        return new SessionDescription(type, "v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "a=group:BUNDLE 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\n"
            + "a=ice-ufrag:" + ufrag + "\r\na=ice-pwd:p" + ufrag + "\r\na=setup:" + setup + "\r\na=mid:0\r\n"
            + (sending ? "a=sendrecv" : "a=recvonly") + "\r\na=rtpmap:111 opus/48000/2\r\n");
    }

    /** Moves the signaling state on for a description set here; false when it comes out of turn. */
    private boolean next(SessionDescription.Type type, boolean isLocal) {
        PeerConnection.SignalingState s = signalingState;
        PeerConnection.SignalingState offered = isLocal ? PeerConnection.SignalingState.HAVE_LOCAL_OFFER : PeerConnection.SignalingState.HAVE_REMOTE_OFFER;
        PeerConnection.SignalingState answered = isLocal ? PeerConnection.SignalingState.HAVE_REMOTE_OFFER : PeerConnection.SignalingState.HAVE_LOCAL_OFFER;
        if (type == SessionDescription.Type.OFFER && (s == PeerConnection.SignalingState.STABLE || s == offered)) {
            signalingState = offered;
        } else if (type == SessionDescription.Type.ANSWER && s == answered) {
            signalingState = PeerConnection.SignalingState.STABLE;
        } else {
            return false;
        }
        return true;
    }

    /** Whether this connection and [other] hold each other's descriptions and a candidate joins them. */
    private boolean pairedWith(ShadowPeerConnection other) {
        if (other == this || local == null || remote == null || other.local == null || other.remote == null) {
            return false;
        }
        String mine = ufragOf(local.description);
        String theirs = ufragOf(other.local.description);
        return theirs.equals(ufragOf(remote.description)) && mine.equals(ufragOf(other.remote.description))
            && (candidates.contains(other.port + " " + theirs) || other.candidates.contains(port + " " + mine));
    }

    /** Works out each open connection's state again and tells its observer of a change. */
    private static void update() {
        for (ShadowPeerConnection c : connections.values()) {
            boolean connected = connections.values().stream().anyMatch(c::pairedWith);
            PeerConnection.PeerConnectionState next = connected ? PeerConnection.PeerConnectionState.CONNECTED
                : c.state == PeerConnection.PeerConnectionState.CONNECTED || c.state == PeerConnection.PeerConnectionState.DISCONNECTED
                    ? PeerConnection.PeerConnectionState.DISCONNECTED
                    : c.local != null && c.remote != null ? PeerConnection.PeerConnectionState.CONNECTING : PeerConnection.PeerConnectionState.NEW;
            if (next != c.state) {
                c.state = next;
                c.observer.onConnectionChange(next);
            }
        }
    }

    private static String ufragOf(String text) {
        Matcher m = UFRAG.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** Runs [task] on the signaling thread and waits for it, as the native proxies do. */
    private static <T> T onSignalingThread(Callable<T> task) {
        try {
            if (Thread.currentThread() == signalingThread) {
                return task.call();
            }
            FutureTask<T> future = new FutureTask<>(task);
            signaling.execute(future);
            return future.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
