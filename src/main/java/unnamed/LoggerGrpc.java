/*
 * Describes the two unary calls of the logger.Logger gRPC service: trackDevice takes a
 * DeviceRequest and trackInstallation takes an InstallRequest, and each is answered with an empty
 * TrackResponse. The static block builds both method descriptors once, with protobuf-lite
 * marshallers made from each message's default instance. newStub wraps a channel in a LoggerStub
 * that carries the channel and call options.
 */
package unnamed;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;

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

        @Override
        public final LoggerStub build(Channel channel, CallOptions callOptions) {
            return new LoggerStub(channel, callOptions);
        }
    }

    static {
        MethodDescriptor.Builder<DeviceRequest, TrackResponse> builder = MethodDescriptor.newBuilder();
        builder.setType(MethodDescriptor.MethodType.UNARY);
        // generateFullMethodName joins the service and method names with a slash, giving
        // logger.Logger/trackDevice.
        builder.setFullMethodName(MethodDescriptor.generateFullMethodName("logger.Logger", "trackDevice"));
        // The marshaller serializes requests through writeTo and parses replies with the parser
        // obtained from the default instance.
        builder.setRequestMarshaller(ProtoLiteUtils.marshaller(DeviceRequest.getDefaultInstance()));
        builder.setResponseMarshaller(ProtoLiteUtils.marshaller(TrackResponse.getDefaultInstance()));
        TRACK_DEVICE_METHOD = builder.build();
        MethodDescriptor.Builder<InstallRequest, TrackResponse> installationBuilder = MethodDescriptor.newBuilder();
        installationBuilder.setType(MethodDescriptor.MethodType.UNARY);
        installationBuilder.setFullMethodName(MethodDescriptor.generateFullMethodName("logger.Logger", "trackInstallation"));
        installationBuilder.setRequestMarshaller(ProtoLiteUtils.marshaller(InstallRequest.getDefaultInstance()));
        installationBuilder.setResponseMarshaller(ProtoLiteUtils.marshaller(TrackResponse.getDefaultInstance()));
        TRACK_INSTALLATION_METHOD = installationBuilder.build();
    }

    public static LoggerStub newStub(Channel channel) {
        return new LoggerStub(channel);
    }
}
