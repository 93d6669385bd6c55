// Replacement for SwipeBackLayout (me.imid.swipebacklayout), which no registry serves: the base of the app's screens.
// The app calls none of its swipe members, only the FragmentActivity ones (getSupportFragmentManager).
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
