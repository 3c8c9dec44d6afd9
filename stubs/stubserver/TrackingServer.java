/*
 * Stand-in for the ad-tracking gRPC service (logger.Logger) that unnamed.GrpcAdClient calls: an ad
 * service, so a plain in-process gRPC server (grpc-core's in-process transport) that records each
 * request and answers an empty TrackResponse. start() points the client at it through the system
 * property GrpcAdClient reads for its target.
 */
package stubserver;

import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.ServerCalls;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DeviceRequest;
import unnamed.InstallRequest;
import unnamed.LoggerGrpc;
import unnamed.TrackResponse;

public final class TrackingServer {
    public static final String TARGET_PROPERTY = "draretec.grpc.target";
    private static final String NAME = "draretec-tracking";

    public static final List<DeviceRequest> devices = new CopyOnWriteArrayList<>();
    public static final List<InstallRequest> installs = new CopyOnWriteArrayList<>();
    private static Server server;

    public static synchronized void start() {
        if (server != null) return;
        ServerServiceDefinition service = ServerServiceDefinition.builder("logger.Logger")
                .addMethod(LoggerGrpc.TRACK_DEVICE_METHOD, ServerCalls.asyncUnaryCall((DeviceRequest r, io.grpc.stub.StreamObserver<TrackResponse> o) -> {
                    devices.add(r);
                    o.onNext(TrackResponse.getDefaultInstance());
                    o.onCompleted();
                }))
                .addMethod(LoggerGrpc.TRACK_INSTALLATION_METHOD, ServerCalls.asyncUnaryCall((InstallRequest r, io.grpc.stub.StreamObserver<TrackResponse> o) -> {
                    installs.add(r);
                    o.onNext(TrackResponse.getDefaultInstance());
                    o.onCompleted();
                }))
                .build();
        try {
            server = InProcessServerBuilder.forName(NAME).addService(service).build().start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(TARGET_PROPERTY, "inprocess:" + NAME);
    }
}
