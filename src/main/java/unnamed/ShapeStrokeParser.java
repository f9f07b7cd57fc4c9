/*
 * Reads one stroke object from a Lottie-style JSON stream into a ShapeStrokeContent. Each key is
 * matched against SHAPE_NAMES and dispatched on its index, with nested values handed to
 * ContentParsers. Nested objects under "g", and under each element of the "d" array, are read with
 * their own option tables. Unknown keys are skipped together with their values. Missing fields
 * stay null or zero, except the shape animatable, which gets a default.
 */
package unnamed;

import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ShapeStrokeParser {

    /**
     * The case numbers in parseStroke follow this key order, so reordering the keys changes which
     * branch handles each key.
     */
    public static JsonReader.Options SHAPE_NAMES = JsonReader.Options.of("nm", "g", "o", "t", "s", "e", "w", "lc", "lj", "ml", "hd", "d");

    public static final JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("p", "k");

    public static final JsonReader.Options VALUE_NAMES = JsonReader.Options.of("n", "v");

    public static ShapeStrokeContent parseStroke(JsonReader reader, AnimationContext context) throws IOException {
        ArrayList<ShapeColor> lineDashArray = new ArrayList<>();
        String str = null;
        GradientType gradientType = null;
        ShapeKeyframes shapeKeyframes  = null;
        ShapeTransform shapeTransform = null;
        ShapeTransform shapeTransform1 = null;
        ShapeColor width = null;
        ShapeStroke.LineCapType cap = null;
        ShapeStroke.LineJoinType join = null;
        ShapeColor offset = null;
        float miterLimit = 0F;
        boolean hidden = false;
        ShapeAnimatable shapeAnimatable = null;

        while(reader.hasNext())
        {
            switch(reader.selectName(SHAPE_NAMES))
            {
                case 0:
                    str = reader.nextString();
                    break;
                case 1:
                    // alpha is passed to parseGradient as it stands when "k" is read. A "p" key
                    // that appears after "k" is therefore not used, and the call sees -1.
                    int alpha = -1;
                    reader.beginObject();

                    while(reader.hasNext())
                    {
                        switch(reader.selectName(PROPERTY_NAMES))
                        {
                            case 0:
                                alpha = reader.nextInt();
                                break;
                            case 1:
                                shapeKeyframes = ContentParsers.parseGradient(reader, context, alpha);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }

                    reader.endObject();
                    break;
                case 2:
                    shapeAnimatable = ContentParsers.parseShapeAnimatable(reader, context);
                    break;
                case 3:
                    // A value of 1 selects LINEAR, and any other number selects RADIAL.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    shapeTransform = ContentParsers.parseTransform(reader, context);
                    break;
                case 5:
                    shapeTransform1 = ContentParsers.parseTransform(reader, context);
                    break;
                case 6:
                    width = ContentParsers.parseColor(reader, context);
                    break;
                case 7:
                    // The JSON value is 1-based: 1 maps to the first enum constant, and the same
                    // holds for the join type below.
                    cap = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
                    break;
                case 8:
                    join = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
                    break;
                case 9:
                    miterLimit = (float)reader.nextDouble();
                    break;
                case 10:
                    hidden = reader.nextBoolean();
                    break;
                case 11:
                    reader.beginArray();

                    while(reader.hasNext())
                    {
                        // Each dash element is an object with a name under "n" and a value under
                        // "v".
                        String dashName = null;
                        ShapeColor dashValue = null;
                        reader.beginObject();

                        while(reader.hasNext())
                        {
                            switch(reader.selectName(VALUE_NAMES))
                            {
                                case 0:
                                    dashName = reader.nextString();
                                    break;
                                case 1:
                                    dashValue = ContentParsers.parseColor(reader, context);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }

                        reader.endObject();
                        // Name "o" sets the dash offset. "d" and "g" add to the dash list and flag
                        // the animation context as having a dash pattern. Other names are dropped.
                        if (dashName.equals("o")) {
                            offset = dashValue;
                        } else if (dashName.equals("d") || dashName.equals("g")) {
                            context.setHasDashPattern(true);
                            lineDashArray.add(dashValue);
                        }
                    }

                    reader.endArray();
                    // A lone dash value is duplicated into a two-entry list, so [a] becomes [a,
                    // a].
                    if (lineDashArray.size() == 1) {
                        lineDashArray.add(lineDashArray.get(0));
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }

        if(shapeAnimatable == null)
        {
            // Without the "o" key, the stroke gets a single-value animatable of 100.
            shapeAnimatable = new ShapeAnimatable(Collections.singletonList(new L2<>(Integer.valueOf(100))));
        }

        return new ShapeStrokeContent(str, gradientType, shapeKeyframes, shapeAnimatable, shapeTransform, shapeTransform1, width, cap, join, miterLimit, lineDashArray, offset, hidden);
    }
}
