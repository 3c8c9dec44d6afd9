package unnamed;

/**
 * Shared by DeviceRequest and its builder; adds no methods.
 */
public interface DeviceRequestOrBuilder extends MessageLiteOrBuilder {
}
