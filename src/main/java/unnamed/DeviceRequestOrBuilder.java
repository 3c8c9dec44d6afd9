/*
 * Marker interface for DeviceRequest and its builder, adding no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DeviceRequestOrBuilder extends MessageLiteOrBuilder {
}
