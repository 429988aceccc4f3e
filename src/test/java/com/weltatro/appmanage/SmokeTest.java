package com.weltatro.appmanage;
import static org.junit.Assert.*;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void runs() { Activity a = Robolectric.buildActivity(Activity.class).setup().get(); assertNotNull(a.getResources()); }
}
