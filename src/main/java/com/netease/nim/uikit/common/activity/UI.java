package com.netease.nim.uikit.common.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.ActivityLifeCycleEvent;
import com.netease.nim.zhongxun.R;

import io.reactivex.subjects.PublishSubject;

/**
 * Base of the app's screens: an AppCompat activity that reports each step of its life through
 * {@link #lifecycleSubject} (so requests bound to it stop on DESTROY), shows the action bar's up
 * button unless {@link #displayHomeAsUpEnabled()} says no, and finds views without casts.
 */
public abstract class UI extends AppCompatActivity {

    /**
     * Subscribers get only the events sent after they subscribe; earlier ones are not replayed.
     */
    protected final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // This runs inside onCreate, so an override must not rely on fields a subclass sets
            // later in its own onCreate.
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled());
        }
        lifecycleSubject.onNext(ActivityLifeCycleEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityLifeCycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityLifeCycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // PAUSE, STOP and DESTROY go out before super so bound work stops while the activity is
        // still whole; CREATE, START and RESUME go out after super.
        lifecycleSubject.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * Whether the action bar shows the up button, which goes back.
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button goes through onBackPressed, so it acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // Unchecked cast: a wrong type shows up as a ClassCastException where the caller assigns
        // the result.
        return (T) findViewById(resId);
    }

    /**
     * Sets the title bar's (yuxin_title_bar) title and shows its back button, icon and text, which
     * closes the screen.
     */
    protected void initBackTitle(int titleId) {
        initBackTitle(getText(titleId));
    }

    /**
     * The layout must hold tv_title, image_left, tv_left and ll_left; if one is missing, findView
     * gives null and this throws.
     */
    protected void initBackTitle(CharSequence title) {
        ((TextView) findView(R.id.tv_title)).setText(title);
        ((ImageView) findView(R.id.image_left)).setImageResource(R.drawable.back_icon);
        findView(R.id.image_left).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.tv_left)).setText(R.string.back);
        findView(R.id.tv_left).setVisibility(View.VISIBLE);
        findView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls finish, not onBackPressed, unlike the action bar's up button.
                finish();
            }
        });
    }
}
