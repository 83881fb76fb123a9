// Stand-in for the MaterialShowcaseView library (uk.co.deanwild.materialshowcaseview.MaterialShowcaseView):
// a small working guide overlay. show() covers the activity with a full-screen view in the mask colour
// holding the content text and the dismiss text; a touch (with dismissOnTouch) or a click on the dismiss
// text removes it. singleUse ids are remembered in SharedPreferences. No highlight is drawn around the target.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS_PREFIX = "status_";

    private final Activity activity;
    private final TextView contentTextView;
    private final TextView dismissTextView;
    private IShowcaseListener listener;
    private boolean dismissOnTouch = false;
    private int delay = 0;
    private String singleUseId = null;
    private boolean showing = false;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.argb(0xDD, 0, 0, 0));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        contentTextView = new TextView(activity);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setTextSize(18);
        content.addView(contentTextView);

        dismissTextView = new TextView(activity);
        dismissTextView.setTextColor(Color.WHITE);
        dismissTextView.setTextSize(20);
        dismissTextView.setPadding(0, 32, 0, 0);
        dismissTextView.setVisibility(View.GONE);
        dismissTextView.setClickable(true);
        dismissTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        content.addView(dismissTextView);

        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // 遮罩拦截所有触摸；dismissOnTouch 时点任意处关闭
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) {
                    hide();
                }
            }
        });
    }

    private void doShow() {
        if (activity.isFinishing() || showing) {
            return;
        }
        if (singleUseId != null) {
            if (wasShown(activity, singleUseId)) {
                return;
            }
            getPrefs(activity).edit().putBoolean(STATUS_PREFIX + singleUseId, true).apply();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (listener != null) {
            listener.onShowcaseDisplayed(this);
        }
    }

    private void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onShowcaseDismissed(this);
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean wasShown(Context context, String id) {
        return getPrefs(context).getBoolean(STATUS_PREFIX + id, false);
    }

    /** Forgets that the guide with this id was shown. */
    public static void resetSingleUse(Context context, String showcaseId) {
        getPrefs(context).edit().remove(STATUS_PREFIX + showcaseId).apply();
    }

    /** Forgets every guide that was shown. */
    public static void resetAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.setBackgroundColor(maskColour);
            return this;
        }

        /** No highlight is drawn here, so the target is not kept. */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissTextView.setText(dismissText);
            showcaseView.dismissTextView.setVisibility(dismissText == null ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            showcaseView.contentTextView.setText(contentText);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            showcaseView.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        /** Shows the overlay after the delay, unless its singleUse id was shown before. */
        public MaterialShowcaseView show() {
            final MaterialShowcaseView view = showcaseView;
            if (view.singleUseId != null && wasShown(view.activity, view.singleUseId)) {
                return view;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    view.doShow();
                }
            };
            if (view.delay > 0) {
                handler.postDelayed(r, view.delay);
            } else {
                handler.post(r);
            }
            return view;
        }
    }
}
