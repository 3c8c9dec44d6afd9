/*
 * Protocol Buffers lite message with no fields, which LoggerGrpc uses as the reply to both Logger
 * calls. It writes nothing and its size is always zero. When it is parsed, every field in the
 * input is skipped, so any content in a reply is dropped. dynamicMethod handles the same runtime
 * operations as the request messages, with nothing to copy or merge.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TrackResponse extends GeneratedMessageLite<TrackResponse, TrackResponse.TrackResponseBuilder> implements TrackResponseOrBuilder {
    private static final TrackResponse DEFAULT_INSTANCE = new TrackResponse();
    private static volatile Parser<TrackResponse> PARSER;

    public static final class TrackResponseBuilder extends GeneratedMessageLite.Builder<TrackResponse, TrackResponseBuilder> implements TrackResponseOrBuilder {
        private TrackResponseBuilder() {
            super(TrackResponse.DEFAULT_INSTANCE);
        }
    }

    private TrackResponse() {
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks the size as not computed yet; the first call caches 0.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        this.memoizedSerializedSize = 0;
        return 0;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object other) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new TrackResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new TrackResponseBuilder();
            // With no fields there is nothing to merge, so this is returned unchanged.
            case VISIT: {
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        // Every tag is skipped; the loop stops at tag 0, the end of input, or when
                        // skipField returns false for an end-group tag.
                        if (readTag != 0 && codedInputStream.skipField(readTag)) {
                            continue;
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
                // Double-checked locking creates the parser once; PARSER is volatile so readers
                // outside the lock see it.
                if (PARSER == null) {
                    synchronized (TrackResponse.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static TrackResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Freezes the shared default as the class loads, before the marshaller or a builder uses
        // it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
