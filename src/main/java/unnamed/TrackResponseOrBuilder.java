/*
 * Marker interface for TrackResponse and its builder, adding no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TrackResponseOrBuilder extends MessageLiteOrBuilder {
}
