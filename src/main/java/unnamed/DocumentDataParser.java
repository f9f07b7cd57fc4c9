/*
 * Reads one Lottie text-document JSON object into DocumentData. The shared stateless INSTANCE uses
 * the NAMES table, whose positions map to the switch cases in parse. Any key absent from the JSON
 * keeps its default: CENTER justification, zero sizes and colors, and strokeOverFill true.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class DocumentDataParser implements ValueParser<DocumentData> {
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();

    /**
     * selectName returns the position of the matching string here, so inserting or reordering an
     * entry shifts every case in parse.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of(
            "t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

    @Override public DocumentData parse(JsonReader reader, float scale) throws IOException {
        String text = null;
        String fontName = null;
        float fontSize = 0f;
        DocumentData.Justification justification = DocumentData.Justification.CENTER;
        int tracking = 0;
        float lineHeight = 0f;
        float baselineShift = 0f;
        int fillColor = 0;
        int strokeColor = 0;
        float strokeWidth = 0f;
        boolean strokeOverFill = true;

        reader.beginObject();
        while (reader.hasNext()) {
            // An unknown key gives -1 without being consumed, which is why the default branch
            // skips both the name and its value.
            switch (reader.selectName(NAMES)) {
                case 0:
                    text = reader.nextString();
                    break;
                case 1:
                    fontName = reader.nextString();
                    break;
                case 2:
                    fontSize = (float) reader.nextDouble();
                    break;
                case 3:
                    int justificationInt = reader.nextInt();
                    // Any index that is negative or above CENTER's ordinal, for example -1 or 7,
                    // falls back to CENTER instead of throwing from values().
                    if (justificationInt > DocumentData.Justification.CENTER.ordinal() || justificationInt < 0) {
                        justification = DocumentData.Justification.CENTER;
                    } else {
                        justification = DocumentData.Justification.values()[justificationInt];
                    }
                    break;
                case 4:
                    tracking = reader.nextInt();
                    break;
                case 5:
                    lineHeight = (float) reader.nextDouble();
                    break;
                case 6:
                    baselineShift = (float) reader.nextDouble();
                    break;
                case 7:
                    // Fill and stroke colors are decoded by ColorParser from the reader's current
                    // value rather than read as plain numbers.
                    fillColor = ColorParser.parseColor(reader);
                    break;
                case 8:
                    strokeColor = ColorParser.parseColor(reader);
                    break;
                case 9:
                    strokeWidth = (float) reader.nextDouble();
                    break;
                case 10:
                    strokeOverFill = reader.nextBoolean();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();

        // Fields may arrive in any key order; they are combined only after the whole object has
        // been read and closed.
        return new DocumentData(text, fontName, fontSize, justification, tracking, lineHeight,
                baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
    }
}
