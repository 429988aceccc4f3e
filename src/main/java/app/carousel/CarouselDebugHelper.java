package app.carousel;

import app.util.SetUtils;

/**
 * Declares no members of its own; everything comes from SetUtils.
 */
public final class CarouselDebugHelper extends SetUtils {
}
