/*
 * Checks that UI's lifecycleSubject emits one event per lifecycle step, CREATE through DESTROY in
 * order, as Robolectric drives an activity through its whole life.
 */
package com.netease.nim.uikit.common.activity;

import static org.junit.Assert.assertEquals;

import com.netease.nim.uikit.api.ActivityLifeCycleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UITest {

    /**
     * An empty concrete subclass gives Robolectric an activity to build that adds nothing to UI.
     */
    public static class Screen extends UI {
    }

    @Test
    public void lifecycleSubjectReportsEachStepUpToDestroy() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        final List<ActivityLifeCycleEvent> events = new ArrayList<>();
        // The subscription is made before setup because buildActivity does not run onCreate, so
        // the CREATE event is not missed.
        controller.get().lifecycleSubject.subscribe(new Consumer<ActivityLifeCycleEvent>() {
            @Override
            public void accept(ActivityLifeCycleEvent event) {
                events.add(event);
            }
        });
        // setup runs create, start and resume, and the later calls add pause, stop and destroy.
        controller.setup().pause().stop().destroy();
        assertEquals(Arrays.asList(ActivityLifeCycleEvent.CREATE, ActivityLifeCycleEvent.START,
                ActivityLifeCycleEvent.RESUME, ActivityLifeCycleEvent.PAUSE, ActivityLifeCycleEvent.STOP,
                ActivityLifeCycleEvent.DESTROY), events);
    }
}
