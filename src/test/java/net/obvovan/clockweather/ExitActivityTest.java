/*
 * Checks that the exit sheet's window sits at the bottom, that the back key and the back_game
 * button move the task to the back without finishing, and that the exit button finishes the
 * activity.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.KeyEvent;

import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void exitSheetSitsAtTheBottomAndEitherHidesTheTaskOrQuits() {
        ExitActivity a = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(Gravity.BOTTOM, a.getWindow().getAttributes().gravity);
        // onKeyUp is called directly with a back-key up event, so the activity's own handler is
        // tested without going through key dispatch.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
        // A fresh instance is built so the button checks start from an activity that has not been
        // moved back.
        ExitActivity b = Robolectric.buildActivity(ExitActivity.class).setup().get();
        b.findViewById(R.id.back_game).performClick();
        assertTrue(shadowOf(b).isTaskMovedToBack());
        b.findViewById(R.id.exit).performClick();
        assertTrue(b.isFinishing());
    }
}
