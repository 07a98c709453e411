package livekit.org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the native side of WebRTC's {@link PeerConnectionFactory} (and of its
 * {@link PeerConnectionFactory.Builder}), whose library doesn't load under Robolectric: Robolectric
 * shadows that hand out factories, peer connections, audio sources and tracks with handles of
 * their own, after initialize has been called as on a device. The connections negotiate through
 * {@link ShadowPeerConnection}; no media flows.
 */
@Implements(PeerConnectionFactory.class)
public class ShadowPeerConnectionFactory {
    private static final AtomicLong handles = new AtomicLong(1);
    private static volatile boolean initialized;

    @Implementation
    protected static void initialize(PeerConnectionFactory.InitializationOptions options) {
        initialized = true;
    }

    @Implementation
    protected static void checkInitializeHasBeenCalled() {
        if (!initialized) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
        }
    }

    @Implementation
    protected PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        PeerConnection connection = new PeerConnection(handles.getAndIncrement());
        ((ShadowPeerConnection) Shadow.extract(connection)).open(observer);
        return connection;
    }

    @Implementation
    protected AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(handles.getAndIncrement());
    }

    @Implementation
    protected AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(handles.getAndIncrement());
    }

    @Implements(PeerConnectionFactory.Builder.class)
    public static class ShadowBuilder {
        @Implementation
        protected PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(handles.getAndIncrement());
        }
    }
}
