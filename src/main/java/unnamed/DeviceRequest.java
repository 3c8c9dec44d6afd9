/*
 * Protocol Buffers lite message carrying three strings as fields 1 to 3: a device id, a model and
 * a name. Instances are immutable; the nested builder copies on write and rejects null strings,
 * and newBuilder starts from the shared empty default. writeTo and getSerializedSize skip empty
 * strings, so an all-empty message encodes to zero bytes. dynamicMethod is the one dispatch point
 * the lite runtime uses to create, merge, parse and fetch the parser, and LoggerGrpc marshals
 * trackDevice requests with the default instance.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DeviceRequest extends GeneratedMessageLite<DeviceRequest, DeviceRequest.DeviceRequestBuilder> implements DeviceRequestOrBuilder {
    /**
     * Shared empty message, frozen in the static block; newBuilder, the parser and
     * getDefaultInstance all start from it.
     */
    private static final DeviceRequest DEFAULT_INSTANCE = new DeviceRequest();
    /**
     * Created lazily in GET_PARSER; it is volatile so that a parser set under the lock is visible
     * to threads reading it without locking.
     */
    private static volatile Parser<DeviceRequest> PARSER;
    private String deviceId;
    private String deviceModel;
    private String deviceName;

    public static final class DeviceRequestBuilder extends GeneratedMessageLite.Builder<DeviceRequest, DeviceRequestBuilder> implements DeviceRequestOrBuilder {
        private DeviceRequestBuilder() {
            super(DeviceRequest.DEFAULT_INSTANCE);
        }

        public final DeviceRequestBuilder setDeviceId(String deviceId) {
            // The copy happens before the null check, so a null argument throws after copying and
            // leaves the field as it was.
            copyOnWrite();
            if (deviceId == null) {
                throw new NullPointerException();
            }
            this.instance.deviceId = deviceId;
            return this;
        }

        public final DeviceRequestBuilder setDeviceModel(String deviceModel) {
            copyOnWrite();
            if (deviceModel == null) {
                throw new NullPointerException();
            }
            this.instance.deviceModel = deviceModel;
            return this;
        }

        public final DeviceRequestBuilder setDeviceName(String deviceName) {
            copyOnWrite();
            if (deviceName == null) {
                throw new NullPointerException();
            }
            this.instance.deviceName = deviceName;
            return this;
        }
    }

    /**
     * Strings start empty, which matches the values writeTo leaves out.
     */
    private DeviceRequest() {
        this.deviceId = "";
        this.deviceModel = "";
        this.deviceName = "";
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Empty strings are not written, the proto3 default; an id of "abc" on its own encodes to
        // 5 bytes: one tag byte, one length byte and three characters.
        if (!this.deviceId.isEmpty()) {
            codedOutputStream.writeString(1, this.deviceId);
        }
        if (!this.deviceModel.isEmpty()) {
            codedOutputStream.writeString(2, this.deviceModel);
        }
        if (!this.deviceName.isEmpty()) {
            codedOutputStream.writeString(3, this.deviceName);
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means the size is not computed yet; once computed it is cached in
        // memoizedSerializedSize and reused by later calls.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if (!this.deviceId.isEmpty()) {
            i = 0 + CodedOutputStream.computeStringSize(1, this.deviceId);
        }
        if (!this.deviceModel.isEmpty()) {
            i += CodedOutputStream.computeStringSize(2, this.deviceModel);
        }
        if (!this.deviceName.isEmpty()) {
            i += CodedOutputStream.computeStringSize(3, this.deviceName);
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    public static DeviceRequestBuilder newBuilder() {
        // toBuilder on the default instance gives a builder whose first setter copies the empty
        // default before changing it.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object other) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceRequest();
            // Returning the non-null default reports the message as initialized, since it has no
            // required fields.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There are no repeated or map fields to freeze, so nothing is done here.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new DeviceRequestBuilder();
            case VISIT: {
                Visitor visitor = (Visitor) obj;
                DeviceRequest deviceRequest = (DeviceRequest) other;
                // Merges other into this, taking each string from whichever side the visitor
                // picks; the flags mark non-empty values, and isEmpty() ^ true equals !isEmpty().
                this.deviceId = visitor.visitString(this.deviceId.isEmpty() ^ true, this.deviceId, deviceRequest.deviceId.isEmpty() ^ true, deviceRequest.deviceId);
                this.deviceModel = visitor.visitString(!this.deviceModel.isEmpty(), this.deviceModel, !deviceRequest.deviceModel.isEmpty(), deviceRequest.deviceModel);
                this.deviceName = visitor.visitString(!this.deviceName.isEmpty(), this.deviceName, !deviceRequest.deviceName.isEmpty(), deviceRequest.deviceName);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                // Reads tags until tag 0 marks the end of input; each tag is the field number
                // shifted left three bits plus wire type 2, giving 10, 18 and 26 for fields 1 to
                // 3.
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                this.deviceId = codedInputStream.readString();
                                continue;
                            }
                            if (readTag == 18) {
                                this.deviceModel = codedInputStream.readString();
                                continue;
                            }
                            if (readTag == 26) {
                                this.deviceName = codedInputStream.readString();
                                continue;
                            }
                            // Unknown fields are skipped and dropped; skipField returns false on
                            // an end-group tag, which also ends the loop.
                            if (codedInputStream.skipField(readTag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                        invalidProtocolBufferException.setUnfinishedMessage(this);
                        throw new RuntimeException(invalidProtocolBufferException);
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking on the class builds one parser even when several threads
                // ask at once.
                if (PARSER == null) {
                    synchronized (DeviceRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after merging a stream and for GET_DEFAULT_INSTANCE, and both get the shared
        // default.
        return DEFAULT_INSTANCE;
    }

    public static DeviceRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs after DEFAULT_INSTANCE is constructed, freezing it before any builder copies from
        // it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
