package com.chinaj.library.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Replacement for the maker's base activity (not published): onCreate(Bundle) calls, in this
 * order, onCreate(savedInstanceState, intent action), findView() and initialize().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent() == null ? null : getIntent().getAction();
        onCreate(savedInstanceState, action);
        findView();
        initialize();
    }

    /** Sets the content view (and window flags). */
    public abstract void onCreate(Bundle savedInstanceState, String action);

    public abstract void findView();

    public abstract void initialize();
}
