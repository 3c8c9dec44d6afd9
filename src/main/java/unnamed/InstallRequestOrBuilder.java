/*
 * Marker interface for InstallRequest and its builder, adding no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface InstallRequestOrBuilder extends MessageLiteOrBuilder {
}
