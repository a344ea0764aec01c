// Stand-in for PMWeather.
package dev.protomanly.pmweather.data;

import java.util.function.Supplier;
import net.neoforged.neoforge.attachment.AttachmentType;

public class DataAttachments {
    private static final AttachmentType<Float> MOISTURE_TYPE = AttachmentType.builder(() -> 0.0F).build();
    public static final Supplier<AttachmentType<Float>> MOISTURE = () -> MOISTURE_TYPE;
}
