package unnamed;

/** The SDK's task queues. */
enum QueueType {
    POSTBACKS
}
