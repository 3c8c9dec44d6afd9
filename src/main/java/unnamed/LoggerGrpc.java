package unnamed;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;

/**
 * gRPC client definitions for the logger.Logger service: two unary calls, both answered with a
 * TrackResponse.
 */
public final class LoggerGrpc {
    public static final MethodDescriptor<DeviceRequest, TrackResponse> TRACK_DEVICE_METHOD;
    public static final MethodDescriptor<InstallRequest, TrackResponse> TRACK_INSTALLATION_METHOD;

    public static final class LoggerStub extends AbstractStub<LoggerStub> {
        private LoggerStub(Channel channel) {
            super(channel);
        }

        private LoggerStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub calls this to make copies with changed call options, so it must return a
         * new stub of this type.
         */
        @Override
        public final LoggerStub build(Channel channel, CallOptions callOptions) {
            return new LoggerStub(channel, callOptions);
        }
    }

    static {
        MethodDescriptor.Builder builder = MethodDescriptor.a();
        builder.c = MethodDescriptor.MethodType.UNARY;
        builder.d = MethodDescriptor.a("logger.Logger", "trackDevice");
        // Request and response marshallers are built from each message's default instance.
        builder.a = ProtoLiteUtils.a(DeviceRequest.getDefaultInstance());
        builder.b = ProtoLiteUtils.a(TrackResponse.getDefaultInstance());
        TRACK_DEVICE_METHOD = builder.a();
        MethodDescriptor.Builder builder2 = MethodDescriptor.a();
        builder2.c = MethodDescriptor.MethodType.UNARY;
        builder2.d = MethodDescriptor.a("logger.Logger", "trackInstallation");
        builder2.a = ProtoLiteUtils.a(InstallRequest.getDefaultInstance());
        builder2.b = ProtoLiteUtils.a(TrackResponse.getDefaultInstance());
        TRACK_INSTALLATION_METHOD = builder2.a();
    }

    public static LoggerStub newStub(Channel channel) {
        return new LoggerStub(channel);
    }
}
