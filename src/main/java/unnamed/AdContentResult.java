package unnamed;

/** Parsed ad content (AdContentParser.parse). */
public interface AdContentResult {
}
