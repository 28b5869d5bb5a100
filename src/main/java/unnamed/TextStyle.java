/*
 * Turns a keyword string into three integer codes. parse trims and normalizes the text and returns
 * null for null or blank input. Otherwise it splits the text on whitespace into a set, which
 * fromValues matches against the fixed keyword sets. Position is chosen first. A display keyword
 * then decides the rest alone; without one, the fill and shape keywords do.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

/** Emphasis style parsed from a whitespace-separated list of keywords. */
public final class TextStyle {
  public static final Pattern WHITESPACE = Pattern.compile("\\s+");
  public static final ImmutableSet<String> DISPLAY_OPTIONS = ImmutableSet.of("auto", "none");
  public static final ImmutableSet<String> MARK_SHAPES = ImmutableSet.of("dot", "sesame", "circle");
  public static final ImmutableSet<String> FILL_OPTIONS = ImmutableSet.of("filled", "open");
  public static final ImmutableSet<String> POSITIONS = ImmutableSet.of("after", "before", "outside");
  /**
   * Holds -1 or 0 from a display keyword, or a shape code from 1 to 3 when fill or shape keywords
   * are present. It is also -1 when none of these keywords appear.
   */
  public final int display;
  public final int fill;
  public final int position;

  @Nullable
  public static TextStyle parse(@Nullable String str) {
    if (str == null) {
      return null;
    }
    String normalized = TextNormalizer.normalize(str.trim());
    if (normalized.isEmpty()) {
      return null;
    }
    return fromValues(ImmutableSet.copyOf(TextUtils.split(normalized, WHITESPACE)));
  }

  public static TextStyle fromValues(ImmutableSet<String> values) {
    // "outside" is the fallback when no position keyword is present, giving -2; "before" and any
    // other match give 1.
    String positionValue = FirstElement.orDefault(Sets.intersection(POSITIONS, values), "outside");
    int position;
    switch (positionValue) {
      case "after":
        position = 2;
        break;
      case "outside":
        position = -2;
        break;
      case "before":
      default:
        position = 1;
        break;
    }
    Set<String> displayValues = Sets.intersection(DISPLAY_OPTIONS, values);
    // A display keyword takes precedence over fill and shape: "none" gives 0 and "auto" gives -1,
    // both with fill 0.
    if (!displayValues.isEmpty()) {
      int display;
      switch (displayValues.iterator().next()) {
        case "none":
          display = 0;
          break;
        case "auto":
        default:
          display = -1;
          break;
      }
      return new TextStyle(display, 0, position);
    }
    Set<String> fillValues = Sets.intersection(FILL_OPTIONS, values);
    Set<String> shapeValues = Sets.intersection(MARK_SHAPES, values);
    // Example: "open dot after" yields shape 2, fill 2 and position 2. "sesame" alone yields shape
    // 3, with fill falling back to 1 and position to -2.
    if (fillValues.isEmpty() && shapeValues.isEmpty()) {
      return new TextStyle(-1, 0, position);
    }
    int fill;
    switch (FirstElement.orDefault(fillValues, "filled")) {
      case "open":
        fill = 2;
        break;
      case "filled":
      default:
        fill = 1;
        break;
    }
    int shape;
    switch (FirstElement.orDefault(shapeValues, "circle")) {
      case "dot":
        shape = 2;
        break;
      case "sesame":
        shape = 3;
        break;
      case "circle":
      default:
        shape = 1;
        break;
    }
    return new TextStyle(shape, fill, position);
  }

  public TextStyle(int display, int fill, int position) {
    this.display = display;
    this.fill = fill;
    this.position = position;
  }
}
