package net.obvovan.clockweather;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PixelFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HightQualityActivityTest {

    @Test
    public void startUsesRgba8888AndStopPutsThePreviousFormatBack() {
        ActivityController<HightQualityActivity> controller = Robolectric.buildActivity(HightQualityActivity.class).create();
        HightQualityActivity activity = controller.get();
        activity.getWindow().setFormat(PixelFormat.RGB_565);
        controller.start();
        assertEquals(PixelFormat.RGBA_8888, activity.getWindow().getAttributes().format);
        controller.stop();
        assertEquals(PixelFormat.RGB_565, activity.getWindow().getAttributes().format);
    }
}
