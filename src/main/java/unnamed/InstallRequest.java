/*
 * Protocol Buffers lite message describing an app installation: device id (1), new-install and
 * reinstall flags (2, 3), platform (4), app version (5) and OS version (6). It follows the same
 * pattern as DeviceRequest: an immutable instance, a copy-on-write builder that rejects null
 * strings, and dynamicMethod as the runtime's dispatch point. Strings are written only when
 * non-empty and booleans only when true, so a message with every field at its default encodes to
 * zero bytes. LoggerGrpc marshals trackInstallation requests with its default instance.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class InstallRequest extends GeneratedMessageLite<InstallRequest, InstallRequest.InstallRequestBuilder> implements InstallRequestOrBuilder {
    private static final InstallRequest DEFAULT_INSTANCE = new InstallRequest();
    private static volatile Parser<InstallRequest> PARSER;
    private String appVersion;
    private String deviceId;
    private String osVersion;
    private String platform;
    /**
     * Two independent flags; nothing in this class stops both from being true at once.
     */
    private boolean reinstall;
    private boolean newInstall;

    public static final class InstallRequestBuilder extends GeneratedMessageLite.Builder<InstallRequest, InstallRequestBuilder> implements InstallRequestOrBuilder {
        private InstallRequestBuilder() {
            super(InstallRequest.DEFAULT_INSTANCE);
        }

        public final InstallRequestBuilder setDeviceId(String deviceId) {
            // The copy happens before the null check, so a rejected null leaves the builder's
            // values unchanged.
            copyOnWrite();
            if (deviceId == null) {
                throw new NullPointerException();
            }
            this.instance.deviceId = deviceId;
            return this;
        }

        public final InstallRequestBuilder setNewInstall(boolean newInstall) {
            // Booleans have no null case; false is the default and is never written.
            copyOnWrite();
            this.instance.newInstall = newInstall;
            return this;
        }

        public final InstallRequestBuilder setReinstall(boolean reinstall) {
            copyOnWrite();
            this.instance.reinstall = reinstall;
            return this;
        }

        public final InstallRequestBuilder setPlatform(String platform) {
            copyOnWrite();
            if (platform == null) {
                throw new NullPointerException();
            }
            this.instance.platform = platform;
            return this;
        }

        public final InstallRequestBuilder setAppVersion(String appVersion) {
            copyOnWrite();
            if (appVersion == null) {
                throw new NullPointerException();
            }
            this.instance.appVersion = appVersion;
            return this;
        }

        public final InstallRequestBuilder setOsVersion(String osVersion) {
            copyOnWrite();
            if (osVersion == null) {
                throw new NullPointerException();
            }
            this.instance.osVersion = osVersion;
            return this;
        }
    }

    /**
     * Strings start empty and booleans false, which are exactly the values writeTo leaves out.
     */
    private InstallRequest() {
        this.deviceId = "";
        this.platform = "";
        this.appVersion = "";
        this.osVersion = "";
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.deviceId.isEmpty()) {
            codedOutputStream.writeString(1, this.deviceId);
        }
        // Only true flags are written; for example, reinstall true with everything else at its
        // default encodes to two bytes, tag 24 then value 1.
        boolean value = this.newInstall;
        if (value) {
            codedOutputStream.writeBool(2, value);
        }
        value = this.reinstall;
        if (value) {
            codedOutputStream.writeBool(3, value);
        }
        if (!this.platform.isEmpty()) {
            codedOutputStream.writeString(4, this.platform);
        }
        if (!this.appVersion.isEmpty()) {
            codedOutputStream.writeString(5, this.appVersion);
        }
        if (!this.osVersion.isEmpty()) {
            codedOutputStream.writeString(6, this.osVersion);
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means the size is not computed yet; after the first call the cached value is
        // returned.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.deviceId.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, this.deviceId);
        }
        boolean value = this.newInstall;
        if (value) {
            // Each true flag adds 2 bytes, one tag byte and one value byte, because both field
            // numbers fit in a single tag byte.
            size += CodedOutputStream.computeBoolSize(2, true);
        }
        value = this.reinstall;
        if (value) {
            size += CodedOutputStream.computeBoolSize(3, true);
        }
        if (!this.platform.isEmpty()) {
            // A string costs a tag, a length prefix and its UTF-8 bytes; a platform of "android"
            // costs 1 + 1 + 7 = 9 bytes.
            size += CodedOutputStream.computeStringSize(4, this.platform);
        }
        if (!this.appVersion.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, this.appVersion);
        }
        if (!this.osVersion.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.osVersion);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static InstallRequestBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object other) {
        boolean done = false;
        switch (methodToInvoke) {
            // The runtime asks for a fresh mutable instance here, for instance when a builder
            // copies on write.
            case NEW_MUTABLE_INSTANCE:
                return new InstallRequest();
            // Non-null means initialized; the message has no required fields.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new InstallRequestBuilder();
            case VISIT: {
                Visitor visitor = (Visitor) obj;
                InstallRequest installRequest = (InstallRequest) other;
                this.deviceId = visitor.visitString(this.deviceId.isEmpty() ^ true, this.deviceId, installRequest.deviceId.isEmpty() ^ true, installRequest.deviceId);
                // visitBoolean uses each value as its own presence flag, so a false flag counts as
                // unset and the other side's value can replace it.
                this.newInstall = visitor.visitBoolean(this.newInstall, this.newInstall, installRequest.newInstall, installRequest.newInstall);
                this.reinstall = visitor.visitBoolean(this.reinstall, this.reinstall, installRequest.reinstall, installRequest.reinstall);
                this.platform = visitor.visitString(!this.platform.isEmpty(), this.platform, !installRequest.platform.isEmpty(), installRequest.platform);
                this.appVersion = visitor.visitString(!this.appVersion.isEmpty(), this.appVersion, !installRequest.appVersion.isEmpty(), installRequest.appVersion);
                this.osVersion = visitor.visitString(!this.osVersion.isEmpty(), this.osVersion, !installRequest.osVersion.isEmpty(), installRequest.osVersion);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                // Each tag is the field number times 8 plus the wire type: strings use type 2 (10,
                // 34, 42, 50) and booleans type 0 (16, 24).
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                this.deviceId = codedInputStream.readString();
                                continue;
                            }
                            if (readTag == 16) {
                                this.newInstall = codedInputStream.readBool();
                                continue;
                            }
                            if (readTag == 24) {
                                this.reinstall = codedInputStream.readBool();
                                continue;
                            }
                            if (readTag == 34) {
                                this.platform = codedInputStream.readString();
                                continue;
                            }
                            if (readTag == 42) {
                                this.appVersion = codedInputStream.readString();
                                continue;
                            }
                            if (readTag == 50) {
                                this.osVersion = codedInputStream.readString();
                                continue;
                            }
                            // Unknown fields are dropped; end of input (tag 0) or an end-group tag
                            // ends the loop.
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
                // Double-checked locking on the class creates one parser and stores it in the
                // volatile field.
                if (PARSER == null) {
                    synchronized (InstallRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after merging a stream and for GET_DEFAULT_INSTANCE, both returning the shared
        // default.
        return DEFAULT_INSTANCE;
    }

    public static InstallRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Freezes the shared default once the class loads, before builders copy from it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
