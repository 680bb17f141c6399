/*
 * Runs the sharing side of a screen-share session. It opens a Socket.IO connection to a signalling
 * server chosen by zone, joins rooms as host, and negotiates one WebRTC peer connection per
 * viewer. Each connection streams a locally captured video track, plus audio in one sharing mode.
 * connectSocket picks the server and ICE list and registers the connect handlers; onConnect then
 * subscribes the signalling events and reports readiness. Callers must call setVideoCapturer and
 * then initWebRtc so the local stream exists before viewers send "init" or "offer", otherwise
 * connections are built with no media. Incoming events go to handlers that share the peers list
 * and one lazily built PeerConnectionFactory, and every outgoing message passes through
 * sendMessage.
 */
package com.branenor.meeting.webrtc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.R;
import com.branenor.meeting.screensharing.ScreenSharingHandler;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.Utility;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketOptionBuilder;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * One instance owns the socket, the factory, the local stream and the peer list; each stays null
 * or empty until its setup call runs.
 */
public class SocketHandler {


    /**
     * Null until connectSocket succeeds and again after cleanUp; most methods check that it is
     * non-null and active before emitting, so calls made while disconnected are silently dropped.
     */
    public Socket mSocket;

    /**
     * Names of events registered through addExtraListener, kept so the connect-error handler can
     * detach exactly those and let the next connect register them fresh.
     */
    List<String> listnerEvents = new ArrayList<>();
    /**
     * Filled by manageUrls and handed to every peer connection; each manageUrls call appends
     * entries rather than replacing them.
     */
    private LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
    /**
     * Replaced in initWebRtc; before that it is an empty constraint set, so offers and answers
     * made earlier carry no options.
     */
    private MediaConstraints mPeerConnConstraints = new MediaConstraints();

    public MediaStream mLocalMediaStream;
    private PeerConnectionFactory peerFactory;
    private SocketHandlerCallBack socketHandlerCallBack;
    private VideoSource mVideoSource;
    /**
     * One entry per remote viewer, matched by the "id" field of incoming messages; teardown
     * replaces the list rather than clearing it.
     */
    public List<Peer> peers = new ArrayList<>();

    /**
     * Signalling URL chosen by manageUrls; empty until the first connectSocket.
     */
    public String conectedHost = "";
    /**
     * Index 0 to 3 of the Bangalore server drawn in manageUrls; keeps its previous value for other
     * zones.
     */
    public int indiaServerNumber = 0;

    /**
     * Set true by initWebRtc; nothing in this class sets it back.
     */
    public boolean isInProcess = false;

    private VideoCapturer videoCapturer;


    /**
     * The callback is stored before the early return, so calling again with a live socket only
     * swaps the listener without reconnecting. forceNew gives this socket its own manager, and
     * limiting transports to websocket skips long-polling. Any failure while building the socket
     * is printed, and mSocket stays null.
     */
    public void connectSocket(SocketHandlerCallBack socketHandlerCallBack) {
        this.socketHandlerCallBack = socketHandlerCallBack;
        try {
            if (mSocket != null) {
                return;
            }
            // Must run first because it sets conectedHost, which IO.socket needs.
            manageUrls();
            IO.Options opts = SocketOptionBuilder.builder().build();
            opts.forceNew = true;
            opts.transports = new String[]{"websocket"};
            mSocket = IO.socket(conectedHost, opts);
            mSocket.on("connect", onConnect);
            mSocket.on("connect_error", onConnectionError);
            mSocket.on("disconnect", onConnectionDisconnect);
            mSocket.connect();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Runs on each connection. The event-name list is reset because a connection error may have
     * detached those handlers, and addExtraListener re-adds only events that have no listener.
     */
    Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (mSocket != null && mSocket.isActive()) {
                listnerEvents = new ArrayList<>();
                Log.e("jordan id", mSocket.id());
                socketSubscribeToTopic();

                if (socketHandlerCallBack != null)
                    socketHandlerCallBack.onReady();
            }
        }
    };
    /**
     * Only logs; peers, the local stream and the registered listeners are all left in place.
     */
    Emitter.Listener onConnectionDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("Scin", "Disconnected");
        }
    };

    /**
     * Builds one text line from the error's message, code, transport and cause, then reports both
     * the exception and that text to Crashlytics. It then detaches every signalling handler so
     * onConnect can register them again. If args[0] is not an EngineIOException, the cast throws
     * and the outer catch skips both the reporting and the detaching.
     */
    Emitter.Listener onConnectionError = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("error", args[0].toString());
            try {
                EngineIOException err;
                err = (EngineIOException) args[0];
                String text = err.toString();
                try {
                    // The code is read in its own try, so a failure while formatting it still lets
                    // the transport and cause be appended.
                    if (err.code != null) {
                        text += " code: " + err.code.toString();
                    }
                } catch (Exception ignored) {
                }

                if (err.transport != null) {
                    text += " transport: " + err.transport;
                }

                if (err.getCause() != null) {
                    text += " cause: " + err.getCause().getMessage();
                }

                FirebaseCrashlytics.getInstance().recordException(err);
                FirebaseCrashlytics.getInstance().recordException(new Throwable(text));

                if (mSocket != null) {
                    for (String eventId : listnerEvents) {
                        mSocket.off(eventId);
                    }
                    listnerEvents = new ArrayList<>();

                }
            } catch (Exception ignored) {

            }

        }
    };

    /**
     * The endStream notice is addressed with this device's id, the same id used for joining rooms,
     * not with any single peer's id. sendMessage drops it if the socket is inactive, but every
     * peer connection is closed and the list replaced either way.
     */
    public void sendMessageToEndStream() {

        try {
            JSONObject message = new JSONObject();
            message.put("to", Utility.deviceId());
            message.put("type", "endStream");
            message.put("message", "Stream Ended");
            sendMessage(message);
        } catch (Exception ignored) {
        }

        for (Peer peer : peers) {
            if (peer != null && peer.getPc() != null) {
                peer.getPc().close();
            }
        }
        peers = new ArrayList<>();
    }

    /**
     * The order matters: the endStream message must go out before the socket is detached and
     * closed, because sendMessage drops messages once mSocket is null or inactive. Only the
     * capturer is stopped here; sources, stream and factory are released by clearPeerConnection.
     */
    public void cleanUp() {
        sendMessageToEndStream();
        cleanUpVideoCapture();

        if (mSocket != null) {
            // off() with no argument removes every listener, including the connect handlers; a
            // later connectSocket builds a new socket and registers them again.
            mSocket.off();
            mSocket.close();
            mSocket.disconnect();
            mSocket = null;
        }
    }

    /**
     * Returns the live socket id, or null when there is no active socket.
     */
    public String getRemoteId() {
        if (mSocket != null && mSocket.isActive()) {
            return mSocket.id();
        }
        return null;
    }

    /**
     * Uses the device id as the room name and falls back to the socket id when the device id is
     * null or empty. If the socket is also inactive, it returns whatever the device id call gave.
     */
    private String getSubscriptionId() {
        String roomId = Utility.deviceId();
        if (roomId == null || roomId.isEmpty()) {
            if (mSocket != null && mSocket.isActive()) {
                roomId = mSocket.id();
            }
        }
        return roomId;
    }

    /**
     * Registers the signalling handlers, then joins two rooms as host: one named with the
     * subscription id plus "_host" and one with the plain id. An id of ab12, for example, joins
     * "ab12_host" and then "ab12". Each handler casts args[0] to JSONObject, so a payload of
     * another type throws a ClassCastException inside the socket callback.
     */
    private void socketSubscribeToTopic() {
        if (mSocket != null && mSocket.isActive()) {
            String remoteId = getSubscriptionId() + "_host";
            addExtraListener("offer", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onOffer((JSONObject) args[0]);
                }
            });

            addExtraListener("init", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onInit((JSONObject) args[0]);
                }
            });
            addExtraListener("answer", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onAnswer((JSONObject) args[0]);
                }
            });
            addExtraListener("userLeft", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onPartnerLeft((JSONObject) args[0]);
                }
            });
            addExtraListener("iceCandidate", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onIceCandidate((JSONObject) args[0]);
                }
            });
            addExtraListener("newJoinee", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onNewUserJoined((JSONObject) args[0]);
                }
            });
            // Answers a server ping by sending "pong" back to the sender's id, tagged with this
            // socket's id.
            addExtraListener("pingpong", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length > 0) {
                        try {
                            JSONObject obj_d = new JSONObject();
                            obj_d.put("message", "pong");
                            obj_d.put("to", ((JSONObject) args[0]).get("id"));
                            obj_d.put("id", mSocket.id());
                            obj_d.put("type", "pingpong");
                            sendMessage(obj_d);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


            // Any JSON or emit failure is swallowed, so a failed join leaves the socket connected
            // but outside the rooms.
            try {
                JSONObject obj_d = new JSONObject();
                obj_d.put("isHost", true);
                obj_d.put("type", "newJoinee");
                obj_d.put("message", remoteId);
                mSocket.emit("joinRoom", obj_d);

                JSONObject obj_host = new JSONObject();
                obj_host.put("isHost", true);
                obj_host.put("type", "newJoinee");
                obj_host.put("message", getSubscriptionId());
                mSocket.emit("joinRoom", obj_host);

            } catch (Exception ignored) {

            }

        }
    }

    private void onPartnerLeft(JSONObject object) {
        Log.e("onUserLeft", object.toString());
    }

    /**
     * Greets a newcomer with a handshake message addressed to the "id" in the payload; a payload
     * without "id" throws, and the catch swallows it, so nothing is sent.
     */
    private void onNewUserJoined(JSONObject object) {
        Log.e("onNewUserJoined", object.toString());
        try {

            JSONObject message = new JSONObject();
            message.put("meesage", "Welcome");
            message.put("type", "handshake");
            message.put("to", object.get("id"));
            sendMessage(message);

        } catch (Exception ignored) {
        }
    }

    /**
     * Registers a handler only while the socket is active and only if the event has none yet,
     * which stops reconnects from stacking duplicate handlers. Each registered name is recorded
     * for the error handler.
     */
    private void addExtraListener(String eventName, Emitter.Listener listener) {
        if (mSocket != null && mSocket.isActive()) {
            if (mSocket.hasListeners(eventName)) {
                return;
            }
            mSocket.on(eventName, listener);
            listnerEvents.add(eventName);
        }
    }

    /**
     * Adds a remote candidate to the peer named by "id"; candidates for unknown ids are dropped,
     * and the catch ignores malformed payloads. It expects message.sdp, message.sdpMLineIndex and
     * message.sdpMid, the same shape this class sends.
     */
    private void onIceCandidate(JSONObject object) {


        try {
            String id = object.getString("id");
            Peer peer = Peer.peerById(peers, id);
            if (peer != null) {
                JSONObject messageObject = object.getJSONObject("message");
                String sdp = messageObject.getString("sdp");
                int sdpMLineIndex = messageObject.getInt("sdpMLineIndex");
                String sdpMid = messageObject.getString("sdpMid");
                IceCandidate iceCanditate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                peer.getPc().addIceCandidate(iceCanditate);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Completes an offer this side made: the answer SDP is read from message.sdp and set as the
     * remote description of a known peer. Answers from unknown ids are dropped.
     */
    private void onAnswer(JSONObject object) {
        try {
            String id = object.getString("id");
            Peer peer = Peer.peerById(peers, id);
            if (peer != null) {
                JSONObject messageObject = object.getJSONObject("message");
                String sdp = messageObject.getString("sdp");
                SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                peer.getPc().setRemoteDescription(peer, answer);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the connection for a viewer that sent "init". When the local stream exists, it
     * attaches the stream, sets the response callback and starts an offer. Without a local stream
     * the connection is made but no offer is created or sent. The Peer is passed as the observer
     * to both createPeerConnection and createOffer.
     */
    private void createOffer(Peer peer) {
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        peer.setPc(getPeerFactory().createPeerConnection(rtcConfig, mPeerConnConstraints, peer));
        if (mLocalMediaStream != null) {
            peer.getPc().addStream(mLocalMediaStream);
            peer.setOnPeerConnectionResponse(new OnPeerConnectionResponse() {

                @Override
                public void onRenegotiationNeeded(Peer peer) {

                }

                @Override
                public void onSuccesfullyCreated(Peer peer, SessionDescription sessionDescription) {
                    // The created offer becomes the local description before it is sent through
                    // sendOffer.
                    peer.getPc().setLocalDescription(peer, sessionDescription);
                    sendOffer(peer, sessionDescription);
                }

                @Override
                public void onIceCandidate(Peer peer, IceCandidate iceCandidate) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("to", peer.getId());
                        message.put("type", "iceCandidate");
                        JSONObject candidate = new JSONObject();
                        candidate.put("sdp", iceCandidate.sdp);
                        candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                        candidate.put("sdpMid", iceCandidate.sdpMid);
                        message.put("message", candidate);
                        sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onIceConnectionChange(Peer peer, PeerConnection.IceConnectionState iceConnectionState) {

                }

                @Override
                public void onFailed(String errorMessage) {
                }
            });
            peer.getPc().createOffer(peer, mPeerConnConstraints);
        }

    }

    /**
     * Handles a viewer's request to be offered: it reuses a known peer or adds a new one, then
     * createOffer builds a fresh connection for it either way. A payload without "id" is ignored
     * by the catch.
     */
    private void onInit(JSONObject data) {

        try {
            String id = data.getString("id");
            Peer peer = Peer.peerById(peers, id);
            if (peer == null) {
                peer = new Peer(id);
                peers.add(peer);
            }
            createOffer(peer);

        } catch (Exception ignored) {


        }

    }

    /**
     * Handles an offer from a viewer. On first contact it creates the peer, wires callbacks that
     * send the answer and candidates, builds a connection from the plain ICE list, adds the local
     * audio tracks and then the whole stream, and names and lists the peer. For new and known
     * peers alike, the remote description is then set and an answer requested; the answer returns
     * through onSuccesfullyCreated.
     */
    private void onOffer(JSONObject data) {
        try {
            String id = data.getString("id");
            Peer peer = Peer.peerById(peers, id);
            if (peer == null) {
                peer = new Peer(id);
                peer.setOnPeerConnectionResponse(new OnPeerConnectionResponse() {
                    @Override
                    public void onRenegotiationNeeded(Peer peer) {

                    }

                    @Override
                    public void onSuccesfullyCreated(Peer peer, SessionDescription sessionDescription) {
                        sendAnswer(peer, sessionDescription);
                    }

                    @Override
                    public void onIceCandidate(Peer peer, IceCandidate iceCandidate) {
                        try {
                            JSONObject message = new JSONObject();
                            message.put("to", peer.getId());
                            message.put("type", "iceCandidate");
                            JSONObject candidate = new JSONObject();
                            candidate.put("sdp", iceCandidate.sdp);
                            candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                            candidate.put("sdpMid", iceCandidate.sdpMid);
                            message.put("message", candidate);
                            sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onIceConnectionChange(Peer peer, PeerConnection.IceConnectionState iceConnectionState) {
                        // Only DISCONNECTED and CONNECTED produce text; every other state leaves
                        // it empty, and no toast is shown.
                        String messageData = "";

                        if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                            // The callback is detached first so this listener gets no further
                            // events, then the peer leaves the list and its connection is closed.
                            peer.setOnPeerConnectionResponse(null);
                            peers.remove(peer);
                            peer.getPc().close();
                            messageData = BoloApplication.getApplication().getString(R.string.ss_user_disconnected).replace("%username%", peer.getUserName());
                        } else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                            messageData = BoloApplication.getApplication().getString(R.string.ss_user_connected).replace("%username%", peer.getUserName());
                        }
                        if (messageData != null && !messageData.isEmpty()) {
                            String finalToastMsg = messageData;
                            // Posted to the main looper so the toast is shown from the UI thread,
                            // whatever thread reported the state change.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BoloApplication.getApplication(), finalToastMsg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }


                    @Override
                    public void onFailed(String errorMessage) {
                    }
                });
                peer.setPc(getPeerFactory().createPeerConnection(iceServers, peer));
                if (mLocalMediaStream != null) {
                    for (AudioTrack audioTrack : mLocalMediaStream.audioTracks) {
                        audioTrack.setVolume(1);
                        Log.e("hello,", audioTrack.toString());
                        peer.getPc().addTrack(audioTrack);
                    }
                    for (VideoTrack videoTrack : mLocalMediaStream.videoTracks) {
                        Log.e("hello,", videoTrack.toString());
                    }
                    peer.getPc().addStream(mLocalMediaStream);
                }
                // The name uses the count before adding: with two peers already listed the new one
                // becomes "User 3". Because disconnects shrink the list, names can repeat.
                peer.setUserName(String.format("User %s", peers.size() + 1));
                peers.add(peer);
            }

            // The offer payload is flat: "message" holds the SDP string and "type" its canonical
            // name, for example "offer", which fromCanonicalForm turns into Type.OFFER.
            String sdp = data.getString("message");
            String type = data.getString("type");
            SessionDescription offer = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
            // The remote offer must be set before createAnswer, because an answer is made against
            // the remote description.
            peer.getPc().setRemoteDescription(peer, offer);//offer
            peer.getPc().createAnswer(peer, mPeerConnConstraints);//answer
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the factory on first use; clearPeerConnection disposes it and nulls the field, so the
     * next call builds a new one.
     */
    private PeerConnectionFactory getPeerFactory() {
        if (peerFactory == null) {
            initPeerConnectionFactory();
        }
        return peerFactory;
    }

    /**
     * Initializes the WebRTC library with the application context, then builds a factory with a
     * Java audio device module, software video encoding and hardware video decoding on a new EGL
     * context. A networkIgnoreMask of zero excludes no network adapter type.
     */
    private void initPeerConnectionFactory() {
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(BoloApplication.getApplication())
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.networkIgnoreMask = 0;
        HardwareVideoDecoderFactory hardwareVideoDecoderFactory = new HardwareVideoDecoderFactory(EglBase.create().getEglBaseContext());

        peerFactory = PeerConnectionFactory
                .builder()
                .setAudioDeviceModule(JavaAudioDeviceModule.builder(BoloApplication.getApplication())
                        .setUseHardwareAcousticEchoCanceler(false)
                        .setUseHardwareAcousticEchoCanceler(false)
                        .createAudioDeviceModule())
                .setVideoEncoderFactory(new SoftwareVideoEncoderFactory())
                .setVideoDecoderFactory(hardwareVideoDecoderFactory)
                .setOptions(options)
                .createPeerConnectionFactory();

    }

    /**
     * Serializes a description for one peer as message, to, id and type, with type in canonical
     * form such as "offer". It requires mSocket to be non-null because the id is read from it
     * directly.
     */
    private void sendOffer(Peer peer, SessionDescription sessionDescription) {
        try {

            peer.getPc().setLocalDescription(peer, sessionDescription);
            JSONObject objectData = new JSONObject();
            objectData.put("message", sessionDescription.description);
            objectData.put("to", peer.getId());
            objectData.put("id", mSocket.id());
            objectData.put("type", sessionDescription.type.canonicalForm());
            sendMessage(objectData);
            Log.e("offer", objectData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same message shape as sendOffer; the answer is sent first and then set as the local
     * description. It also requires a non-null mSocket.
     */
    private void sendAnswer(Peer peer, SessionDescription sessionDescription) {
        try {
            JSONObject objectData = new JSONObject();
            objectData.put("message", sessionDescription.description);
            objectData.put("to", peer.getId());
            objectData.put("id", mSocket.id());
            objectData.put("type", sessionDescription.type.canonicalForm());
            sendMessage(objectData);
            peer.getPc().setLocalDescription(peer, sessionDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("hello", sessionDescription.description);
    }

    /**
     * The single emit point: every outgoing signalling message is changed in place to carry
     * fromHost=true and is emitted as "message". When the socket is null or inactive, the message
     * is silently dropped.
     */
    private void sendMessage(JSONObject object) {
        if (mSocket != null && mSocket.isActive()) {
            try {
                object.put("fromHost", true);
                mSocket.emit("message", object);
                Log.e("message", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requires a capturer set through setVideoCapturer and a context that is an Activity, since
     * both are used without checks. Capture size is half the real display size, so a 1080x2400
     * screen captures at 540x1200, with 0 passed as the frame rate. The source is a screencast
     * source when the capturer reports one, and the track is enabled before it is returned.
     */
    private VideoTrack createVideoTrack(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        boolean isScreencast = videoCapturer.isScreencast();
        EglBase.Context renderEGLContext = EglBase.create().getEglBaseContext();
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", EglBase.create().getEglBaseContext());
        mVideoSource = getPeerFactory().createVideoSource(isScreencast);
        videoCapturer.initialize(surfaceTextureHelper, BoloApplication.getApplication(), mVideoSource.getCapturerObserver());
        videoCapturer.startCapture(width / 2, height / 2, 0);
        VideoTrack track = getPeerFactory().createVideoTrack("ARDAMSv0", mVideoSource);
        track.setEnabled(true);
        return track;
    }

    /**
     * Must follow setVideoCapturer. It replaces the connection constraints so offers ask to
     * receive audio but not video, and builds the local stream around the captured video track. An
     * audio track from a default audio source is added only in the in-app sharing type. It finally
     * logs the SS_started event.
     */
    public void initWebRtc(Context context) {
        isInProcess = true;
        mPeerConnConstraints = new MediaConstraints();
        mPeerConnConstraints.optional.add(new MediaConstraints.KeyValuePair("offerToReceiveVideo", "false"));
        mPeerConnConstraints.optional.add(new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
        mPeerConnConstraints.optional.add(new MediaConstraints.KeyValuePair("voiceActivityDetection", "true"));
        mLocalMediaStream = getPeerFactory().createLocalMediaStream("ARDAMS");
        mLocalMediaStream.addTrack(createVideoTrack(context));

        // Each link of the chain is null-checked before getScreenSharingType is read; the returned
        // type is then compared with equals, so it must not be null.
        if (ScreenSharingHandler.instance != null && (ScreenSharingHandler.instance.screenSharingModel != null) && ScreenSharingHandler.instance.screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeInApp)) {
            AudioSource audioSource = getPeerFactory().createAudioSource(new MediaConstraints());
            AudioTrack audioTrack = getPeerFactory().createAudioTrack("ARDAMSa0", audioSource);
            mLocalMediaStream.addTrack(audioTrack);
        }

        Utility.logEventNew(Constants.ScreenSharingCategory, "SS_started");
    }

    /**
     * Stops and drops any previous capturer before storing the new one, so only one capture runs
     * at a time.
     */
    public void setVideoCapturer(VideoCapturer videoCapturer) {
        if (this.videoCapturer != null) {
            cleanUpVideoCapture();
        }
        this.videoCapturer = videoCapturer;
    }

    /**
     * If stopCapture throws, the exception is printed, and videoCapturer keeps the old reference.
     */
    public void cleanUpVideoCapture() {
        if (videoCapturer != null) {
            try {
                if (videoCapturer != null) {
                    videoCapturer.stopCapture();
                }
                videoCapturer = null;
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Tears down the media. For each peer it removes the local stream, closes the connection and
     * sends a "close" message, then releases the capturer, video source, local stream and factory.
     * A failure for one peer is swallowed so the loop goes on to the rest. The socket stays open,
     * so initWebRtc can build a new session on the same connection.
     */
    public void clearPeerConnection() {
        try {
            for (Peer peer : peers) {
                if (peer != null) {
                    try {
                        if (mLocalMediaStream != null) {
                            peer.getPc().removeStream(mLocalMediaStream);
                        }
                        peer.getPc().close();
                        String remoteId = peer.getId();
                        JSONObject objectData = new JSONObject();
                        objectData.put("message", "Connection End");
                        objectData.put("to", remoteId);
                        objectData.put("type", "close");
                        sendMessage(objectData);
                    } catch (Exception ignored) {
                    }
                }
            }
            peers = new ArrayList<>();
        } catch (Exception err) {
        }
        if (videoCapturer != null) {
            cleanUpVideoCapture();
        }
        if (mVideoSource != null) {
            try {
                mVideoSource.dispose();
                mVideoSource = null;

            } catch (Exception ignored) {
            }
        }
        if (mLocalMediaStream != null) {
            try {
                mLocalMediaStream.dispose();
            } catch (Exception ignored) {
            }
            mLocalMediaStream = null;
        }

        // The factory goes last, after the connections, source and stream it created have been
        // closed or disposed.
        if (peerFactory != null) {
            peerFactory.dispose();
            peerFactory = null;
        }
    }

    /**
     * Picks the signalling host and appends a STUN and a TURN entry for the current server zone,
     * then appends one more TURN entry whatever the zone. For Bangalore, nextInt(100) gives 0 to
     * 99 and % 4 maps it to 0 to 3; for example 57 % 4 = 1 selects the second server. That index
     * is stored in indiaServerNumber.
     */
    private void manageUrls() {
        conectedHost = "";

        if (Utility.getServerZone().equals(Constants.FrankfurtZone)) {
            conectedHost = "http://share1.meetapp.example/";
            iceServers.add(new PeerConnection.IceServer("stun:stun2.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            iceServers.add(new PeerConnection.IceServer("turn:turn2.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));

        } else if (Utility.getServerZone().equals(Constants.BangaloreZone)) {
            // pick one of the India servers at random
            int connectIndex = new Random().nextInt(100) % 4;
            indiaServerNumber = connectIndex;
            if (connectIndex == 0) {
                conectedHost = "http://meet10.meetapp.example/";
                iceServers.add(new PeerConnection.IceServer("stun:stun.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
                iceServers.add(new PeerConnection.IceServer("turn:turn.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            } else if (connectIndex == 1) {
                conectedHost = "http://meet11.meetapp.example/";
                iceServers.add(new PeerConnection.IceServer("stun:stunin.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
                iceServers.add(new PeerConnection.IceServer("turn:turnin.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            } else if (connectIndex == 2) {
                conectedHost = "http://meet12.meetapp.example/";
                iceServers.add(new PeerConnection.IceServer("stun:stunin1.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
                iceServers.add(new PeerConnection.IceServer("turn:turnin1.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            } else if (connectIndex == 3) {
                conectedHost = "http://meet13.meetapp.example/";
                iceServers.add(new PeerConnection.IceServer("stun:stunin2.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
                iceServers.add(new PeerConnection.IceServer("turn:turnin2.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            } else {
                conectedHost = "http://meet10.meetapp.example/";
                iceServers.add(new PeerConnection.IceServer("stun:stun.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
                iceServers.add(new PeerConnection.IceServer("turn:turn.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));

            }

        } else if (Utility.getServerZone().equals(Constants.TestingZone)) {
            conectedHost = "http://testing.meetapp.example/";
            iceServers.add(new PeerConnection.IceServer("stun:stun.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            iceServers.add(new PeerConnection.IceServer("turn:turn.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
        } else {
            conectedHost = "http://connect1.meetapp.example/";
            iceServers.add(new PeerConnection.IceServer("stun:stun1.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
            iceServers.add(new PeerConnection.IceServer("turn:turn1.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));

        }
        iceServers.add(new PeerConnection.IceServer("turn:turn1.meetapp.example:3478", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
    }


    private final TrustManager[] trustAllCerts = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

}
